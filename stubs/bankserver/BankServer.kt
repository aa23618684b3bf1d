// Stand-in for the bank's server on this machine, over the data it is given; it prints its SMS codes.
package bankserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class BankServer(port: Int, private val data: JSONObject) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port get() = server.address.port
    var code: String? = null

    init {
        server.createContext("/") {
            val body = answer(it.requestURI.path.drop(1), JSONObject(String(it.requestBody.readBytes()))).toString().toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.write(body)
            it.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(name: String, params: JSONObject): JSONObject {
        val phone = data.getString("phone")
        val banks = data.getJSONObject("banks")
        val bank = banks.optJSONObject(params.optString("bankId")) ?: return reply(-1, "Unknown bank")
        val bankName = bank.getString("name")
        val accounts = bank.getJSONArray("accounts")
        return when {
            name == "fpsSettings" -> reply(0, null, JSONObject().put("phone", phone).put("accounts", accounts))
            name == "me2meRequestForm" -> reply(0, null, JSONObject().put("infoBlock", "Request money to $bankName")
                .put("payerBanks", JSONArray(banks.keys().asSequence().map { banks.getJSONObject(it).getString("name") }.toList() - bankName)))
            phone != params.optString("phone") -> reply(-109, "Unknown phone")
            accounts.length() == 0 -> reply(-203, "$bankName has no account")
            !params.has("code") -> {
                code = "%04d".format((0..9999).random())
                println("SMS to $phone: $code")
                reply(1, "Enter the code", JSONObject().put("otp", "Code sent to $phone"))
            }
            params.getString("code") != code -> reply(-101, "Wrong code")
            else -> reply(0, "$bankName is the default bank for $phone").also { code = null }
        }
    }

    private fun reply(resultCode: Int, message: String?, obj: JSONObject? = null) =
        JSONObject().put("resultCode", resultCode).put("message", message).put("object", obj)
}
