/*
 * Robolectric tests that run MainActivity and a Koin-built view model against a local BankServer
 * fed from stubs/bankserver/banks.json. ServerTest starts a server for each test instance, points
 * Request at it and selects bank 1. Its helpers switch banks, drain the main looper and find
 * views, and the tests compare what is shown, packed into strings, with the data.
 */
package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.lifecycle.LiveData
import bankserver.BankServer
import java.io.File
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import ru.taltavia.faktura.multibank.*
import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.multibank.model.*
import ru.taltavia.faktura.multibank.model.forms.*
import ru.taltavia.faktura.multibank.storage.*
import ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment.IMe2MeRequestFragmentViewModel
import ru.taltavia.faktura.network.request.Request

@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    /**
     * BankServer keeps this same object, so a test that changes data changes the server's answers.
     * The path is relative to the working directory.
     */
    val data = JSONObject(File("stubs/bankserver/banks.json").readText())
    val server = BankServer(0, data)
    lateinit var activity: MainActivity

    @Before
    fun start() {
        // Ends in a slash because post appends the call name directly.
        Request.serverUrl = "http://127.0.0.1:${server.port}/"
        select(1)
    }

    @After
    fun stop() = server.stop()

    /**
     * A bank missing from data still gets a BankInfo, named "null", so its id reaches the server
     * unchanged.
     */
    fun select(id: Long, openAccount: Boolean = true, cardIssue: Boolean = true) {
        val name = data.getJSONObject("banks").optJSONObject("$id")?.getString("name")
        BanksHelper.selectedBank = BankInfo(id, "$name", BankSettings(openAccount, cardIssue))
    }

    /**
     * Always makes 500 rounds of idling the main looper, sleeping 10 ms after a round only while
     * done() is false. It therefore waits at most about 5 s and never fails by itself; a late
     * result shows up as a failed assertion afterwards.
     */
    fun await(done: () -> Boolean = { true }) = repeat(500) {
        shadowOf(getMainLooper()).idle()
        if (!done()) Thread.sleep(10)
    }

    fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    fun launch() {
        activity = Robolectric.setupActivity(MainActivity::class.java)
        // Setup returns after resume, but the server answer arrives later, so this waits until the
        // phone field holds it.
        await { view<MaskControl>(R.id.fpsInstallBankPhoneField).editText.length() > 0 }
    }
}

// The start example, not a test: the app against the stand-in bank server.
class AppLauncher : ServerTest() {

    @Test
    fun printScreen() {
        launch()
        println("${activity.title}\n${view<MaskControl>(R.id.fpsInstallBankPhoneField).editText.text}\n${view<TextView>(R.id.fps_bank_description).text}")
        for (id in listOf(R.id.fpsInstallBackButton, R.id.fpsInstallBankBlock, R.id.noFpsAccountBlock, R.id.fpsInstallBankButton)) {
            println(activity.resources.getResourceEntryName(id) + if (view<View>(id).isShown) " shown" else " hidden")
        }
    }
}

class FpsInstallBankFragmentTest : ServerTest() {
    private val phone = "+79001234567"

    @Before
    fun open() = launch()

    private fun click(id: Int) = view<View>(id).performClick()

    // The next dialog as "title|message|asks for a code", given the code.
    private fun dialog(code: String? = null): String {
        // Clearing the latest dialog after reading it makes the next call wait for a new one.
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog().also { ShadowAlertDialog.reset() }
        val shadow = shadowOf(dialog)
        (shadow.view as EditText?)?.setText(code)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return "${shadow.title}|${shadow.message}|${shadow.view != null}"
    }

    @Test
    fun opensWithThePhoneAndBankFromTheServer() {
        val field = view<MaskControl>(R.id.fpsInstallBankPhoneField)
        val icon = view<ImageView>(R.id.fpsInstallBankIcon)
        // Expected, in order: the title, the phone, a disabled field, a hidden person button, the
        // bank description, an icon top padding of 8, an icon drawable and a background on the
        // icon's parent.
        assertEquals("Faster payments|$phone|false|false|Transfers to this phone go to North Bank|8|true|true",
            "${activity.title}|${field.editText.text}|${field.editText.isEnabled}|${field.getChildAt(1).isShown}|" +
                "${view<TextView>(R.id.fps_bank_description).text}|${icon.paddingTop}|${icon.drawable != null}|${(icon.parent as View).background != null}")
        assertTrue(ShadowLog.getLogsForTag("Analytics")[0].msg.contains("screen_subscriptions"))
    }

    @Test
    fun bankWithoutAccountsShowsWhatItsSettingsAllow() {
        // Bank 2 has no accounts, and the rows cover its settings: i=0 account and card allowed,
        // i=1 account only, i=2 card only, i=3 neither. Each row has the expected start of the
        // description.
        for ((i, text) in listOf("Open an account or a card", "Open an account for", "Open a card", "This bank has no").withIndex()) {
            select(2, i < 2, i % 2 == 0)
            launch()
            assertEquals(listOf(true, false, false, false),
                listOf(R.id.noFpsAccountBlock, R.id.fpsInstallBackButton, R.id.fpsInstallBankBlock, R.id.fpsInstallBankButton).map { view<View>(it).isShown })
            assertTrue(view<TextView>(R.id.fpsInstallNoAccountDescription).text.startsWith(text))
        }
        // description still points at the view from before the detach, so the last assertion
        // checks that nothing writes into that old view once the fragment's view is recreated.
        val description = view<TextView>(R.id.fpsInstallNoAccountDescription).apply { text = null }
        activity.supportFragmentManager.run {
            val screen = fragments[0]
            beginTransaction().detach(screen).commitNow()
            beginTransaction().attach(screen).commitNow()
        }
        await()
        assertEquals("", "${description.text}")
    }

