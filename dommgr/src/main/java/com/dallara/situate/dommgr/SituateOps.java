/*
 * Contract for release-instance operations. Three operations take project, release and environment
 * filters and return a ReleaseInstanceId, three act on an existing id, and two patch calls return
 * a String.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.ReleaseInstanceId;

import java.util.List;

public interface SituateOps
{
    /**
     * Operation names; SituateOpsImpl passes them unchanged to Directory.executeWait as the method
     * to run.
     */
    public final static String ASSEMBLE = "assemble";
    public final static String DEPLOY = "deploy";
    public final static String INITIATE = "initiate";
    public final static String ASSEMBLE_AND_DEPLOY  = "assembleAndDeploy";
    public final static String DEPLOY_AND_INITIATE = "deployAndInitiate";
    public final static String ALL = "all";
    public final static String PATCH_CONTAINER = "patchContainer";
    public final static String PATCH_ARTIFACT = "patchArtifact";

    public ReleaseInstanceId  assemble(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException;
    public ReleaseInstanceId  assembleAndDeploy(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException;
    public ReleaseInstanceId  all(String projectFilter, String releaseFilter, String envFilter) throws SituateOpsException;
    public ReleaseInstanceId  initiate(ReleaseInstanceId id) throws SituateOpsException;
    public ReleaseInstanceId  deploy(ReleaseInstanceId id) throws SituateOpsException;
    public ReleaseInstanceId deployAndInitiate(ReleaseInstanceId id) throws SituateOpsException;
    /**
     * patchArtifact takes a list of strings and patchContainer an array of site filters, each for
     * one release instance.
     */
    public String patchArtifact(ReleaseInstanceId releaseInstanceId, List<String> list) throws SituateOpsException;
    public String patchContainer(ReleaseInstanceId releaseInstanceId, String[] siteFilters) throws SituateOpsException;

}
