/*
 * A named server call. Its Bundle holds the parameters, and execute posts each entry as a JSON
 * field to serverUrl plus the name and returns the answer; listeners are only kept here for
 * callers to notify.
 */
package ru.taltavia.faktura.network.request

import android.os.Bundle
import java.net.URL
import org.json.JSONObject
import ru.taltavia.faktura.network.exception.CustomRequestException

open class Request(val name: String) {
    val bundle = Bundle()
    val listeners = ArrayList<RequestListener>()
    var confirmDialogMessage: String? = null

    fun setVerificationCode(code: String) = bundle.putString("code", code)

    fun addListener(listener: RequestListener) = apply { listeners.add(listener) }

    /**
     * JSONObject.put drops a key whose value is null, so null parameters are not sent.
     */
    fun execute() = post(name, JSONObject().apply { bundle.keySet().forEach { put(it, JSONObject.wrap(bundle.get(it))) } })

    interface RequestListener {
        fun onRequestFinished(request: Request, resultData: Bundle)

        fun onRequestError(request: Request, e: CustomRequestException)
    }

    companion object {
        var serverUrl = ""
        var timeout = 30000

        @JvmStatic
        fun isSslValidationEnabled() = serverUrl.startsWith("https:")

        /**
         * Blocks, so call it off the main thread. doOutput makes this a POST, both timeouts are in
         * milliseconds, and an HTTP error status or a non-JSON body throws.
         */
        fun post(name: String, params: JSONObject) = URL(serverUrl + name).openConnection().run {
            connectTimeout = timeout
            readTimeout = timeout
            doOutput = true
            outputStream.write(params.toString().toByteArray())
            JSONObject(String(inputStream.readBytes()))
        }
    }
}
