package com.dallara.situate.di;

/**
 * Holds the components of a module and injects their dependencies.
 */
public interface SituateContainer
{
    /**
     * Registers what the host hands in and builds every component.
     */
    public void completeRegistration() throws SituateContainerException;
}
