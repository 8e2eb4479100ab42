package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the AppsFlyer attribution SDK: an id made once per install. */
public class AppsFlyerLib {
    /**
     * New object each call, unlike AppsFlyer's shared singleton instance.
     */
    public static AppsFlyerLib getInstance() {
        return new AppsFlyerLib();
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) prefs.edit().putString("uid", UUID.randomUUID().toString()).apply();
        return prefs.getString("uid", null);
    }
}
