/*
 * Contract to start, stop or bounce the components a DirName filter selects; each returns a String
 * or raises SituateLifecycleOpsException.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.DirName;

public interface SituateLifecycleOps
{
    String start(DirName componentFilter) throws SituateLifecycleOpsException;

    String stop(DirName componentFilter) throws SituateLifecycleOpsException;

    String bounce(DirName componentFilter) throws SituateLifecycleOpsException;

}
