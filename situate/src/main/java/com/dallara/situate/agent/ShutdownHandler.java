package com.dallara.situate.agent;

/**
 * ShutdownHandler is a mechanism by which objects can be notified of
 * imminent server shutdown.
 */
public interface ShutdownHandler
{
    /**
     * Called during server shutdown.
     */
    public void shutdown();
}
