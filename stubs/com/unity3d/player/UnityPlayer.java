package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player: UnitySendMessage delivers a message to a GameObject's method in the
 * game. Here it records each message and prints it, so a run shows what Unity received.
 */
public class UnityPlayer {
    /** Every message sent so far, as "object.method(arg)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        messages.add(message);
        System.out.println("UnitySendMessage " + message);
    }
}
