/*
 * Keeps only the last init reply in memory; getInitData is null before any save.
 */
package com.torrora.android.sdk.data

import org.json.JSONObject

class PayWayItem(val showName: String?, val params: String?)

class InitData(val payWay: String?, val payWayItems: List<PayWayItem>?)

object InitDataStore {
    private var initData: InitData? = null

    fun getInitData() = initData

    fun save(json: JSONObject) {
        val items = json.optJSONArray("payWayItems")
        // Array entries that are not objects are dropped, and with no payWayItems the list is
        // null. For example, {"payWay":"7"} gives InitData("7", null).
        initData = InitData(json.text("payWay"), items?.let { (0 until it.length()).mapNotNull(it::optJSONObject) }
            ?.map { PayWayItem(it.text("showName"), it.text("params")) })
    }

    private fun JSONObject.text(name: String) = if (isNull(name)) null else getString(name)
}
