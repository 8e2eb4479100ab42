/*
 * Integration tests of the Unity bridge against StandInServer. They cover config loading, servers
 * that are down or answer with the wrong file, the init, login, role, logout and push round-trips,
 * and the pay chooser. Pay tests open PayStartActivity from the intent Pay starts, swap in a
 * recording callback, and steer the chooser by overwriting payWay.
 */
package com.zenbevio.intergration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager.QGPaymentCallback;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.activity.HWPayActivity;
import com.torrora.android.sdk.activity.Pay129Activity;
import com.torrora.android.sdk.data.InitDataStore;
import com.torrora.android.sdk.firebase.HWFirebaseMessagingService;
import com.torrora.android.sdk.pay.activity.PayStartActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StoreBilling;

public class UnityIntergrationTest extends UnityHost {
    /**
     * Each entry is the callback name, orderId and extras, for example "onPayFailed SO-0001
     * google_play: not paid". Every chooser() call adds a new proxy, but all of them write to this
     * list, so results pile up across a test.
     */
    private final List<String> payResults = new ArrayList<>();

    /** Pay's chooser, with the game's empty pay callback swapped for a recorder. */
    private PayStartActivity chooser() {
        game.Pay("rec1", 3, 60, "Gems", 60, 0.99);
        // Swapped after Pay, since Pay installs the game's own callback and would overwrite an
        // earlier swap.
        SdkCore.INSTANCE.setPayCallback((QGPaymentCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
            QGPaymentCallback.class}, (proxy, method, args) -> payResults.add(method.getName() + " " + args[1] + " " + args[args.length - 1])));
        // The chooser is built from the very intent the host activity started.
        return Robolectric.buildActivity(PayStartActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The chooser once the order is answered; a payWay replaces the init data. */
    private PayStartActivity pay(String payWay) throws Exception {
        if (activity == null) {
            initSdk();
        }
        if (payWay != null) {
            // save replaces all init data, so the server's pay way items are gone and only payWay
            // is set.
            InitDataStore.INSTANCE.save(new JSONObject().put("payWay", payWay));
        }
        PayStartActivity chooser = chooser();
        // Waits until the chooser either finishes or shows its fl_root view, whichever this pay
        // way leads to.
        waitFor(() -> chooser.isFinishing() || chooser.findViewById(R.id.fl_root).isShown());
        return chooser;
    }

    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("params");
    }

    @Test
    public void startLoadsConfigAndShowsPlayer() throws Exception {
        start();
        // device_id equals the ANDROID_ID set in startServer.
        assertEquals("{\"platform\":\"googleplay\",\"device_id\":\"a1b2c3d4\",\"os\":\"Android\",\"os_version\":\"15\",\"app_version\":\"1.0.31\","
                + "\"default_language\":\"English\",\"use_ab_dll\":true}", UnityIntergration.GetGameConfig());
        assertEquals(UnityPlayer.class, gameView().getChildAt(0).getClass());
    }

    @Test
    public void unreachableOrBrokenServersFailEachCall() throws Exception {
        start();
        // Stopped after start, so the config is already loaded but every SDK request now fails.
        server.stop(0);
        game.InitSdk();
        waitFor(() -> logs(UnityIntergration.TAG).stream().anyMatch(msg -> msg.startsWith("init failed")));
        assertEquals(List.of(), logs("Unity"));
        waitFor(chooser()::isFinishing);
        // The failed order finishes the chooser; the recorded orderId is empty and the extras
        // match the last toast.
        assertEquals(List.of("onPayFailed  " + ShadowToast.getTextOfLatestToast()), payResults);
        // A fresh host with no config server shows the toast below and adds no game view.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        waitFor(() -> "获取远程游戏配置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, gameView().getChildCount());
        // Assigning server lets stopServer shut this one down too. It serves the working folder,
        // so the config request gets README.md instead of game_config.json.
        server = StandInServer.start(new File("."), 0);
        System.setProperty("gameConfigUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/README.md");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        waitFor(() -> logs("GameConfigUtil").size() == 2);
    }

