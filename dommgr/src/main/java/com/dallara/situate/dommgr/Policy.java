package com.dallara.situate.dommgr;

import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.util.Objects;

/**
 * A policy (configuration setting), e.g. of a role.
 * <P>A policy can be either a boolean or a string kind;
 * the kind attribute specifies this.
 * <P>This object does not try to in anyway enforce a policy.
 */
public class Policy implements JSONSupport, Cloneable, Serializable
{

	public static final long serialVersionUID = 7304387464384410241L;

	/**
	 * Kind values are bit flags, but the constructors only ever set one of them.
	 */
	public final static int KIND_BOOLEAN = 0x1;

	public final static int KIND_STRING  = 0x2;

    /**
     * Policy ID.
     */
    private String id;

    /**
     * Whether is boolean or string.
     */
    private int kind;

    /**
     * Flag whether set.
     */
    private boolean set;

    /**
     * String value.
     */
    private String value;


	public Policy()
	{
	}

    /**
     * A boolean policy carries no string value; set holds its on or off state.
     */
    public Policy(String id, boolean set)
    {
        this.id = id;
        this.set = set;
        this.kind = KIND_BOOLEAN;
    }

    /**
     * A string policy always counts as set, even when the value is null.
     */
    public Policy(String id, String value)
    {
        this.id = id;
        this.value = value;
        this.set = true;
        this.kind = KIND_STRING;
    }

    /**
     * Uses the same four fields as equals, so equal policies hash alike.
     */
    @Override
	public int hashCode()
	{
		int hash = 3;
		hash = 41 * hash + Objects.hashCode(this.id);
		hash = 41 * hash + this.kind;
		hash = 41 * hash + (this.set ? 1 : 0);
		hash = 41 * hash + Objects.hashCode(this.value);
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Policy other = (Policy) obj;
		if (this.kind != other.kind) {
			return false;
		}
		if (this.set != other.set) {
			return false;
		}
		if (!Objects.equals(this.id, other.id)) {
			return false;
		}
		if (!Objects.equals(this.value, other.value)) {
			return false;
		}
		return true;
	}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A constant indicating the type of policy as
     * either a boolean or a string.
     */
    public int getKind() {
        return kind;
    }
    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean isSet() {
        return set;
    }
    public void setSet(boolean set) {
        this.set = set;
    }

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * All fields are immutable strings or primitives, so the shallow copy from super.clone is
     * complete.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public JSONUtils.JBuilder encodeJSON( JSONUtils.JBuilder jb )
    throws NoJSONMappingException
    {
        return jb.startObject()
            .append( "id", this.id )
            .append( "kind", this.kind )
            .append( "set", this.set )
            .append( "value", this.value )
            .endObject();
    }

    /**
     * Reads nothing: decoding leaves this policy unchanged and hands the reader back.
     */
    public JSONUtils.JReader decodeJSON( JSONUtils.JReader jr )
    throws JSONException
    {
        return jr;
    }

}
