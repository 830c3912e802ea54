// Stand-in for the Unity engine's UnityPlayer (Unity is not here): keeps every message it is sent
// so a run can read what the game would have got.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + "(" + message + ")");
    }
}
