package com.galnenia.avabel;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class UUIDLib {

    /**
     * The game's own id for this install. The first read makes a random UUID and stores it in the
     * app's private preferences, so every later read gives the same value.
     */
    public static String readUUID() {
        SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("UUIDLib", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
