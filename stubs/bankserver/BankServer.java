// Stand-in for the bank's server on this machine: it holds the phone and banks it was started with and
// answers each request POSTed to /name with JSON {resultCode, message, object}. It prints the code
// it makes instead of sending an SMS.
package bankserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;

public class BankServer {
    private final HttpServer server;
    private final JSONObject data;
    public String code;
    public String defaultBank;

    public BankServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                byte[] body = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(new String(exchange.getRequestBody().readAllBytes()))).toString().getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject answer(String name, JSONObject params) throws JSONException {
        String phone = data.getString("phone");
        JSONArray banks = data.getJSONArray("banks");
        JSONObject bank = null;
        JSONArray others = new JSONArray();
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("id").equals(params.optString("bankId"))) {
                bank = banks.getJSONObject(i);
            } else {
                others.put(banks.getJSONObject(i).getString("name"));
            }
        }
        if (bank == null) {
            return reply(-1, "Unknown bank " + params.optString("bankId"));
        }
        String bankName = bank.getString("name");
        JSONArray accounts = bank.getJSONArray("accounts");
        switch (name) {
            case "fpsSettings":
                return reply(0, null).put("object", new JSONObject().put("phone", phone).put("accounts", accounts));
            case "me2meRequestForm":
                return reply(0, null).put("object", new JSONObject().put("payerBanks", others).put("infoBlock", "Request money to " + bankName));
            case "fpsSetDefBank":
                if (!phone.equals(params.optString("phone"))) {
                    return reply(-109, "Unknown phone");
                } else if (accounts.length() == 0) {
                    return reply(-203, bankName + " has no account");
                } else if (!params.has("code")) {
                    code = String.format("%04d", new SecureRandom().nextInt(10000));
                    System.out.println("SMS to " + phone + ": " + code);
                    return reply(1, "Enter the code").put("object", new JSONObject().put("otp", "Code sent to " + phone));
                } else if (!params.getString("code").equals(code)) {
                    return reply(-101, "Wrong code");
                }
                code = null;
                defaultBank = bankName;
                return reply(0, bankName + " is the default bank for " + phone);
        }
        return reply(-1, "Unknown request " + name);
    }

    private static JSONObject reply(int resultCode, String message) throws JSONException {
        return new JSONObject().put("resultCode", resultCode).put("message", message);
    }
}
