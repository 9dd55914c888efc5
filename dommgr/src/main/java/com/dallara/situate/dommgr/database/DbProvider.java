/*
 * Supplies callers with a JDBC Connection to an HSQL database.
 */
package com.dallara.situate.dommgr.database;

import java.sql.Connection;

public interface DbProvider
{
    public Connection getHsqlConnection();
}
