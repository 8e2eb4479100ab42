/*
 * Connects push messaging to the game's HWFirebaseCallback. A new FirebaseManager fetches a token
 * at once and reports it. The service forwards new tokens and messages to whatever callback
 * QuickGameManager holds at that moment, and drops them when none is set.
 */
package com.torrora.android.sdk.firebase

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torrora.android.sdk.QuickGameManager

interface HWFirebaseCallback {
    fun onNewToken(token: String)
    fun onGetToken(isSuccess: Boolean, result: String)
    fun onMessageReceived(remoteMessage: RemoteMessage)
}

class FirebaseManager(context: Context, callback: HWFirebaseCallback?) {
    init {
        // If getToken throws, the failure is reported with the exception text instead of escaping
        // the constructor.
        runCatching { FirebaseMessaging.getInstance().getToken(context) }
            .onSuccess { callback?.onGetToken(true, it) }.onFailure { callback?.onGetToken(false, it.toString()) }
    }
}

class HWFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        QuickGameManager.getInstance().firebaseCallback?.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        QuickGameManager.getInstance().firebaseCallback?.onMessageReceived(remoteMessage)
    }
}
