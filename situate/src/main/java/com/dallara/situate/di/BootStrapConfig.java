package com.dallara.situate.di;

import java.util.List;

/**
 * What bootstrapconfig.xml names: the classes of the components the container builds.
 */
public class BootStrapConfig
{
    private final List<String> componentClassNames;

    public BootStrapConfig(List<String> componentClassNames)
    {
        this.componentClassNames = componentClassNames;
    }

    /**
     * Returns the list it was built with, in the loader's document order.
     */
    public List<String> getComponentClassNames()
    {
        return componentClassNames;
    }
}
