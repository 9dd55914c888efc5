/*
 * Wraps the name of a principal so that it can be compared, hashed, printed and written to JSON or
 * read from it as an object with a single "name" member.
 */
package com.dallara.situate;

import java.io.Serializable;
import java.util.Objects;

/**
 * The name of a principal: a user, a group or a login of some authentication service.
 */
public class PrincipalName implements JSONSupport, Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    public PrincipalName(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }

    public int hashCode()
    {
        return Objects.hashCode(name);
    }

    public boolean equals(Object o)
    {
        // Requires exactly the same class, so a subclass instance never equals a PrincipalName
        // even with the same name; two null names are equal.
        return o != null && getClass() == o.getClass() && Objects.equals(name, ((PrincipalName) o).name);
    }

    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException
    {
        return jb.startObject().append("name", name).endObject();
    }

    public JSONUtils.JReader decodeJSON(JSONUtils.JReader jr) throws JSONException
    {
        // An absent or null "name" member sets the name to null.
        name = jr.readString("name");
        return jr;
    }
}
