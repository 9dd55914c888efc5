/*
 * Handle over a single RoleData that can be read, replaced or removed.
 */
package com.dallara.situate.dommgr;

public interface RoleObject
{
    void remove();

    RoleData getData();

    void setData( RoleData data );
}
