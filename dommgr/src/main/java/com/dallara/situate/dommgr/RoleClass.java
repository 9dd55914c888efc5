/*
 * Callback contract that receives one RoleData per addRole call.
 */
package com.dallara.situate.dommgr;

public interface RoleClass
{
    void addRole( RoleData roleData );

}
