package com.dallara.situate;

import java.io.Serializable;

/**
 * The name of an entry, or of a filter over entries, in the directory.
 */
public class DirName implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    private DirName(String name)
    {
        this.name = name;
    }

    /**
     * The text is not parsed or checked. toString returns it exactly as given.
     */
    public static DirName createFromString(String name)
    {
        return new DirName(name);
    }

    public String toString()
    {
        return name;
    }
}
