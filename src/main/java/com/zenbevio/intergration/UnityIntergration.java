/*
 * Connects Unity to the platform SDK held in UnityPlayerActivity.sdkInstance. Unity calls InitSdk,
 * the login and role-reporting methods, and Pay. SDK callbacks send results back with
 * UnitySendMessage to the "AndroidHelps" object. The static playerObj is the shared state:
 * SetServerInfo, EnterGame, CreateRole and LevelUp fill it, and Report and Pay read it.
 * GameConfigUtil must have loaded gameConfigObj before GetGameConfig, the init-success callback or
 * Pay runs, because each of them dereferences it.
 */
package com.zenbevio.intergration;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SDKConfig;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityIntergration {
    public static final String TAG = "Card_UnityIntergration";
    public static final String ProductCode = "YOUR_PRODUCT_CODE";
    public static final int PayServerId = 2;
    /**
     * Set true by EnterGame and reset to false on every successful login. onLogout uses it to
     * choose what to do.
     */
    private boolean isGaming = false;
    public String packageName;
    /**
     * Static, so all instances share one player state.
     */
    public static final PlayerObj playerObj = new PlayerObj();

    /**
     * Unity reads the same merged config here that the init callback sends it.
     */
    public static String GetGameConfig() throws JSONException {
        return GameConfigUtil.gameConfigObj.toString();
    }

    public void InitSdk() {
        Log.d(TAG, "Call:android InitSdk");
        UnityPlayerActivity activity = UnityPlayerActivity.activity;
        this.packageName = activity.getApplicationInfo().packageName;

        // The SDK calls these methods after init, login and logout. They run outside Unity, so
        // they report back only through UnitySendMessage.
        QuickGameManager.SDKCallback callback = new QuickGameManager.SDKCallback() {
            @Override
            public void onGooglePlaySub(String s, String s1, boolean isSubscription, boolean b1) {
            }
    
            @Override
            public void onInitFinished(boolean isSuccess, String msg) {
                if (isSuccess) {
                    // On success Unity gets the whole config as JSON text, so it needs no separate
                    // GetGameConfig call.
                    UnityPlayer.UnitySendMessage("AndroidHelps", "InitSdk", GameConfigUtil.gameConfigObj.toString());
                } else {
                    Log.d(TAG, "init failed" + msg);
                }
            }
    
            @Override
            public void onLoginFinished(QGUserData userInfo, QGUserHolder loginState) {
                // Code 1 sends the credentials to Unity, codes 2 and 3 only log, and any other
                // code is ignored.
                if (loginState.getStateCode() == 1) {
                    String uid = userInfo.getUid();
                    String token = userInfo.getToken();
                    String openType = userInfo.getOpenType();
                    // After a new login the player is not in game yet, so a logout before
                    // EnterGame reopens login instead of notifying Unity.
                    isGaming = false;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("account", uid);
                        obj.put("token", token);
                        obj.put("login_type", openType);
                        obj.put("flyer_id", UnityPlayerActivity.sdkInstance.getAppsFlyerId(activity));
                        obj.put("product_code", ProductCode);
                        // Unity gets account, token, login_type, flyer_id and product_code in one
                        // JSON string, and uses it to finish login on its side.
                        UnityPlayer.UnitySendMessage("AndroidHelps", "Login", obj.toString());
                    } catch (JSONException e) {
                        Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    }
    
                } else if (loginState.getStateCode() == 2) {
                    Log.d(TAG, "login cancel");
                } else if (loginState.getStateCode() == 3) {
                    Log.d(TAG, "login failed");
                }
            }
    
            @Override
            public void onLogout() {
                // A logout during play is passed to Unity. Before EnterGame it opens the platform
                // login again at once.
                if (isGaming) {
                    UnityPlayer.UnitySendMessage("AndroidHelps", "Logout", "");
                } else {
                    LoginPlat();
                }
            }
        };
        // The push-message callback only logs tokens and notification text. Nothing is sent on to
        // Unity.
        UnityPlayerActivity.sdkInstance.setFirbMsgCallback(UnityPlayerActivity.activity, new HWFirebaseCallback() {
            @Override
            public void onNewToken(String newToken) {
                Log.d("quickgame", "newtoken:" + newToken);
            }
    
            @Override
            public void onGetToken(boolean isSuccess, String result) {
                Log.d("quickgame", "is success:" + isSuccess + ", token:" + result);
            }
    
            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                if (remoteMessage.getNotification() != null) {
                    Log.d(TAG, "body:" + remoteMessage.getNotification().getTitle());
                    Log.d(TAG, "body:" + remoteMessage.getNotification().getBody());
                }
            }
        });
        // SDK config, the Firebase manager and init run in this order inside one UI-thread task,
        // so init starts with the config already set.
        activity.runOnUiThread(() -> {
            SDKConfig config = new SDKConfig.Builder().build();
            UnityPlayerActivity.sdkInstance.setSdkConfig(config);
            UnityPlayerActivity.sdkInstance.getFirebaseManager(UnityPlayerActivity.activity);
            UnityPlayerActivity.sdkInstance.init(UnityPlayerActivity.activity, ProductCode, callback);
        });
    }

    public void LoginPlat() {
        Log.d(TAG, "登陆平台");
        // Login is posted to the UI thread, the same way init is.
        UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.sdkInstance.login(UnityPlayerActivity.activity);
            }
        });
    }

    public void Pay(String recordId, int rechargeId, int payId, String productName, int payCount, double cost) {
        // Pay overwrites the cached coin count with the purchase amount.
        playerObj.coinNum = payCount;
        // 创建订单信息
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setProductOrderId(recordId);
        orderInfo.setOrderSubject(productName);
        // The goods id is the package name plus the pay id, for example "com.example.game" and 6
        // give "com.example.game.6".
        orderInfo.setGoodsId(packageName + "." + payId);
        orderInfo.setAmount(cost);
        orderInfo.setSuggestCurrency("USD");
        try {
            // The fields are joined with "#" as platform#serverID#roleID#rechargeId#productName#2,
            // for example "gp#3#r1#10#Gems#2". If the config has no "platform" key, get throws,
            // and the error is rethrown unchecked.
            orderInfo.setExtrasParams(
                    GameConfigUtil.gameConfigObj.get("platform") + "#" +
                    playerObj.serverID + "#" +
                    playerObj.roleID + "#" + rechargeId + "#" +
                    productName + "#" +
                    PayServerId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // The role details come from the cached playerObj, so SetServerInfo and EnterGame should
        // have run before Pay.
        QGRoleInfo myRole = new QGRoleInfo();
        myRole.setRoleName(playerObj.roleName);
        myRole.setRoleLevel(String.valueOf(playerObj.roleLevel));
        myRole.setServerName(playerObj.serverName);
        // All three payment callbacks are empty, so this method sends no payment result to Unity.
        UnityPlayerActivity.sdkInstance.pay(UnityPlayerActivity.activity, orderInfo, myRole, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String productOrderId, String orderId, String payTime, String extras) {

            }
            @Override
            public void onPayCancel(String productOrderId, String orderId, String extras) {

            }
            @Override
            public void onPayFailed(String productOrderId, String orderId, String extras) {

            }
        });
    }

    /**
     * Report submits nothing until this sets a non-zero server id.
     */
    public void SetServerInfo(int serverId, String serverName) {
        playerObj.serverID = serverId;
        playerObj.serverName = serverName;
    }

    /**
     * Marks the player as in game, which changes how onLogout acts, and submits event type 1.
     */
    public void EnterGame(String roleId, String roleName, int roleLevel, int coinNum, int vip) {
        isGaming = true;
        playerObj.roleID = roleId;
        playerObj.roleName = roleName;
        playerObj.roleLevel = roleLevel;
        playerObj.vip = vip;
        playerObj.coinNum = coinNum;
        Report(1);
    }

    /**
     * Submits event type 2 with the new role's id and name. The level and VIP values are whatever
     * was cached before.
     */
    public void CreateRole(String roleId, String roleName) {
        playerObj.roleID = roleId;
        playerObj.roleName = roleName;
        Report(2);
    }

    /**
     * Submits event type 3 with the new level and VIP.
     */
    public void LevelUp(int roleLevel, int vip) {
        playerObj.roleLevel = roleLevel;
        playerObj.vip = vip;
        Report(3);
    }

    public void SwitchAccount(boolean relogin) {
        // Event type 4 is submitted before the SDK logout, while the role data is still cached.
        Report(4);
        UnityPlayerActivity.sdkInstance.logout(UnityPlayerActivity.activity);
    }

    public void Report(int eventType) {
        // A server id of 0 means no server has been chosen yet, so every event type is dropped
        // without a call to the SDK.
        if (playerObj.serverID == 0) {
            return;
        }
        QGRoleInfo role = new QGRoleInfo();
        role.setServerId(playerObj.serverID);
        role.setServerName(playerObj.serverName);
        role.setRoleId(playerObj.roleID);
        role.setRoleName(playerObj.roleName);
        role.setRoleLevel(String.valueOf(playerObj.roleLevel));
        role.setVipLevel(playerObj.vip);
        // The event code is passed through as given: 1 enter game, 2 create role, 3 level up, 4
        // switch account, matching the methods above.
        UnityPlayerActivity.sdkInstance.submitRoleInfo(eventType, role);
    }
}
