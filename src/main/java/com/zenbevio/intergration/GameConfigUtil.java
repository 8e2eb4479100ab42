/*
 * Fetches a remote JSON game config with an asynchronous OkHttp GET, adds device and app fields to
 * it, and keeps the result in the static gameConfigObj. When that succeeds, the caller's Runnable
 * runs on the Unity activity's UI thread. Network errors, non-success status codes and parse
 * errors all go through one failure path, which shows a toast and never runs the callback. Code
 * that reads gameConfigObj needs a successful load first, because the field stays null until then.
 */
package com.zenbevio.intergration;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfigUtil {
    /**
     * Default endpoint, used only when the "gameConfigUrl" system property is not set.
     */
    private static final String gameConfigUrl = "https://203.0.113.10/game_config/huoying_aab_2/31.json";

    /**
     * Written on OkHttp's callback thread, not the UI thread, and only after the body parses.
     */
    public static JSONObject gameConfigObj;

    public static void LoadGameConfig(Runnable callback) {
        // The timestamp query makes every request URL unique, for example "...31.json?rand=12345",
        // so no cached copy is returned.
        String url = System.getProperty("gameConfigUrl", gameConfigUrl) + "?rand=" + System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("GameConfigUtil", "获取游戏配置:" + e);
                UnityPlayerActivity.activity.runOnUiThread(() -> Toast.makeText(UnityPlayerActivity.activity, "获取远程游戏配置失败", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status is turned into an IOException and sent to onFailure, so the
                // user sees the same toast and the callback is skipped.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("响应码" + response.code()));
                    return;
                }                //获取请求的消息不能在主线程中调用，否则会报错
                Log.d("response ", "响应码" + response.code());
                // string() reads and consumes the whole body on the background thread, so the body
                // can be read only once.
                String content = response.body().string();
                Log.d("response ", "返回内容" + content);
                try {
                    // The device, OS and version fields are added to the parsed object, so Unity
                    // gets the server config and the local details in one JSON.
                    gameConfigObj = new JSONObject(content);
                    String deviceId = UnityPlayerActivity.sdkInstance.getDeviceId(UnityPlayerActivity.activity);
                    gameConfigObj.put("device_id", deviceId);
                    gameConfigObj.put("os", "Android");
                    gameConfigObj.put("os_version", Build.VERSION.RELEASE);
                    gameConfigObj.put("app_version", getVersionName());
                    gameConfigObj.put("default_language", "English");
                    gameConfigObj.put("use_ab_dll", true);
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported like a network failure; the new
                    // object is not stored, so any earlier gameConfigObj stays.
                    onFailure(call, new IOException(e));
                    return;
                }

                // The callback runs only after every extra field is added, and always on the UI
                // thread.
                UnityPlayerActivity.activity.runOnUiThread(callback);
            }
        });
    }

    /**
     * Looks up this app's own package version. It returns null if the lookup throws, and a null
     * put into the JSONObject leaves app_version out.
     */
    private static String getVersionName() {
        UnityPlayerActivity activity = UnityPlayerActivity.activity;
        String packName = activity.getApplicationInfo().packageName;
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packName, 0);
            return info.versionName;
        } catch (Exception e) {

        }
        return null;
    }
}
