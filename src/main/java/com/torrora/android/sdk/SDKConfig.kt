/*
 * Carries no settings; only Builder.build can create one.
 */
package com.torrora.android.sdk

class SDKConfig private constructor() {

    class Builder {
        fun build() = SDKConfig()
    }
}
