package ru.taltavia.faktura.multibank

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import bankserver.BankServer
import java.io.File
import org.json.JSONObject
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.multibank.model.*
import ru.taltavia.faktura.multibank.model.forms.MaskControl
import ru.taltavia.faktura.network.request.Request

// The tests' base: the stand-in bank server on the data in stubs/, with bank 1 selected.
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val data = JSONObject(File("stubs/bankserver/banks.json").readText())
    val server = BankServer(0, data)
    lateinit var activity: MainActivity

    @Before
    fun start() {
        Request.serverUrl = "http://127.0.0.1:${server.port}/"
        select(1)
    }

    @After
    fun stop() = server.stop()

    fun select(id: Long, openAccount: Boolean = true, cardIssue: Boolean = true) {
        val name = data.getJSONObject("banks").optJSONObject("$id")?.getString("name") ?: "Unknown"
        BanksHelper.selectedBank = BankInfo(id, name, BankSettings(openAccount, cardIssue))
    }

    // Runs the main looper until done, five seconds at most.
    fun await(done: () -> Boolean = { true }) = repeat(500) {
        shadowOf(getMainLooper()).idle()
        if (!done()) Thread.sleep(10)
    }

    fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    // Starts the app and waits for the phone from the server.
    fun launch() {
        activity = Robolectric.setupActivity(MainActivity::class.java)
        await { view<MaskControl>(R.id.fpsInstallBankPhoneField).editText.length() > 0 }
    }
}

// The start example, not a test: the app against the stand-in bank server with bank -Dbank=id.
class AppLauncher : ServerTest() {

    @Test
    fun printScreen() {
        select(Integer.getInteger("bank", 1).toLong(), cardIssue = false)
        launch()
        println("${activity.title}\nPhone: ${view<MaskControl>(R.id.fpsInstallBankPhoneField).editText.text}")
        println("${view<TextView>(R.id.fps_bank_description).text}\n${view<TextView>(R.id.fpsInstallNoAccountDescription).text}")
        for (id in listOf(R.id.fpsInstallBackButton, R.id.fpsInstallBankBlock, R.id.noFpsAccountBlock, R.id.fpsInstallBankButton)) {
            println(activity.resources.getResourceEntryName(id) + if (view<View>(id).isShown) " shown" else " hidden")
        }
    }
}
