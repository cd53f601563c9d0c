/*
 * Stand-in for Unity's player (UnityPlayer), which can't be had here. It holds only the members
 * that the project calls: the running activity, and the messages sent to the game's objects,
 * which it writes to the Android log under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
