/*
 * Tests SituateOpsImpl and SituateLifecycleOpsImpl against a Directory lambda that records the
 * target, method and arguments of the last executeWait call and returns whatever the test put in
 * result. Each test sets result before the call it checks and then asserts on the recorded fields,
 * which shows the directory entry and the method that each operation addresses.
 */
package com.dallara.situate.dommgr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ReleaseInstanceId;

import java.util.List;

import org.junit.jupiter.api.Test;

class SituateOpsTest
{
    String target;
    String method;
    Object[] args;
    Object result;

    /**
     * The timeout is ignored, and the target is kept as its string form so it can be compared with
     * the expected directory name.
     */
    Directory dir = (target, method, args, timeout) -> {
        this.target = target.toString();
        this.method = method;
        this.args = args;
        return result;
    };

    ReleaseInstanceId id = new ReleaseInstanceId("ri1", "p1", "r1", "prod");

    @Test
    void filterOperationsSendAllThreeFilters() throws Exception
    {
        result = id;
        SituateOps ops = new SituateOpsImpl(dir);

        assertSame(id, ops.assembleAndDeploy("p*", "r*", "prod"));
        assertEquals("/releaseInstance:", target);
        assertEquals(SituateOps.ASSEMBLE_AND_DEPLOY, method);
        assertArrayEquals(new Object[] { "p*", "r*", "prod" }, args);

        // When the directory returns something other than a ReleaseInstanceId, a filter operation
        // throws SituateOpsException.
        result = "not an id";
        assertThrows(SituateOpsException.class, () -> ops.all("p", "r", "e"));
    }

    @Test
    void idOperationsAndPatchesGoToTheReleaseInstance() throws Exception
    {
        result = id;
        SituateOps ops = new SituateOpsImpl(dir);

        assertSame(id, ops.deployAndInitiate(id));
        // An id operation addresses one release instance through all four parts of the id, each
        // quoted, and sends no arguments.
        assertEquals("/releaseInstance:name=\"ri1\",projectId=\"p1\",releaseId=\"r1\",environment=\"prod\"", target);
        assertEquals(SituateOps.DEPLOY_AND_INITIATE, method);
        assertEquals(0, args.length);

        result = "patched";
        assertEquals("patched", ops.patchArtifact(id, List.of("a.war")));
        assertEquals(SituateOps.PATCH_ARTIFACT, method);
        assertArrayEquals(new Object[] { List.of("a.war") }, args);

        String[] sites = { "north", "south" };
        assertEquals("patched", ops.patchContainer(id, sites));
        assertEquals(SituateOps.PATCH_CONTAINER, method);
        assertArrayEquals(new Object[] { sites }, args);

        // A null id is rejected with SituateOpsException.
        assertThrows(SituateOpsException.class, () -> ops.initiate(null));
    }

    @Test
    void lifecycleOperationsReturnTheDirectoryResultOrFail() throws Exception
    {
        result = "started";
        DirName component = DirName.createFromString("/component:name=\"web\"");

        assertEquals("started", new SituateLifecycleOpsImpl(dir).start(component));
        assertEquals("start", method);
        assertEquals("/component:name=\"web\"", target);

        // This directory always throws, so bounce shows that a DirectoryException comes out as
        // SituateLifecycleOpsException.
        Directory failing = (target, method, args, timeout) -> {
            throw new DirectoryException("unreachable");
        };
        assertThrows(SituateLifecycleOpsException.class, () -> new SituateLifecycleOpsImpl(failing).bounce(component));
    }
}
