/*
 * Robolectric base for the integration tests. Before each test it serves stubs/server on a free
 * local port, points the config and SDK URLs at it, fixes ANDROID_ID and clears the static player
 * state. After each test it stops the server and restores the default StoreBilling. Helpers start
 * the host, run InitSdk, read logs and poll for conditions.
 */
package com.zenbevio.intergration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import standin.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
    protected HttpServer server;
    protected UnityPlayerActivity activity;
    protected final UnityIntergration game = new UnityIntergration();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = StandInServer.start(new File("stubs/server"), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gameConfigUrl", url + "/game_config.json");
        System.setProperty("sdkServerUrl", url);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Static fields can carry over between tests, so they are reset here.
        UnityIntergration.playerObj.serverID = 0;
        UnityIntergration.playerObj.roleID = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Tests may swap the shared StoreBilling, so this restores the default one, which never
        // pays.
        StoreBilling.instance = new StoreBilling();
    }

    protected void start() throws Exception {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        waitFor(() -> gameView().getChildCount() > 0);
    }

    protected ViewGroup gameView() {
        return activity.findViewById(android.R.id.content);
    }

    protected void initSdk() throws Exception {
        start();
        game.InitSdk();
        waitFor(() -> !sent("InitSdk").isEmpty());
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    protected static List<String> sent(String method) {
        // Cuts "AndroidHelps.", the method and a space. For Login, that is 5 + 14 = 19 characters,
        // leaving only the message.
        return logs("Unity").stream().filter(msg -> msg.startsWith("AndroidHelps." + method + " ")).map(msg -> msg.substring(method.length() + 14)).toList();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Idling the main looper each round runs the replies
        // SdkCore posts there.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
