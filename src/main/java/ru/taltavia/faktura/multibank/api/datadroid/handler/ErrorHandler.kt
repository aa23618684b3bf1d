/*
 * Throws CustomRequestException when resultCode is not 0, with the message and, if "object"
 * exists, an Otp of its "otp" text in the details Bundle. A missing resultCode throws
 * JSONException instead.
 */
package ru.taltavia.faktura.multibank.api.datadroid.handler

import android.os.Bundle
import org.json.JSONObject
import ru.taltavia.faktura.multibank.model.Otp
import ru.taltavia.faktura.network.exception.CustomRequestException

object ErrorHandler {

    fun processErrors(raw: JSONObject) {
        val code = raw.getInt("resultCode")
        if (code != 0) throw CustomRequestException(code, raw.optString("message"),
            raw.optJSONObject("object")?.let { Bundle().apply { putParcelable("saved_bundle_data", Otp(it.optString("otp"))) } })
    }
}
