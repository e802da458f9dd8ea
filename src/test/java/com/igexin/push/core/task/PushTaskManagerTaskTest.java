/*
 * Checks that PushTaskManager$27.execute sets PushTaskManager.sPrepared and appends the task's own
 * pending object to the static sQueue.
 */
package com.igexin.push.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PushTaskManagerTaskTest {

    /** execute prepares the manager, then hands it the task's pending data unchanged. */
    @Test
    public void executeHandsThePendingDataToThePreparedManager() throws Exception {
        PushTaskManager$27 task = new PushTaskManager$27(new PushTaskManager());
        Object data = new Object();
        task.pending = data;
        task.execute();
        assertTrue(PushTaskManager.sPrepared);
        // sQueue is static and never cleared, so only its last entry is compared.
        assertEquals(data, PushTaskManager.sQueue.get(PushTaskManager.sQueue.size() - 1));
    }
}
