/*
 * Checks TaskData's JSON form, toString and clone, each starting from one fixture from task() that
 * has a password, a cannot-start reason and a workflow name.
 */
package com.dallara.situate.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallara.situate.JSONUtils;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class TaskDataTest
{
    /**
     * Builds a fresh instance per call, so one test's changes cannot reach another.
     */
    private TaskData task()
    {
        TaskData task = new TaskData("t1", "backup", "tar czf b.tgz /data", "PATH=/bin", "ops", "pw", true, false);
        task.setCannotStart("no such user");
        task.setWorkflowName("nightly");
        return task;
    }

    @Test
    void jsonLeavesThePasswordOut() throws Exception
    {
        JSONObject json = new JSONObject(JSONUtils.convertToJSON(0, null, task()));

        assertEquals("t1", json.getString("taskId"));
        assertEquals(TaskData.EXIT_COND_CANNOTSTART, json.getInt("exitCondition"));
        assertTrue(json.getBoolean("waitForProcess"));
        // The fixture never sets days to keep, so 30 comes from TaskData itself.
        assertEquals(30, json.getInt("daysToKeep"));
        // The fixture sets a password, yet the JSON must not carry it.
        assertFalse(json.has("password"));
    }

    @Test
    void toStringNamesTheExitCondition()
    {
        TaskData task = task();

        // Unset times print as placeholders, and the exit condition from setCannotStart prints as
        // text.
        assertEquals("t1, name: backup, command: tar czf b.tgz /data, user: ops, log: null, pid: 0, "
                     + "started: <not started>, ended: <not ended>, exitCond: Cannot start child process, "
                     + "status: 0, cannotStartWhy: no such user", task.toString());
    }

    @Test
    void cloneCopiesAllButThePassword()
    {
        TaskData task = task();
        TaskData clone = (TaskData) task.clone();

        assertNull(clone.getPassword());
        assertNotEquals(task, clone);
        // Once the original's password is cleared, equals sees no difference from the clone.
        task.password = null;
        assertEquals(task, clone);
    }
}
