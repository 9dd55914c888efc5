/*
 * Immutable holder of the three texts of one alert, which AlertDefinitionManager builds from one
 * tab-separated line and callers read back through the getters.
 */
package com.dallara.situate.alert;

/**
 * The texts of one alert.
 */
public class AlertDefinition
{
    private final String shortMessage;
    private final String longMessage;
    private final String description;

    public AlertDefinition(String shortMessage, String longMessage, String description)
    {
        this.shortMessage = shortMessage;
        this.longMessage = longMessage;
        this.description = description;
    }

    public String getShortMessage()
    {
        return shortMessage;
    }

    public String getLongMessage()
    {
        return longMessage;
    }

    public String getDescription()
    {
        return description;
    }
}
