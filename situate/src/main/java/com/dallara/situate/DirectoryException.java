package com.dallara.situate;

/**
 * Thrown when a directory call fails.
 */
public class DirectoryException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, so every caller of executeWait must handle or declare it.
     */
    public DirectoryException(String message)
    {
        super(message);
    }
}
