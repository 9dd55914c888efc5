package com.dallara.situate.di;

/**
 * Thrown when the container cannot be configured or its components cannot be built.
 */
public class SituateContainerException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Wraps parse, class-loading and PicoContainer failures, keeping the cause.
     */
    public SituateContainerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
