/*
 * Sends every backend call and holds the pending payment callback. request calls sdkServerUrl plus
 * the path on a new thread, as a JSON POST when a body is given and a GET otherwise, and posts the
 * Result back to the main looper.
 */
package com.torrora.android.sdk

import android.os.Handler
import android.os.Looper

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import java.io.IOException

object SdkCore {

    fun getInstance() = this

    private var payCallback: QuickGameManager.QGPaymentCallback? = null
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setPayCallback(callback: QuickGameManager.QGPaymentCallback) {
        payCallback = callback
    }

    fun getPayCallback() = payCallback

    /**
     * Throws IllegalStateException when no pay call has set a callback yet.
     */
    fun requirePayCallback() = checkNotNull(payCallback) { "pay callback not set" }

    fun request(path: String, body: JSONObject?, callback: (Result<JSONObject>) -> Unit) {
        val request = Request.Builder().url(System.getProperty("sdkServerUrl") + "/" + path)
        body?.let { request.post(it.toString().toRequestBody("application/json".toMediaType())) }
        Thread {
            val result = runCatching {
                client.newCall(request.build()).execute().use {
                    // A non-2xx status, such as "HTTP 404", or a body that is not JSON ends as a
                    // failed Result through runCatching.
                    if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                    JSONObject(it.body!!.string())
                }
            }
            mainHandler.post { callback(result) }
        }.start()
    }
}
