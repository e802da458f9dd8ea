// Stand-in for Unity's UnityPlayer (the game engine that hosts this plug-in); not Unity itself.
// It prints each message the game would receive and keeps them, so the example and tests read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent, as "object:method:message", oldest first. */
    public static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + ":" + method + ":" + message;
        System.out.println("Unity <- " + line);
        sMessages.add(line);
    }
}
