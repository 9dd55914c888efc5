package com.dallara.situate;

/**
 * Thrown when JSON text cannot be read as the reader is asked to.
 */
public class JSONException extends Exception
{
    private static final long serialVersionUID = 1L;

    public JSONException(String message)
    {
        super(message);
    }

    /**
     * Keeps the org.json failure as the cause, as JReader does when it cannot parse the text.
     */
    public JSONException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
