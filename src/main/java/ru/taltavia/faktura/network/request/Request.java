package ru.taltavia.faktura.network.request;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.taltavia.faktura.network.exception.CustomRequestException;

public class Request {
    public static String serverUrl;
    public static int timeout = 30000;

    private final String name;
    private final Bundle bundle = new Bundle();
    private final List<RequestListener> listeners = new ArrayList<>();
    protected String confirmDialogMessage;

    public Request(String name) {
        this.name = name;
    }

    public static boolean isSslValidationEnabled() {
        return serverUrl.startsWith("https:");
    }

    // POSTs the parameters to serverUrl + name; the bundle's values that are not plain are not sent.
    public static JSONObject post(String name, JSONObject params) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + name).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.getOutputStream().write(params.toString().getBytes());
        return new JSONObject(new String(connection.getInputStream().readAllBytes()));
    }

    public JSONObject execute() throws IOException, JSONException {
        JSONObject params = new JSONObject();
        for (String key : bundle.keySet()) {
            params.put(key, JSONObject.wrap(bundle.get(key)));
        }
        return post(name, params);
    }

    public String getName() {
        return name;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getConfirmDialogMessage() {
        return confirmDialogMessage;
    }

    public void setVerificationCode(String code) {
        bundle.putString("code", code);
    }

    public Request addListener(RequestListener listener) {
        listeners.add(listener);
        return this;
    }

    public List<RequestListener> getListeners() {
        return listeners;
    }

    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestError(Request request, CustomRequestException e);
    }
}
