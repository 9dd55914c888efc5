/*
 * Stores string preferences by key and moves the whole map to and from JSON under the key
 * "preferences".
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.util.HashMap;

public class UserPreferences implements Serializable, JSONSupport
{
    public static final long serialVersionUID = -88574645574323601L;

    private HashMap<String, String> preferences = new HashMap<String, String>();
    
    public void setPreference(String key, String value)
    {
        // Newlines become spaces, so "a\nb" is stored as "a b"; a null value throws
        // NullPointerException here.
        preferences.put(key, value.replace("\n"," "));
    }
    
    public String getPreference(String key)
    {
        return preferences.get(key);
    }
    
    public HashMap<String, String> getAllPreferences()
    {
        // Returns the live map, so callers can change stored values without the newline
        // replacement.
        return preferences;
    }
    
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder builder) throws NoJSONMappingException {
        builder.startObject();
        builder.append("preferences", preferences);
        return builder.endObject();
    }
    
    @SuppressWarnings("unchecked")
    public JSONUtils.JReader decodeJSON(JSONUtils.JReader reader) throws JSONException {
        // Replaces the whole map with the decoded one, so keys set earlier are dropped.
        preferences = reader.readObject(HashMap.class, "preferences");
        return reader;
    }
}
