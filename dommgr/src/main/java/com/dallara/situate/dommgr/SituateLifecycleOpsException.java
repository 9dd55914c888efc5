/*
 * Checked exception for lifecycle failures, offering the standard empty, message, cause and
 * message-plus-cause constructors.
 */
package com.dallara.situate.dommgr;

public class SituateLifecycleOpsException extends Exception
{
    public static final long serialVersionUID = 2940876756794332056l;

    public SituateLifecycleOpsException() {
    }

    public SituateLifecycleOpsException(String string) {
        super(string);
    }

    /**
     * As with Throwable, the message becomes the cause's toString, or null for a null cause.
     */
    public SituateLifecycleOpsException(Throwable throwable) {
        super(throwable);
    }

    public SituateLifecycleOpsException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
