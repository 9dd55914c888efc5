/*
 * Holds the name of a user who has logged in; the name is fixed at construction.
 */
package com.dallara.situate;

import java.io.Serializable;

/**
 * A user that has logged in.
 */
public class Principal implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    public Principal(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
