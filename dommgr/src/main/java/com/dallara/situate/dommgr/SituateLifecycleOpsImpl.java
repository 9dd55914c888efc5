/*
 * Implements the lifecycle contract by sending the operation name to Directory.executeWait for the
 * filtered components and returning the result as a String. Each public method only picks the
 * operation name; execute makes the call and wraps failures.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SituateLifecycleOpsImpl implements SituateLifecycleOps
{
    private static final Log log = LogFactory.getLog( SituateLifecycleOpsImpl.class );

    static final String START = "start";

    static final String STOP = "stop";

    static final String BOUNCE = "bounce";

    Directory dir;

    public SituateLifecycleOpsImpl(Directory dir)
    {
        this.dir = dir;
    }

    public String start(DirName comp) throws SituateLifecycleOpsException
    {
        return execute( comp, START );
    }

    public String stop(DirName comp) throws SituateLifecycleOpsException
    {
        return execute( comp, STOP );
    }

    public String bounce(DirName comp) throws SituateLifecycleOpsException
    {
        return execute( comp, BOUNCE );
    }

    /**
     * Calls with no arguments and a wait of 10000. Any exception, including a ClassCastException
     * from a non-String result, comes back wrapped with the message "Exception managing
     * component".
     */
    private String execute(DirName instanceFilter, String method) throws SituateLifecycleOpsException {
        try {
            return (String) dir.executeWait( instanceFilter, method, new Object[0], 10000 );
        } catch( Exception e ){
            throw new SituateLifecycleOpsException( "Exception managing component", e );
        }
    }

}
