/*
 * Runs release-instance operations by calling Directory.executeWait on a releaseInstance directory
 * name, passing the operation name. Filter-based operations go to one fixed target with the three
 * filters as arguments and return a ReleaseInstanceId. Id-based operations build a target naming
 * that instance and cast the result to the expected type. Every failure reaches the caller as
 * SituateOpsException.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.FutureResult;
import com.dallara.situate.ReleaseInstanceId;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SituateOpsImpl implements SituateOps
{
    private static final Log log = LogFactory.getLog( SituateOpsImpl.class );

    private FutureResult futureResult;

    private String patchNumber;

    private String containerFilter;

    private String restartType;

    private String siteFilter;

    private String artifactFilter;

    private File configFile;

    /**
     * Set once by the constructor and used for every call. A null dir fails only at the first
     * operation, and that failure is wrapped as SituateOpsException.
     */
    private Directory dir;

    public SituateOpsImpl(Directory dir)
    {
        this.dir = dir;
    }

    public ReleaseInstanceId assemble(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException{
        log.debug( "Calling assemble: projectId = " + projectFilter + ", releaseId = " + releaseFilter + ", environment = " + envFilter );
        return execute( ASSEMBLE, projectFilter, releaseFilter, envFilter);
    }

    public ReleaseInstanceId assembleAndDeploy(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException {
        log.debug( "Calling assemble_and_deploy: projectId = " + projectFilter + ", releaseId = " + releaseFilter + ", environment = " + envFilter );
        return execute( ASSEMBLE_AND_DEPLOY, projectFilter, releaseFilter, envFilter);
    }

    public ReleaseInstanceId all(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException {
        log.debug( "Calling all: projectId = " + projectFilter + ", releaseId = " + releaseFilter + ", environment = " + envFilter );
        return execute( ALL, projectFilter, releaseFilter, envFilter);
    }

    /**
     * Like deploy and deployAndInitiate, this passes no extra arguments, so executeWait receives
     * an empty array.
     */
    public ReleaseInstanceId  initiate(ReleaseInstanceId id) throws SituateOpsException {
        return execute( INITIATE, id, ReleaseInstanceId.class );
    }

    public ReleaseInstanceId  deploy(ReleaseInstanceId id) throws SituateOpsException {
        // The guard avoids building the message when debug logging is off. A null id is left to
        // execute to report.
        if(log.isDebugEnabled()) {
            log.debug( "Calling deploy: projectId = " + (id == null ? null : id.getProjectId()) );
        }
        return execute( DEPLOY, id, ReleaseInstanceId.class );
    }

    public ReleaseInstanceId deployAndInitiate(ReleaseInstanceId id) throws SituateOpsException {
        return execute( DEPLOY_AND_INITIATE, id, ReleaseInstanceId.class );
    }

    public String patchArtifact( ReleaseInstanceId releaseInstanceId, List<String> list ) throws SituateOpsException {
        // The list goes through varargs as the single argument.
        return execute( PATCH_ARTIFACT, releaseInstanceId, String.class, list );
    }

    public String patchContainer( ReleaseInstanceId releaseInstanceId, String[] siteFilters ) throws SituateOpsException {
        // The cast to Object makes the array one argument; without it, varargs would spread each
        // site filter as its own argument.
        return execute( PATCH_CONTAINER, releaseInstanceId, String.class, (Object) siteFilters );
    }

    /**
     * The call waits 5000, and any failure, including a failed cast, becomes an "Operation
     * failed" exception.
     */
    private ReleaseInstanceId execute(String operation, String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException {
        try {
            // A target with no attributes, unlike the id-based calls, which name one instance.
            DirName target = DirName.createFromString( "/releaseInstance:" );
            return ( ReleaseInstanceId ) dir.executeWait( target, operation, new Object[]{ projectFilter, releaseFilter, envFilter }, 5000);
        } catch( Exception e ) {
            throw new SituateOpsException( "Operation failed", e);
        }
    }

    /**
     * Generic form for id-based operations. The null check runs before the try, so it raises its
     * own message instead of the wrapped "DirectoryException".
     */
    private <T> T execute (String operation, ReleaseInstanceId id, Class<T> type, Object... args) throws SituateOpsException
    {
        log.info ("execute: release instance id: " + id);
        if (id == null)
        {
            throw new SituateOpsException ("ReleaseInstanceId is null, unable to execute command [" + operation + "]");
        }
        try
        {
            // For example, an id whose toString is "ri1", with project "p", release "r" and
            // environment "dev", gives
            // /releaseInstance:name="ri1",projectId="p",releaseId="r",environment="dev".
            DirName dirName = DirName.createFromString( "/releaseInstance:name=\""+  id.toString() +
                    "\",projectId=\""+  id.getProjectId() +
                    "\",releaseId=\"" + id.getReleaseId() +
                    "\",environment=\"" + id.getEnvironment() + "\"" );
            // type.cast lets a null result through and turns a wrong type into a
            // ClassCastException, which the catch wraps like any directory failure.
            return type.cast( dir.executeWait( dirName, operation, args, 5000) );
        } catch( Exception e )
        {
            throw new SituateOpsException( "DirectoryException", e);
        }
    }
}
