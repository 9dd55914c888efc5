package com.dallara.situate;

/**
 * Thrown when a value of a type that has no JSON form is to be written.
 */
public class NoJSONMappingException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so encodeJSON and convertToJSON callers must handle or declare it.
     */
    public NoJSONMappingException(String message)
    {
        super(message);
    }
}
