/*
 * Shows a payment-method chooser for the current order held by PayManager. onCreate hides the root
 * layout, shows a loading indicator and asks the presenter for pay info. The presenter answers
 * through onPayInfoLoaded or onPayError. For some payWay values the chooser opens a payment screen
 * at once. Otherwise it sets which fixed options are visible, adds one row per configured pay-way
 * item and then reveals the root. Every choice launches its screen and finishes this one. Back and
 * the exit button report a cancel to the SDK pay callback.
 */
package com.torrora.android.sdk.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkCore
import com.torrora.android.sdk.activity.HWPayActivity
import com.torrora.android.sdk.activity.Pay129Activity
import com.torrora.android.sdk.data.InitDataStore
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.payment.PayManager
import com.torrora.android.sdk.payment.presenter.PayStartPresenter
import com.torrora.android.sdk.ui.CancelContract
import com.torrora.android.sdk.util.ToastUtils

import org.json.JSONObject

class PayStartActivity : MvpBaseActivity<PayStartPresenter>(), PayStartPresenter.View, CancelContract.Listener {

    /**
     * Kept INVISIBLE until pay info arrives, so the options never appear before payWay decides
     * whether to skip the chooser.
     */
    private var rootLayout: FrameLayout? = null
    private var googlePlayView: TextView? = null
    private var oneStoreView: TextView? = null
    private var otherPaymentView: TextView? = null

    /**
     * Container that addPayTypeView fills with one row for each pay-way item.
     */
    private var discountLayout: LinearLayout? = null

    override fun onCancelClicked() {
        onBackPressed()
    }

    override fun createPresenter() = PayStartPresenter(this)

    /**
     * The exit button and onCancelClicked both route here, so every user exit reports the same
     * cancel with the current productOrderId.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SdkCore.getInstance().requirePayCallback().onPayCancel(
            PayManager.getInstance().orderInfo.productOrderId,
            "",
            "user cancel"// 描述
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_paymentmethod)

        showLoading("")

        initViews()

        // Runs after initViews because the presenter's callbacks use the views found there.
        presenter.loadPayInfo()
    }

    private fun initViews() {
        rootLayout = findViewById(R.id.fl_root)
        googlePlayView = findViewById(R.id.tv_googlePlay)
        oneStoreView = findViewById(R.id.tv_oneStore)
        otherPaymentView = findViewById(R.id.tv_otherPayment)
        rootLayout?.visibility = View.INVISIBLE
        discountLayout = findViewById(R.id.tv_discountPayment)
        discountLayout?.visibility = View.VISIBLE
        // Each option finishes the chooser after launching, so back from the payment screen does
        // not return here.
        googlePlayView?.setOnClickListener {
            PayManager.getInstance().startGooglePay(this)
            finish()
        }
        oneStoreView?.setOnClickListener {
            Pay129Activity.launch(this)
            finish()
        }
        otherPaymentView?.setOnClickListener {
            HWPayActivity.launch(this, "")
            finish()
        }
        findViewById<View>(R.id.ib_exit).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onPayError(error: String) {
        // The callback is looked up with a safe call, so a missing callback only skips the failure
        // report; the toast and finish still happen.
        Log.w("QGPayStartActivity", "get payment error:$error")
        ToastUtils.show(this, error)
        SdkCore.getInstance().getPayCallback()?.onPayFailed(
            PayManager.getInstance().orderInfo.productOrderId,
            "",
            error// 描述
        )
        finish()
    }

    override fun onPayInfoLoaded(result: JSONObject) {
        this.hideLoading()
        // These pay ways open their payment screen directly
        when (InitDataStore.getInitData()?.payWay) {
            "2" -> {
                PayManager.getInstance().startGooglePay(this)
                finish()
                return
            }
            "4" -> {
                HWPayActivity.launch(this, "")
                finish()
                return
            }
            "7" -> {
                Pay129Activity.launch(this)
                finish()
                return
            }
        }
        showPayTypes()
        rootLayout?.visibility = View.VISIBLE
    }

    private fun showPayTypes() {
        // "3" shows only Google Play and "8" shows only the one-store option. Other values leave
        // the layout's default visibility.
        when (InitDataStore.getInitData()?.payWay) {
            "3" -> {
                oneStoreView?.visibility = View.GONE
                googlePlayView?.visibility = View.VISIBLE
            }
            "4" -> {
                googlePlayView?.visibility = View.GONE
                oneStoreView?.visibility = View.GONE
            }
            "8" -> {
                oneStoreView?.visibility = View.VISIBLE
                googlePlayView?.visibility = View.GONE
            }
        }
        InitDataStore.getInitData()?.let {
            // Null payWayItems adds no rows. Items missing showName or params are skipped, so
            // three items with one lacking params give two rows.
            for (payType in (it.payWayItems ?: return@let)) {
                val showName = payType.showName ?: continue
                val params = payType.params ?: continue
                addPayTypeView(showName, params)
            }
        }
    }

    private fun addPayTypeView(showName: String, params: String) {
        val linearLayout =
            layoutInflater.inflate(R.layout.hw_activity_paymentmethod_item_discount, null)

        val textView = linearLayout.findViewById<TextView>(R.id.tv_item_discount)
        textView.text = showName
        textView.setOnClickListener {
            Log.d("QGPayStartActivity", "payTpye=$params")
            // Passes the row's own params to HWPayActivity, where the generic other-payment option
            // passes an empty string.
            HWPayActivity.launch(this, params)
            finish()
        }
        discountLayout?.addView(linearLayout)
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            // No extras are sent; the activity reads its order from the PayManager singleton.
            val intent = Intent(activity, PayStartActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
