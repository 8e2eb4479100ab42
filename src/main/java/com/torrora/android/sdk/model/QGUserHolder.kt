/*
 * Login state: login sets 1 with a user, 3 without.
 */
package com.torrora.android.sdk.model

class QGUserHolder(val stateCode: Int)
