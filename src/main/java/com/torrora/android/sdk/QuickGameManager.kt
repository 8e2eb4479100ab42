/*
 * Gives the game one entry point to the SDK backend and the pay flow. init stores the product code
 * and the game callback, posts to init, saves the reply to InitDataStore and reports the result.
 * login reuses both, so init must run first. Every reply arrives through SdkCore on the main
 * thread. pay leaves the pay callback in SdkCore and the order and role in PayManager, then starts
 * PayStartActivity.
 */
package com.torrora.android.sdk

import android.app.Activity
import android.provider.Settings

import com.appsflyer.AppsFlyerLib
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.data.InitDataStore
import com.torrora.android.sdk.firebase.FirebaseManager
import com.torrora.android.sdk.firebase.HWFirebaseCallback
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.pay.activity.PayStartActivity
import com.torrora.android.sdk.payment.PayManager

import org.json.JSONObject

object QuickGameManager {

    @JvmStatic
    fun getInstance() = this

    interface SDKCallback {
        fun onGooglePlaySub(goodsId: String, purchaseToken: String, isSubscription: Boolean, isAutoRenewing: Boolean)
        fun onInitFinished(isSuccess: Boolean, msg: String)
        fun onLoginFinished(userData: QGUserData?, loginState: QGUserHolder)
        fun onLogout()
    }

    interface QGPaymentCallback {
        fun onPaySuccess(productOrderId: String?, orderId: String?, payTime: String?, extras: String?)
        fun onPayCancel(productOrderId: String?, orderId: String?, extras: String?)
        fun onPayFailed(productOrderId: String?, orderId: String?, extras: String?)
    }

    var sdkConfig: SDKConfig? = null
    private var productCode: String? = null
    private var callback: SDKCallback? = null
    internal var firebaseCallback: HWFirebaseCallback? = null

    fun init(activity: Activity, productCode: String, callback: SDKCallback) {
        this.productCode = productCode
        this.callback = callback
        SdkCore.getInstance().request("init?productCode=$productCode", null) { result ->
            result.onSuccess {
                // Saved before the callback runs, so the game's onInitFinished can already read
                // the pay ways from InitDataStore.
                InitDataStore.save(it)
                callback.onInitFinished(true, it.toString())
            }.onFailure { callback.onInitFinished(false, it.toString()) }
        }
    }

    fun login(activity: Activity) {
        // Without init, productCode is null, and org.json's put drops a key whose value is null; a
        // null device id is dropped the same way.
        val body = JSONObject().put("productCode", productCode).put("deviceId", getDeviceId(activity))
        SdkCore.getInstance().request("login", body) { result ->
            val user = result.mapCatching {
                QGUserData(it.getString("uid"), it.getString("token"), it.getString("openType"), it.getBoolean("isGuest"))
            }.getOrNull()
            // State code 1 means a user was read and 3 that none was; if init never set a
            // callback, nothing is reported.
            callback?.onLoginFinished(user, QGUserHolder(if (user == null) 3 else 1))
        }
    }

    fun logout(activity: Activity) {
        callback?.onLogout()
    }

    fun getDeviceId(activity: Activity): String? =
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)

    fun getAppsFlyerId(activity: Activity) = AppsFlyerLib.getInstance().getAppsFlyerUID(activity)

    fun submitRoleInfo(eventType: Int, roleInfo: QGRoleInfo) {
        // The reply is ignored, so a failed report goes unnoticed.
        SdkCore.getInstance().request("role", roleInfo.toJson().put("eventType", eventType)) {}
    }

    fun pay(activity: Activity, orderInfo: QGOrderInfo, roleInfo: QGRoleInfo, callback: QGPaymentCallback) {
        // Both must be set before launching, since PayManager.pay reads the callback and orderInfo
        // when the purchase runs.
        SdkCore.getInstance().setPayCallback(callback)
        PayManager.getInstance().orderInfo = orderInfo
        PayManager.getInstance().roleInfo = roleInfo
        PayStartActivity.launch(activity)
    }

    fun setFirbMsgCallback(activity: Activity, callback: HWFirebaseCallback) {
        firebaseCallback = callback
    }

    fun getFirebaseManager(activity: Activity) = FirebaseManager(activity, firebaseCallback)
}
