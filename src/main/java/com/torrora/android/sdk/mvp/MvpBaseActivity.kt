/*
 * Base for presenter-backed activities: the presenter is made in onCreate, and a loading dialog
 * can be shown and hidden.
 */
package com.torrora.android.sdk.mvp

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle

import com.torrora.android.sdk.ui.CancelContract

abstract class MvpBaseActivity<P : Any> : Activity() {

    protected lateinit var presenter: P
    private var loadingDialog: ProgressDialog? = null

    protected abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    fun showLoading(message: String) {
        // Cancelling the dialog, for example with Back, reaches onCancelClicked only when the
        // subclass implements CancelContract.Listener.
        loadingDialog = ProgressDialog.show(this, null, message, true, true) {
            (this as? CancelContract.Listener)?.onCancelClicked()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }
}
