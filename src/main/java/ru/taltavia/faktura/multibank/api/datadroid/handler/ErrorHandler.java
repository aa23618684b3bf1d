package ru.taltavia.faktura.multibank.api.datadroid.handler;

import android.os.Bundle;

import org.json.JSONObject;

import ru.taltavia.faktura.multibank.model.Otp;
import ru.taltavia.faktura.network.exception.CustomRequestException;

public class ErrorHandler {

    // Throws the answer's code and message, with the Otp that the server sent in the details.
    public static void processErrors(JSONObject raw) throws CustomRequestException {
        JSONObject object = raw.optJSONObject("object");
        Bundle details = object == null ? null : new Bundle();
        if (details != null) {
            details.putParcelable("saved_bundle_data", new Otp(object.optString("otp")));
        }
        throw new CustomRequestException(raw.optInt("resultCode"), raw.optString("message"), details);
    }
}
