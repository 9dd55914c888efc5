/*
 * Serializable description of a role: name, description, member principal names, workflow owner
 * with a flag for a group owner, principal-and-token pairs, a deprecated identity list and Policy
 * settings. Name and description are set only by the three-argument constructor, since no setters
 * exist for them. encodeJSON writes the role as one JSON object, and toString reuses that through
 * JSONUtils.convertToJSON.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.JSONException;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.PrincipalName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleData implements JSONSupport, Serializable
{
    static final long serialVersionUID = -6421654258709666284L;

    private String name;

    private String description;

    /**
     * The lists start empty, so getters return non-null unless a setter or the constructor stores
     * null.
     */
    private List<PrincipalName> members = new ArrayList<PrincipalName>();

    private String workflowOwner;

    /**
     * Indicates whether the workflow owner is a group.
     */
    private boolean workflowGroupOwner = false;

    private List<UserData2.PrincipalNameAndPasswordToken> principals = new ArrayList<UserData2.PrincipalNameAndPasswordToken>();
    
    private List<PrincipalName> identities = new ArrayList<PrincipalName>();
    
    private ArrayList<Policy> policies = new ArrayList<Policy>();

    public RoleData()
    {
    }

    public RoleData(String name, String description, List<PrincipalName> members )
    {
        this.name = name;
        this.description = description;
        // Stores the caller's list itself, so later changes to that list show up in this role.
        this.members = members;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public List<PrincipalName> getMembers()
    {
        return members;
    }
    
    public String getWorkflowOwner() {
        return workflowOwner;
    }
    public void setWorkflowOwner(String workflowOwner) {
        this.workflowOwner = workflowOwner;
    }

    public void setWorkflowGroupOwner(boolean workflowGroupOwner) {
        this.workflowGroupOwner = workflowGroupOwner;
    }

    public boolean getWorkflowGroupOwner() {
        return workflowGroupOwner;
    }

    @Deprecated
    public List<PrincipalName> getIdentities() {
		return identities;
	}

	@Deprecated
	public void setIdentities(List<PrincipalName> identities) {
		this.identities = identities;
	}
	
	public List<UserData2.PrincipalNameAndPasswordToken> getPrincipals() {
	    return principals;
	}
	public void setPrincipals(List<UserData2.PrincipalNameAndPasswordToken> principals) {
	    this.principals = principals;
	}

    /**
     * Writes name, description, workflow owner and its flag, members, identities and policies, in
     * that order; principals is not written.
     */
    public JSONUtils.JBuilder encodeJSON( JSONUtils.JBuilder jb )
    throws NoJSONMappingException
	{
        // startObject is called on the builder first, then the chain appends to and returns that
        // same builder.
        jb.startObject();
        return jb
            .append( "name", this.name )
            .append( "description", this.description )
            .append( "workflowOwner", this.workflowOwner )
            .append( "workflowGroupOwner", this.workflowGroupOwner )
            .append( "members", this.members )
            .append( "identities", this.identities )
            .append( "policies", this.policies )
            .endObject();
	}

    public JSONUtils.JReader decodeJSON( JSONUtils.JReader jr )
    throws JSONException
    {
        return jr;
    }

    /**
     * Gives "" when JSONUtils has no mapping for a field value, so toString itself never throws
     * NoJSONMappingException.
     */
    public String toString()
    {
        try
        {
            return JSONUtils.convertToJSON( 0, null, this );
        }
        catch (NoJSONMappingException e)
        {
            return "";
        }
    }

    public ArrayList<Policy> getPolicies() {
        return policies;
    }

    public void setPolicies(ArrayList<Policy> policies) {
        this.policies = policies;
    }
}
