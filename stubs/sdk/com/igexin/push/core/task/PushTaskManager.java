// Stand-in for the Getui push SDK's task manager (not served by any registry): prepare readies
// it, handle takes pending data into its queue.
package com.igexin.push.core.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushTaskManager {
    static final List<Object> sQueue = Collections.synchronizedList(new ArrayList<Object>());
    static volatile boolean sPrepared;

    public PushTaskManager() {
    }

    public static void prepare() {
        sPrepared = true;
    }

    public static void handle(Object data) {
        sQueue.add(data);
    }
}
