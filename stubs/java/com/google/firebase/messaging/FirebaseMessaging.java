package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for Firebase Cloud Messaging: a token made once per install. */
public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Gives the token directly; Firebase's getToken() returns a Task instead.
     */
    public String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
        return prefs.getString("token", null);
    }
}
