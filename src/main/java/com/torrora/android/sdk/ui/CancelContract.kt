/*
 * Lets a cancelled loading dialog reach the activity implementing Listener.
 */
package com.torrora.android.sdk.ui

interface CancelContract {

    interface Listener {
        fun onCancelClicked()
    }
}
