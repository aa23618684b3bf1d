package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import ru.taltavia.faktura.multibank.*
import ru.taltavia.faktura.multibank.model.forms.MaskControl

class FpsInstallBankFragmentTest : ServerTest() {
    private val phone = "+79001234567"

    @Before
    fun open() = launch()

    private fun install() = view<View>(R.id.fpsInstallBankButton).performClick()

    // The next dialog as "title|message|asks for a code", given the code.
    private fun dialog(code: String? = null): String {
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
        assertEquals("Faster payments|$phone|false|false|Transfers to this phone go to North Bank|8|true|true",
            "${activity.title}|${field.editText.text}|${field.editText.isEnabled}|${field.getChildAt(1).isShown}|" +
                "${view<TextView>(R.id.fps_bank_description).text}|${icon.paddingTop}|${icon.drawable != null}|${(icon.parent as View).background != null}")
        assertTrue(ShadowLog.getLogsForTag("Analytics")[0].msg.contains("screen_subscriptions"))
    }

    @Test
    fun bankWithoutAccountsShowsWhatItsSettingsAllow() {
        for ((i, allowed) in listOf("an account or a card", "an account", "a card", null).withIndex()) {
            select(2, i < 2, i % 2 == 0)
            launch()
            val shown = listOf(R.id.noFpsAccountBlock, R.id.fpsInstallBackButton, R.id.fpsInstallBankBlock, R.id.fpsInstallBankButton).map { view<View>(it).isShown }
            assertEquals(listOf(true, false, false, false), shown)
            val text = if (allowed == null) "This bank has no account for transfers" else "Open $allowed here to get transfers"
            assertEquals(text, view<TextView>(R.id.fpsInstallNoAccountDescription).text)
        }
    }

    // Jobs 3 to 5: the code is asked for, a wrong one again, then the server's message shows.
    @Test
    fun installButtonSetsTheDefaultBankWithTheCodeSent() {
        install()
        assertEquals("Code sent to $phone|Enter the code|true", dialog("wrong"))
        assertEquals("Code sent to $phone|Wrong code|true", dialog(server.code))
        await { ShadowToast.getLatestToast() != null }
        assertEquals("North Bank is the default bank for $phone", ShadowToast.getTextOfLatestToast())
        val fragment = activity.supportFragmentManager.fragments[0] as FpsInstallBankFragment
        FpsInstallBankFragment.GetFpsSettingsRequestListener(fragment).setBundle(Bundle())
        assertEquals("Default bank set", ShadowToast.getTextOfLatestToast())
    }

    // Jobs 6 and 7: -109, -203, another code and a failed connection each show their message.
    @Test
    fun serverErrorsShowInASimpleDialog() {
        data.put("phone", "+7")
        install()
        assertEquals("|Unknown phone|false", dialog())
        data.put("phone", phone)
        select(2)
        install()
        assertEquals("|South Bank has no account|false", dialog())
        select(9)
        install()
        assertEquals("|Unknown bank|false", dialog())
        server.stop()
        install()
        assertTrue(dialog().matches(Regex("\\|.+\\|false")))
    }

    @Test
    fun closeAndBackButtonsLeaveTheScreen() {
        for (id in listOf(R.id.fpsInstallCloseButton, R.id.fpsInstallBackButton)) {
            launch()
            view<View>(id).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
