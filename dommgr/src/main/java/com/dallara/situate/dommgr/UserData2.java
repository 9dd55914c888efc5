/*
 * Serializable, cloneable user record with id, name, org, description, Acl, default group, two
 * Attributes bags, and a list of principal names each paired with a password token. encodeJSON
 * writes all nine fields as one JSON object, and decodeJSON reads them back, decoding each
 * principal through the nested PrincipalNameAndPasswordToken. equals and hashCode use seven fields
 * and leave out org and foreignIDs, so two records differing only there are equal. clone gives the
 * copy its own principal list and Attributes bags but shares the Acl.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.PrincipalName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserData2 implements JSONSupport, Serializable, Cloneable
{
    private final static long serialVersionUID = -5054596542081506030L;

    private String id = null;
    private String name = null;
    private String description = null;
    private Acl acl = null;
    /**
     * Starts empty, but decodeJSON sets it to null when the input has no principals array, and
     * clone treats null as empty.
     */
    private ArrayList<PrincipalNameAndPasswordToken> principals = new ArrayList<PrincipalNameAndPasswordToken>();

    private String defaultGroup;

    private Attributes userInfo = new Attributes();  // Additional attributes

    private Attributes foreignIDs = new Attributes();  // Other IDs

    /**
     * Written and read as JSON but not compared by equals or hashCode.
     */
    private String org;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Acl getAcl() {
        return acl;
    }

    public void setAcl(Acl acl) {
        this.acl = acl;
    }

    public ArrayList<PrincipalNameAndPasswordToken> getPrincipals() {
        return principals;
    }

    /**
     * Stores the given list itself, with no copy, so the caller's later changes show up here.
     */
    public void setPrincipals(
        ArrayList<PrincipalNameAndPasswordToken> principals) {
        this.principals = principals;
    }

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public Attributes getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Attributes userInfo) {
        this.userInfo = userInfo;
    }

	/**
	 * Mixes seven fields with multiplier 53, the same set that equals compares, so equal records
	 * get equal hashes.
	 */
	@Override
	public int hashCode()
	{
		int hash = 5;
		hash = 53 * hash + Objects.hashCode(this.id);
		hash = 53 * hash + Objects.hashCode(this.name);
		hash = 53 * hash + Objects.hashCode(this.description);
		hash = 53 * hash + Objects.hashCode(this.acl);
		hash = 53 * hash + Objects.hashCode(this.principals);
		hash = 53 * hash + Objects.hashCode(this.defaultGroup);
		hash = 53 * hash + Objects.hashCode(this.userInfo);
		return hash;
	}

	/**
	 * Compares classes exactly, so a subclass instance is never equal to a UserData2.
	 */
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
		final UserData2 other = (UserData2) obj;
		if (!Objects.equals(this.id, other.id)) {
			return false;
		}
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		if (!Objects.equals(this.description, other.description)) {
			return false;
		}
		if (!Objects.equals(this.defaultGroup, other.defaultGroup)) {
			return false;
		}
		if (!Objects.equals(this.acl, other.acl)) {
			return false;
		}
		if (!Objects.equals(this.principals, other.principals)) {
			return false;
		}
		if (!Objects.equals(this.userInfo, other.userInfo)) {
			return false;
		}
		return true;
	}

	public Attributes getForeignIDs()
	{
		return foreignIDs;
	}
	public void setForeignIDs(Attributes foreignIDs)
	{
		this.foreignIDs = foreignIDs;
	}

    /**
     * startObject is called first; the chain then appends the fields to the same builder and
     * closes the object.
     */
    public JSONUtils.JBuilder encodeJSON( JSONUtils.JBuilder jb )
    throws NoJSONMappingException
	{
        jb.startObject();
        return jb
            .append( "id", this.id )
            .append( "name", this.name )
            .append( "org", this.org )
            .append( "description", this.description )
            .append( "acl", this.acl )
            .append( "principals", this.principals )
            .append( "defaultGroup", this.defaultGroup )
            .append( "userInfo", this.userInfo )
        	.append( "foreignIDs", this.foreignIDs )
            .endObject();
    }

    /**
     * Reads back every field that encodeJSON writes.
     */
    public JSONUtils.JReader decodeJSON( JSONUtils.JReader jr )
    throws JSONException
    {
        this.id = jr.readString( "id" );
        this.name = jr.readString( "name" );
        this.org = jr.readString( "org" );
        this.description = jr.readString( "description" );
        // acl, userInfo and foreignIDs each start from a fresh object passed to readMap, and
        // readMap's result replaces the field.
        this.acl = jr.readMap( new Acl(), "acl" );
        // Cleared before reading, so a missing principals array leaves null instead of the
        // previous list.
        this.principals = null;
        List<JSONUtils.JReader> list = jr.readArray( "principals" );
        if( list != null )
        {
            this.principals = new ArrayList<PrincipalNameAndPasswordToken>();
            // Each array element is decoded into a fresh token through its own decodeJSON.
            for (JSONUtils.JReader pr : list)
            {
                PrincipalNameAndPasswordToken p = new PrincipalNameAndPasswordToken();
                p.decodeJSON( pr );
                this.principals.add( p );
            }
        }
        this.defaultGroup = jr.readString( "defaultGroup" );
        this.userInfo = jr.readMap( new Attributes(), "userInfo" );
        this.foreignIDs = jr.readMap( new Attributes(), "foreignIDs" );
        return jr;
    }

    /**
     * Returns null when no name is set, so string concatenation then shows "null".
     */
    public String toString()
    {
        return this.name;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field by reference, so the steps below replace the mutable
        // fields that must not be shared.
        UserData2 ud2 = (UserData2)super.clone();

        // Always a new list, so a null principals in the original becomes an empty list in the
        // copy.
        ud2.principals = new ArrayList<PrincipalNameAndPasswordToken>();
        if( this.principals != null )
        {
            for (PrincipalNameAndPasswordToken p : this.principals)
            {
                ud2.principals.add((PrincipalNameAndPasswordToken)p.clone());
            }
        }

        // A null bag stays null in the copy, as super.clone left it.
        if( this.foreignIDs != null )
        {
            ud2.foreignIDs = (Attributes)this.foreignIDs.clone();
        }

        if( this.userInfo != null )
        {
            ud2.userInfo = (Attributes)this.userInfo.clone();
        }

        // The Acl was not replaced, so both records share the same Acl object.
        return ud2;
    }
	
	
	//
	// A principal name of a user together with its own password token.
	//
	public static class PrincipalNameAndPasswordToken
			implements JSONSupport, Serializable, Cloneable
	{
		private static final long serialVersionUID = -1267042841080993046L;

		private PrincipalName principalName;
		private String passwordToken;

		// indicates that this login token should be checked first
		private boolean preferFirst = false;

		/**
		 * Used by the outer decodeJSON, which fills the fields through decodeJSON right after.
		 */
		public PrincipalNameAndPasswordToken() {
		}

		/**
		 * preferFirst keeps its default of false.
		 */
		public PrincipalNameAndPasswordToken(PrincipalName principalName, String passwordToken) {
			this.principalName = principalName;
			this.passwordToken = passwordToken;
		}

		public PrincipalName getPrincipalName() {
			return principalName;
		}

		public void setPrincipalName(PrincipalName principalName) {
			this.principalName = principalName;
		}

		public String getPasswordToken() {
			return passwordToken;
		}

		public void setPasswordToken(String password) {
			this.passwordToken = password;
		}

		/**
		 * Hashes principalName and passwordToken only; preferFirst is ignored here and in equals,
		 * so tokens differing only in it are equal.
		 */
		@Override
		public int hashCode()
		{
			int hash = 3;
			hash = 73 * hash + Objects.hashCode(this.principalName);
			hash = 73 * hash + Objects.hashCode(this.passwordToken);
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
			final PrincipalNameAndPasswordToken other = (PrincipalNameAndPasswordToken) obj;
			if (!Objects.equals(this.passwordToken, other.passwordToken)) {
				return false;
			}
			if (!Objects.equals(this.principalName, other.principalName)) {
				return false;
			}
			return true;
		}

		/**
		 * The principal name alone, so the password token stays out of logs.
		 */
		@Override
		public String toString()
		{
			return String.valueOf(principalName);
		}

	
        /**
         * Writes principalName as a nested value, then the token and preferFirst, in that order.
         */
        public JSONUtils.JBuilder encodeJSON( JSONUtils.JBuilder jb )
        throws NoJSONMappingException
    	{
            jb.startObject();
            return jb
                .append( "principalName", this.principalName )
                .append( "passwordToken", this.passwordToken )
                .append( "preferFirst", this.preferFirst )
            	.endObject();
        }
    
        public JSONUtils.JReader decodeJSON( JSONUtils.JReader jr )
        throws JSONException
        {
            // The principal name is read as a string, then decoded into a new PrincipalName
            // through a second JReader over that string; a missing name leaves null.
            String pn = jr.readString( "principalName" );
            this.principalName = null;
            if( pn != null )
            {
                this.principalName = new PrincipalName( null );
                this.principalName.decodeJSON( new JSONUtils.JReader( pn ) );
            }
            this.passwordToken = jr.readString( "passwordToken" );
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
            // other value gives false.
            this.preferFirst = Boolean.parseBoolean( jr.readString( "preferFirst" ) );
            return jr;
        }
    
        /**
         * Shallow copy: the clone shares its PrincipalName with the original, while the String
         * token and the boolean need no copying.
         */
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }
    
		/**
		 *  Indicates that this login token is (perhaps) prefered first before
		 *  trying out all of the other principals in the user obj.
		 */
		public boolean isPreferFirst() {
			return preferFirst;
		}

		public void setPreferFirst(boolean preferFirst) {
			this.preferFirst = preferFirst;
		}
	}
}
