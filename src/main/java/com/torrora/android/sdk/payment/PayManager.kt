/*
 * Runs the store purchase for the stored order, taking the callback from SdkCore. It reports
 * success with the current epoch milliseconds as pay time, or failure with "<method>: not paid" as
 * extras.
 */
package com.torrora.android.sdk.payment

import android.app.Activity

import com.torrora.android.sdk.SdkCore
import com.torrora.android.sdk.bean.QGOrderInfo
import com.torrora.android.sdk.bean.QGRoleInfo

import standin.StoreBilling

object PayManager {

    fun getInstance() = this

    lateinit var orderInfo: QGOrderInfo
    var roleInfo: QGRoleInfo? = null
    /**
     * Empty until PayStartPresenter stores the orderId from the order reply.
     */
    var orderId = ""

    fun startGooglePay(activity: Activity) = pay("google_play")

    fun pay(method: String) {
        val callback = SdkCore.getInstance().requirePayCallback()
        if (StoreBilling.instance.purchase(method, orderInfo.goodsId, orderInfo.amount)) {
            callback.onPaySuccess(orderInfo.productOrderId, orderId, System.currentTimeMillis().toString(), orderInfo.extrasParams)
        } else {
            callback.onPayFailed(orderInfo.productOrderId, orderId, "$method: not paid")
        }
    }
}
