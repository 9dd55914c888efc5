package com.dallara.situate;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * JSON text of the JSONSupport types, written and read through org.json.
 */
public class JSONUtils
{
    /**
     * Writes the value as JSON text; with a name, the value is written as the only member of an
     * object under that name. An indent above 0 lays the text out over lines.
     */
    public static String convertToJSON(int indent, String name, Object value)
        throws NoJSONMappingException
    {
        JBuilder jb = new JBuilder();

        if (name == null)
        {
            jb.value(value);
        }
        else
        {
            jb.startObject().append(name, value).endObject();
        }

        String text = jb.toString();

        // An indent of zero or less returns the compact text unchanged.
        if (indent <= 0)
        {
            return text;
        }

        // The text is parsed again only to lay it out. A JSONObject does not keep member order, so
        // members may appear in a different order than in the compact text.
        Object json = new JSONTokener(text).nextValue();

        return json instanceof JSONObject ? ((JSONObject) json).toString(indent)
            : json instanceof JSONArray ? ((JSONArray) json).toString(indent) : text;
    }

    /**
     * Writes JSON text in the order of the calls: append writes a member into the object that
     * startObject opened. Null, strings, numbers and booleans are written as they are,
     * JSONSupport values through their own encodeJSON, lists, arrays and maps element by element.
     */
    public static class JBuilder
    {
        private final JSONStringer out = new JSONStringer();

        public JBuilder startObject()
        {
            out.object();
            return this;
        }

        public JBuilder endObject()
        {
            out.endObject();
            return this;
        }

        public JBuilder append(String key, Object value) throws NoJSONMappingException
        {
            out.key(key);
            return value(value);
        }

        JBuilder value(Object value) throws NoJSONMappingException
        {
            // Tested first, so a JSONSupport type that is also a map or collection is written by
            // its own encodeJSON.
            if (value instanceof JSONSupport)
            {
                return ((JSONSupport) value).encodeJSON(this);
            }

            // null is written as JSON null.
            if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean)
            {
                out.value(value);
                return this;
            }

            if (value instanceof Collection)
            {
                // A collection is written as an array in its iteration order.
                value = ((Collection<?>) value).toArray();
            }

            // Reading through reflection covers arrays of primitives as well as object arrays.
            if (value.getClass().isArray())
            {
                out.array();
                for (int i = 0; i < Array.getLength(value); i++)
                {
                    value(Array.get(value, i));
                }
                out.endArray();
                return this;
            }

            if (value instanceof Map)
            {
                startObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                {
                    // Keys become text through String.valueOf, so the key 7 is written as "7" and
                    // a null key as "null".
                    append(String.valueOf(e.getKey()), e.getValue());
                }
                return endObject();
            }

            // Any other type, such as a Date, throws. Whatever was already written stays in the
            // builder, which is then unfinished.
            throw new NoJSONMappingException("No JSON mapping for " + value.getClass().getName());
        }

        /**
         * The text written so far; null until the outermost object or array is closed.
         */
        public String toString()
        {
            return out.toString();
        }
    }

    /**
     * Reads the members of one JSON object.
     */
    public static class JReader
    {
        private final JSONObject object;

        public JReader(String text) throws JSONException
        {
            try
            {
                // The text must be a JSON object; an array or a bare value throws.
                object = new JSONObject(text);
            }
            catch (org.json.JSONException e)
            {
                throw new JSONException("Not a JSON object: " + e.getMessage(), e);
            }
        }

        /**
         * Used only by readArray, to wrap each element object.
         */
        private JReader(JSONObject object)
        {
            this.object = object;
        }

        /**
         * The member's text, or null when it is null or absent.
         */
        public String readString(String key)
        {
            // A number or boolean member comes back as its text, so 5 gives "5".
            return object.optString(key, null);
        }

        /**
         * The member as plain Java: objects become maps, arrays lists; null when it is null or
         * absent.
         */
        public <T> T readObject(Class<T> type, String key) throws JSONException
        {
            Object value = object.opt(key);

            if (value instanceof JSONObject)
            {
                // Nested objects and arrays become plain maps and lists all the way down.
                value = ((JSONObject) value).toMap();
            }
            else if (value instanceof JSONArray)
            {
                value = ((JSONArray) value).toList();
            }
            else if (JSONObject.NULL.equals(value))
            {
                value = null;
            }

            // A type mismatch throws, for example when a HashMap is asked for and the member is an
            // array or the number 3.
            if (value != null && !type.isInstance(value))
            {
                throw new JSONException(key + " is not a " + type.getName());
            }

            return type.cast(value);
        }

        /**
         * Puts the member's entries into the map as text and returns it; null when the member is
         * null or absent.
         */
        public <T extends Map<String, String>> T readMap(T map, String key) throws JSONException
        {
            // Entries are added to the given map without clearing it, and the same map is
            // returned. A value of 5 becomes "5", and a JSON null stays null.
            Map<?, ?> value = readObject(Map.class, key);

            if (value == null)
            {
                return null;
            }

            for (Map.Entry<?, ?> e : value.entrySet())
            {
                map.put(String.valueOf(e.getKey()), Objects.toString(e.getValue(), null));
            }

            return map;
        }

        /**
         * A reader of each object in the member's array; null when the member is null or absent.
         */
        public List<JReader> readArray(String key)
        {
            // Also null when the member is present but is not an array.
            JSONArray array = object.optJSONArray(key);

            if (array == null)
            {
                return null;
            }

            List<JReader> readers = new ArrayList<JReader>();

            for (int i = 0; i < array.length(); i++)
            {
                // An element that is not an object makes getJSONObject throw org.json's unchecked
                // JSONException.
                readers.add(new JReader(array.getJSONObject(i)));
            }

            return readers;
        }
    }
}
