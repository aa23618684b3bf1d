package ru.taltavia.faktura.multibank.api.datadroid.handler

import android.os.Bundle
import org.json.JSONObject
import ru.taltavia.faktura.multibank.model.Otp
import ru.taltavia.faktura.network.exception.CustomRequestException

object ErrorHandler {

    // Throws a non-zero code with the answer's message and the Otp that the server sent.
    @JvmStatic
    fun processErrors(raw: JSONObject) {
        val code = raw.getInt("resultCode")
        val details = raw.optJSONObject("object")?.let { Bundle().apply { putParcelable("saved_bundle_data", Otp(it.optString("otp"))) } }
        if (code != 0) throw CustomRequestException(code, raw.optString("message"), details)
    }
}
