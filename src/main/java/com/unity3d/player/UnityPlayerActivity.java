/*
 * Hosts the game: keeps itself and the SDK object in static fields, then adds the UnityPlayer view
 * only once GameConfigUtil has loaded the config, so a failed load leaves the screen empty.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.torrora.android.sdk.QuickGameManager;
import com.zenbevio.intergration.GameConfigUtil;

public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity activity;
    public static QuickGameManager sdkInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sdkInstance = QuickGameManager.getInstance();
        GameConfigUtil.LoadGameConfig(() -> setContentView(new UnityPlayer(this)));
    }
}
