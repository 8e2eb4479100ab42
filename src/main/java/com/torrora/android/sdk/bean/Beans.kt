/*
 * Plain data carriers for login, order and role. toJson turns the order and the role into server
 * request bodies keyed by the field names. The order becomes the order request, with the role's
 * JSON nested under role by PayStartPresenter, and QuickGameManager sends the role alone with an
 * eventType added.
 */
package com.torrora.android.sdk.bean

import org.json.JSONObject

class QGUserData(val uid: String, val token: String, val openType: String, val isGuest: Boolean)

class QGOrderInfo {
    var productOrderId: String? = null
    var orderSubject: String? = null
    var goodsId: String? = null
    var amount = 0.0
    var suggestCurrency: String? = null
    var extrasParams: String? = null

    fun toJson() = JSONObject(
        mapOf("productOrderId" to productOrderId, "orderSubject" to orderSubject, "goodsId" to goodsId,
            "amount" to amount, "suggestCurrency" to suggestCurrency, "extrasParams" to extrasParams)
    )
}

class QGRoleInfo {
    var serverId = 0
    var serverName: String? = null
    var roleId: String? = null
    var roleName: String? = null
    var roleLevel: String? = null
    var vipLevel = 0

    fun toJson() = JSONObject(
        mapOf("serverId" to serverId, "serverName" to serverName, "roleId" to roleId,
            "roleName" to roleName, "roleLevel" to roleLevel, "vipLevel" to vipLevel)
    )
}
