package com.dallara.situate;

/**
 * The directory that the agent serves. The host hands the implementation in.
 */
public interface Directory
{
    /**
     * Runs the method on the entries that target names and waits up to timeout milliseconds for
     * its result.
     */
    public Object executeWait(DirName target, String method, Object[] args, long timeout)
        throws DirectoryException;
}
