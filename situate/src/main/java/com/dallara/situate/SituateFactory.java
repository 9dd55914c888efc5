package com.dallara.situate;

/**
 * Holds what the module loader hands to the components, such as the directory of the host.
 */
public class SituateFactory
{
    /**
     * A single shared instance, created when the class is loaded.
     */
    private static final SituateFactory instance = new SituateFactory();

    private Directory directory;

    public static SituateFactory getInstance()
    {
        return instance;
    }

    public void setDirectory(Directory directory)
    {
        this.directory = directory;
    }

    public Directory getDirectory()
    {
        // null until setDirectory has been called.
        return directory;
    }
}