    @Test
    fun installAsksForTheCodeAgainUntilRightThenShowsTheMessage() {
        click(R.id.fpsInstallBankButton)
        // dialog() reports the dialog it answers. The first is the code prompt, answered wrongly;
        // the second is the dialog after the wrong code, answered with server.code, after which a
        // toast follows.
        assertEquals("Code sent to $phone|Enter the code|true", dialog("wrong"))
        assertEquals("Code sent to $phone|Wrong code|true", dialog(server.code))
        await { ShadowToast.getLatestToast() != null }
        assertEquals("North Bank is the default bank for $phone", ShadowToast.getTextOfLatestToast())
        FpsInstallBankFragment.FpsSetDefBankRequestListener(activity.supportFragmentManager.fragments[0] as FpsInstallBankFragment).setBundle(Bundle())
        assertEquals("Default bank set", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownPhoneNoAccountOtherCodeAndFailedConnectionShowTheirMessage() {
        // With the phone in data changed, the server rejects the one sent, and the test expects a
        // dialog with no title and no code field.
        data.put("phone", "+7")
        click(R.id.fpsInstallBankButton)
        assertEquals("|Unknown phone|false", dialog())
        data.put("phone", phone)
        select(2)
        click(R.id.fpsInstallBankButton)
        assertEquals("|South Bank has no account|false", dialog())
        // With the server stopped, the message comes from the connection failure, so only its
        // presence is checked.
        server.stop()
        click(R.id.fpsInstallBankButton)
        assertTrue(dialog().matches(Regex("\\|.+\\|false")))
    }

    @Test
    fun closeAndBackButtonsLeaveTheScreen() {
        for (id in listOf(R.id.fpsInstallCloseButton, R.id.fpsInstallBackButton)) {
            launch()
            click(id)
            assertTrue(activity.isFinishing)
        }
    }
}

class Me2MeRequestFragmentViewModelTest : ServerTest() {
    private val viewModel = getKoin().get<IMe2MeRequestFragmentViewModel>()
    private val progress = observe(viewModel.progressData())
    private val forms = observe(viewModel.fpsFormData())

    private fun <T> observe(liveData: LiveData<T>) = ArrayList<T>().also { liveData.observeForever(it::add) }

    /**
     * Waits until progress emits again, which the tests expect once per load, so each load waits
     * for its own result.
     */
    private fun load() {
        val count = progress.size
        viewModel.getMe2MeRequestForm()
        await { progress.size > count }
    }

    @Test
    fun loadsTheFormOfTheSelectedBank() {
        val infoBlocks = observe(viewModel.infoBlockData())
        load()
        val banks = forms[0]!!.payerBanks
        assertEquals("[South Bank] Request money to North Bank [false]", "${banks.map { it.name }} ${infoBlocks[0]!!.text} $progress")
        assertSame(banks, getKoin().get<IBankListInteractor>().get().blockingFirst())
        // blockingFirst would wait forever unless the default payee bank storage already holds a
        // value.
        assertEquals("", getKoin().get<IDefaultPayeeBank>().get().blockingFirst())
    }

    @Test
    fun errorCodeTimeoutAndOtherFailuresReachCustomErrorData() {
        val errors = observe(viewModel.customErrorData())
        select(9)
        load()
        // The socket is never accepted, so the connection opens through the backlog but no answer
        // comes, and the 300 ms read timeout fires. The test expects -505 with no message.
        ServerSocket(0).use {
            Request.serverUrl = "http://127.0.0.1:${it.localPort}/"
            Request.timeout = 300
            load()
        }
        Request.timeout = 30000
        // use has closed the socket, but serverUrl still names its port, so this load cannot
        // connect; the test expects -101.
        load()
        assertEquals("-1 Unknown bank, -505 null, -101 null", errors.joinToString { "${it!!.errorCode} ${it.message}" })
        assertEquals("[false, false, false] []", "$progress $forms")
    }

    @Test
    fun buttonNeedsABankNameAndAnAmountUntilDestroyed() {
        val enabled = observe(viewModel.me2MeRequestFragmentButtonEnable())
        for ((name, amount) in listOf("" to "1", "North Bank" to "", "North Bank" to "1")) {
            getKoin().get<IBankInteractor>().update(SelectItem(name))
            viewModel.amountChange(amount)
            await()
        }
        viewModel.onDestroy()
        load()
        // Expected: the button enabled only once both a name and an amount are set, and exactly
        // one form even though onDestroy was called first.
        assertEquals("[false, false, true, false] 1", "$enabled ${forms.size}")
    }
}
