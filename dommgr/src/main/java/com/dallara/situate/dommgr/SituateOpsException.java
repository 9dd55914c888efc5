/*
 * Checked exception for release-instance operation failures, built from a message with or without
 * a cause.
 */
package com.dallara.situate.dommgr;

public class SituateOpsException extends Exception
{
    public static final long serialVersionUID = -1873091436700751625l;

    public SituateOpsException(String string) {
        super(string);
    }

    public SituateOpsException(String string, Throwable throwable) {
        super(string, throwable);
    }

}
