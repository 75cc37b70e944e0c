// Stand-in for the Unity engine's UnityPlayer (the host program, which is not rebuilt here): it keeps
// the current activity and prints and records each message sent to the game's C# side.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, as "gameObject|method|message", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * Records and prints only; Unity calls the method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "|" + method + "|" + message;
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("[Unity] " + line);
    }
}
