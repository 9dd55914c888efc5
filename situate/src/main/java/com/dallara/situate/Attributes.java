package com.dallara.situate;

import java.util.HashMap;

/**
 * Named string values, such as the fields of a licence or a user's additional attributes.
 */
public class Attributes extends HashMap<String, String>
{
    private static final long serialVersionUID = 1L;

    /**
     * Same as get: null for an absent key or for a null value.
     */
    public String getAttribute(String key)
    {
        return get(key);
    }
}