    @Test
    public void initSdkLoginRoleReportsSwitchAccountAndPushAnswerTheGame() throws Exception {
        var requests = new ByteArrayOutputStream();
        var out = System.out;
        // StandInServer prints each path and body to stdout, so capturing it records the role
        // requests.
        System.setOut(new PrintStream(requests, true));
        initSdk();
        assertEquals(List.of(UnityIntergration.GetGameConfig()), sent("InitSdk"));
        assertEquals("is success:true, token:" + FirebaseMessaging.getInstance().getToken(activity), logs("quickgame").get(0));
        game.LoginPlat();
        waitFor(() -> !sent("Login").isEmpty());
        assertEquals(List.of("{\"account\":\"10001\",\"token\":\"stand-in-token\",\"login_type\":\"guest\",\"flyer_id\":\""
                + AppsFlyerLib.getInstance().getAppsFlyerUID(activity) + "\",\"product_code\":\"YOUR_PRODUCT_CODE\"}"), sent("Login"));
        game.SwitchAccount(true);
        waitFor(() -> sent("Login").size() == 2);
        game.EnterGame("r1", "Hero", 5, 100, 2);
        game.SetServerInfo(7, "S7");
        // Only one /role line is expected below, with serverId 7 and eventType 1, so the EnterGame
        // before SetServerInfo is expected to send no report.
        game.EnterGame("r1", "Hero", 5, 100, 2);
        waitFor(() -> requests.toString().contains("/role "));
        System.setOut(out);
        assertEquals(List.of("/role {\"serverId\":7,\"serverName\":\"S7\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\","
                + "\"vipLevel\":2,\"eventType\":1}"), requests.toString().lines().filter(line -> line.startsWith("/role")).toList());
        game.SwitchAccount(true);
        assertEquals(List.of(""), sent("Logout"));
        var push = Robolectric.setupService(HWFirebaseMessagingService.class);
        push.onMessageReceived(new RemoteMessage("Gift", "Come back"));
        // A message without title and body has no notification, so it adds no body: line.
        push.onMessageReceived(new RemoteMessage(null, null));
        assertEquals(List.of("body:Gift", "body:Come back"), logs(UnityIntergration.TAG).stream().filter(msg -> msg.startsWith("body:")).toList());
    }

    @Test
    public void directPayWaysPayAtOnceAndTheStoreDecides() throws Exception {
        // Results are recorded in order. payWay 2 starts no activity and pays with google_play at
        // once, which the default store refuses.
        assertNull(shadowOf(pay("2")).getNextStartedActivity());
        // payWay 7 opens Pay129Activity, which the next line runs for the one_store failure.
        // payWay 4 opens HWPayActivity with empty params.
        assertEquals(".activity.Pay129Activity null", opened(pay("7")));
        Robolectric.buildActivity(Pay129Activity.class).setup();
        assertEquals(".activity.HWPayActivity ", opened(pay("4")));
        // A store that accepts every purchase makes the web payment below succeed.
        StoreBilling.instance = new StoreBilling() {
            @Override
            public boolean purchase(String method, String goodsId, double amount) {
                return true;
            }
        };
        Robolectric.buildActivity(HWPayActivity.class).setup();
        assertEquals(List.of("onPayFailed SO-0001 google_play: not paid", "onPayFailed SO-0001 one_store: not paid",
                "onPaySuccess SO-0001 googleplay#0#null#3#Gems#2"), payResults);
    }

    private static String stores(Activity chooser) {
        return chooser.findViewById(R.id.tv_googlePlay).isShown() + " " + chooser.findViewById(R.id.tv_oneStore).isShown();
    }

    @Test
    public void chooserShowsStoresForPayWayCompleteItemsAsRowsAndExitCancels() throws Exception {
        // With the server's init data kept, only tv_googlePlay shows and one discount row is
        // listed.
        PayStartActivity chooser = pay(null);
        assertEquals("true false", stores(chooser));
        assertEquals(1, ((ViewGroup) chooser.findViewById(R.id.tv_discountPayment)).getChildCount());
        chooser.findViewById(R.id.tv_item_discount).performClick();
        assertEquals(".activity.HWPayActivity card", opened(chooser));
        assertEquals("true true", stores(pay("5")));
        chooser = pay("8");
        assertEquals("false true", stores(chooser));
        chooser.findViewById(R.id.ib_exit).performClick();
        // Exit is expected to give the only result, a cancel with an empty orderId.
        assertEquals(List.of("onPayCancel  user cancel"), payResults);
    }
}
