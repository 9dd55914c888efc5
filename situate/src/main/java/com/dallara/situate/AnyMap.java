package com.dallara.situate;

import java.util.HashMap;

/**
 * The situate properties of an instance, by name.
 */
public class AnyMap extends HashMap<String, Object>
{
    /**
     * Values may be of any type; JBuilder throws NoJSONMappingException for types it cannot write.
     */
    private static final long serialVersionUID = 1L;
}
