package com.dallara.situate.agent;

/**
 * A SituatePropertiesListener is registered to receive notification of
 * situate properties changes during the lifetime of the agent.
 */
public interface SituatePropertiesListener
{
    /**
     * Notification that the situate properties have changed.
     *
     */
    public void propertiesChanged();
}
