/*
 * Shows the message as a short toast in the given context.
 */
package com.torrora.android.sdk.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun show(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
