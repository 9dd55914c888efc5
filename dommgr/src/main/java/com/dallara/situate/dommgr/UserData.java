/*
 * Serializable user record holding name, password, description, Acl, default group, email, image
 * and principal names. Principal names are stored as one comma-joined string, which the
 * synchronized list methods split into PrincipalName objects and join back. setPrincipalNames and
 * setPrincipalNameList therefore write the same state.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.Acl;
import com.dallara.situate.PrincipalName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserData implements Serializable
{
    public static final long serialVersionUID = -38225552563199780l;

    private String name = null;
    private String password = null;
    /**
     * Becomes true on any setPassword call, even with null, and nothing here resets it; the
     * constructors leave it false.
     */
    private boolean passwordSet = false;
    private String description = null;
    private Acl acl = null;

    private String principalNames;
    private String defaultGroup;
    private String email;
    private String image;

    public final static int objectID = 4002;

    public UserData()
    {
    }

    public UserData(String name, String description, String defaultGroup, Acl rights )
    {
        this.name = name;
        this.description = description;
        this.acl = rights;
        this.defaultGroup = defaultGroup;
    }

    public String getDefaultGroup()
    {
        return defaultGroup;
    }

    public void setDefaultGroup( String defaultGroup )
    {
        this.defaultGroup = defaultGroup;
    }

    public void setPassword(String password)
    {
        this.passwordSet = true;
        this.password = password;
    }

    public boolean isPasswordSet()
    {
        return passwordSet;
    }

    public String getPassword()
    {
        return password;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public Acl getAcl()
    {
        return acl;
    }

    /**
     * Null fields print as "null", e.g. name "ops" with no description gives "ops (null)".
     */
    public String toString()
    {
        return name + " (" + description + ")";
    }

    public String getPrincipalNames()
    {
        return principalNames;
    }

    public void setPrincipalNames( String principalNames )
    {
        this.principalNames = principalNames;
    }

    /**
     * Splits the comma-separated string into names, e.g. "a,b" gives two entries. A null string
     * gives an empty list, and an empty string gives one entry built from "".
     */
    public synchronized List<PrincipalName> getPrincipalNameList()
    {
        List<PrincipalName> authIDList = new ArrayList<PrincipalName>();
        if( principalNames != null )
        {
            // String.split drops trailing empty pieces, so "a,b," gives two names, while ",a"
            // gives two with the first built from "".
            String[] authNames = principalNames.split( "," );
            for( int i=0; i<authNames.length; i++ )
            {
                authIDList.add( new PrincipalName( authNames[i] ) );
            }
        }

        return authIDList;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage( String image )
    {
        this.image = image;
    }


    /**
     * Joins each name's toString with commas, e.g. two names give "a,b". An empty list leaves
     * principalNames null, so getPrincipalNameList then returns an empty list; a null list throws
     * NullPointerException. A name whose text holds a comma comes back split into several names.
     */
    public synchronized void setPrincipalNameList(List<PrincipalName> authnames)
    {
        String authNamesStr = null;

        for( Iterator<PrincipalName> it = authnames.iterator(); it.hasNext(); )
        {
            PrincipalName authname = it.next();

            // A null accumulator marks the first name, so no leading comma is written.
            if( authNamesStr == null ){
                authNamesStr = authname.toString();
            } else {
                authNamesStr += "," + authname.toString();
            }
        }

        this.principalNames = authNamesStr;
    }
}
