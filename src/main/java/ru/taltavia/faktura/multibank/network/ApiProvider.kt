/*
 * Exposes named server calls as cold Observables: on each subscription they post the params as
 * JSON and emit one ApiResponse, or an error if the connection or resultCode parsing fails.
 * ApiResponse parses "object" with the call's parser only when it is first read, so answers with
 * an error code and no object can still be checked.
 */
package ru.taltavia.faktura.multibank.network

import io.reactivex.Observable
import org.json.JSONObject
import ru.taltavia.faktura.multibank.model.*
import ru.taltavia.faktura.multibank.model.forms.SelectItem
import ru.taltavia.faktura.network.request.Request

class ApiResponse<T>(val raw: JSONObject, parse: (JSONObject) -> T) {
    val resultCode = raw.getInt("resultCode")
    val `object` by lazy { parse(raw.getJSONObject("object")) }
}

object ApiProvider {

    fun generateCommonInfo(): MutableMap<String, String> = HashMap()

    fun get() = this

    fun getMe2MeRequestForm(params: Map<String, String>) = call("me2meRequestForm", params) {
        val banks = it.getJSONArray("payerBanks")
        Me2MeRequestForm(List(banks.length()) { i -> SelectItem(banks.getString(i)) }, InfoBlock(it.getString("infoBlock")))
    }

    fun getFpsSettings(params: Map<String, String>) = call("fpsSettings", params) { it }

    private fun <T> call(name: String, params: Map<String, String>, parse: (JSONObject) -> T) =
        Observable.fromCallable { ApiResponse(Request.post(name, JSONObject(params)), parse) }
}
