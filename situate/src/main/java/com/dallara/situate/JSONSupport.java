package com.dallara.situate;

/**
 * A type that writes itself to JSON text and reads itself back from it.
 */
public interface JSONSupport
{
    /**
     * Must write exactly one complete value and return the builder it was given, because JBuilder
     * goes on writing after it.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException;

    public JSONUtils.JReader decodeJSON(JSONUtils.JReader jr) throws JSONException;
}
