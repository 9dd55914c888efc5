/*
 * Describes a connection target that exposes its data and ACL, can be disabled, and can test its
 * connection. The type constants number the database, FTP and email kinds.
 */
package com.dallara.situate.dommgr.endpoint;

import com.dallara.situate.Acl;
import com.dallara.situate.EndpointData;

public interface Endpoint
{
    public EndpointData getData();

    public Acl getAcl();

    public void setDisabled(boolean b);

    public boolean isDisabled();

    // Interface constants
    public static final int EP_TYPE_DATABASE = 0;
    public static final int EP_TYPE_FTP = 1;
    public static final int EP_TYPE_EMAIL = 2;

    public boolean testConnection() throws EndpointTestConnectionException;
}
