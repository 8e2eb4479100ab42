/*
 * Two activities with no screen. Each makes one PayManager.pay call in onCreate and finishes at
 * once, leaving the outcome to the payment callback. HWPayActivity passes "web:" plus its params
 * extra, and Pay129Activity always passes one_store.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.torrora.android.sdk.payment.PayManager

class HWPayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no params extra, getStringExtra gives null and the method becomes "web:null".
        PayManager.getInstance().pay("web:" + intent.getStringExtra("params"))
        finish()
    }

    companion object {
        fun launch(activity: Activity, params: String) =
            activity.startActivity(Intent(activity, HWPayActivity::class.java).putExtra("params", params))
    }
}

class Pay129Activity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayManager.getInstance().pay("one_store")
        finish()
    }

    companion object {
        fun launch(activity: Activity) = activity.startActivity(Intent(activity, Pay129Activity::class.java))
    }
}
