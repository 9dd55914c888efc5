package com.dallara.situate;

import java.util.HashMap;

/**
 * An access control list: the rights held by each principal name.
 */
public class Acl extends HashMap<String, String>
{
    /**
     * As a plain HashMap, clone copies the name-to-rights entries into a separate map.
     */
    private static final long serialVersionUID = 1L;
}
