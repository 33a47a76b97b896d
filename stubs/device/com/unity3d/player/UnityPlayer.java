package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's bridge: the game would receive these messages; here each is logged as one line
 * "UnitySendMessage object.method(message)" and kept, so that a run or a test can read what the game was told.
 */
public class UnityPlayer {
    private static final List<String> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + "." + method + "(" + message + ")";
        synchronized (sent) {
            sent.add(line);
        }
        System.out.println(line);
    }

    /** Every message sent so far, oldest first. */
    public static List<String> sentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
