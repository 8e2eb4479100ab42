/*
 * Creates the backend order from PayManager's order and role, stores its orderId back in
 * PayManager, and hands the reply or the error to the view.
 */
package com.torrora.android.sdk.payment.presenter

import com.torrora.android.sdk.SdkCore
import com.torrora.android.sdk.payment.PayManager

import org.json.JSONObject

class PayStartPresenter(private val view: View) {

    interface View {
        fun onPayError(error: String)
        fun onPayInfoLoaded(result: JSONObject)
    }

    fun loadPayInfo() {
        val manager = PayManager.getInstance()
        // With no role, put with null leaves role out of the body.
        val body = manager.orderInfo.toJson().put("role", manager.roleInfo?.toJson())
        SdkCore.getInstance().request("order", body) { result ->
            result.onSuccess {
                manager.orderId = it.optString("orderId")
                view.onPayInfoLoaded(it)
            }.onFailure { view.onPayError(it.toString()) }
        }
    }
}
