/*
 * A background task whose run calls PushTaskManager's static prepare step, then its static handle
 * method with pending.
 */
package com.igexin.push.core.task;

import com.igexin.push.base.BaseTask;

/**
 * Hands the task's pending data to {@link PushTaskManager}.
 */
public final class PushTaskManager$27 extends BaseTask {
    final PushTaskManager outer;

    public PushTaskManager$27(PushTaskManager outer) {
        this.outer = outer;
    }

    @Override
    public final void execute() throws Exception {

        // handle runs only after prepare returns; an exception from prepare leaves execute and
        // skips handle.
        PushTaskManager.prepare();
        PushTaskManager.handle(pending);
    }

}
