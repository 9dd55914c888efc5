/*
 * Immutable key of one release instance, made of its name, project, release and environment.
 */
package com.dallara.situate;

import java.io.Serializable;

/**
 * Names one instance of a release: of a project, in an environment.
 */
public class ReleaseInstanceId implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String projectId;
    private final String releaseId;
    private final String environment;

    public ReleaseInstanceId(String name, String projectId, String releaseId, String environment)
    {
        this.name = name;
        this.projectId = projectId;
        this.releaseId = releaseId;
        this.environment = environment;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public String getReleaseId()
    {
        return releaseId;
    }

    public String getEnvironment()
    {
        return environment;
    }

    /**
     * Prints only the name, so two ids with the same name but different projects, releases or
     * environments print alike.
     */
    public String toString()
    {
        return name;
    }
}
