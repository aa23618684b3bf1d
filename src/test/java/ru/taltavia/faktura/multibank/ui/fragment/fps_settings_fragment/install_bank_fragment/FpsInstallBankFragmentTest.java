package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.taltavia.faktura.multibank.MainActivity;
import ru.taltavia.faktura.multibank.R;
import ru.taltavia.faktura.multibank.ServerTest;
import ru.taltavia.faktura.multibank.api.datadroid.request.FpsSetDefBankRequest;
import ru.taltavia.faktura.multibank.model.forms.MaskControl;
import ru.taltavia.faktura.network.exception.CustomRequestException;
import ru.taltavia.faktura.network.request.Request;

public class FpsInstallBankFragmentTest extends ServerTest {
    private static final String PHONE = "+79001234567";
    private MainActivity activity;

    private FpsInstallBankFragment launch() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        await(() -> activity.findViewById(R.id.fpsInstallBankPhoneField) != null && phone().getEditText().length() > 0);
        return (FpsInstallBankFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private MaskControl phone() {
        return activity.findViewById(R.id.fpsInstallBankPhoneField);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    // The next dialog shown.
    private static AlertDialog dialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void enterCode(AlertDialog dialog, String code) {
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void send(FpsInstallBankFragment fragment, String phone) {
        fragment.sendRequest(new FpsSetDefBankRequest(phone).addListener(new FpsInstallBankFragment.GetFpsSettingsRequestListener(fragment)));
    }

    @Test
    public void opensWithPhoneAndBankFromServer() throws Exception {
        launch();
        assertEquals(activity.getString(R.string.fps_menu_title), activity.getTitle());
        assertEquals(PHONE, phone().getEditText().getText().toString());
        assertFalse(phone().getEditText().isEnabled());
        assertEquals(View.GONE, phone().getChildAt(1).getVisibility());
        assertEquals(activity.getString(R.string.fps_settings_bank, "North Bank"), ((TextView) activity.findViewById(R.id.fps_bank_description)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.noFpsAccountBlock));
        assertEquals(View.VISIBLE, visibility(R.id.fpsInstallBankButton));
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screen_subscriptions"));
        ImageView icon = activity.findViewById(R.id.fpsInstallBankIcon);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.padding_small), icon.getPaddingTop());
        assertNotNull(icon.getDrawable());
        assertNotNull(activity.findViewById(R.id.fpsInstallBankIconConstraint).getBackground());
    }

    @Test
    public void bankWithoutAccountsShowsWhatItsSettingsAllow() throws Exception {
        int[] texts = {R.string.fps_allow_open_accounts_and_cards, R.string.fps_allow_open_accounts, R.string.fps_allow_open_cards, R.string.fps_no_allow_open};
        for (int i = 0; i < 4; i++) {
            select(1, i < 2, i % 2 == 0);
            launch();
            await(() -> visibility(R.id.noFpsAccountBlock) == View.VISIBLE);
            assertEquals(View.VISIBLE, visibility(R.id.noFpsAccountBlock));
            assertEquals(View.GONE, visibility(R.id.fpsInstallBackButton));
            assertEquals(View.GONE, visibility(R.id.fpsInstallBankBlock));
            assertEquals(View.GONE, visibility(R.id.fpsInstallBankButton));
            assertEquals(activity.getString(texts[i]), ((TextView) activity.findViewById(R.id.fpsInstallNoAccountDescription)).getText().toString());
        }
    }

    @Test
    public void installButtonSetsDefaultBankWithTheCodeSent() throws Exception {
        launch();
        activity.findViewById(R.id.fpsInstallBankButton).performClick();
        AlertDialog confirm = dialog();
        assertEquals("Enter the code", message(confirm));
        assertEquals("Code sent to " + PHONE, shadowOf(confirm).getTitle().toString());
        enterCode(confirm, "wrong");
        confirm = dialog();
        assertEquals("Wrong code", message(confirm));
        assertEquals("Code sent to " + PHONE, shadowOf(confirm).getTitle().toString());
        enterCode(confirm, server.code);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("North Bank is the default bank for " + PHONE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageRules() throws Exception {
        FpsInstallBankFragment fragment = launch();
        new FpsInstallBankFragment.GetFpsSettingsRequestListener(fragment).setBundle(new Bundle());
        assertEquals(activity.getString(R.string.fps_settings_valid), ShadowToast.getTextOfLatestToast());
        // With SSL validation the server's text gives way to the request's own for code 1, not for -101.
        Request.serverUrl = "https://localhost/";
        Request request = new FpsSetDefBankRequest(PHONE) {{
            confirmDialogMessage = "Confirm";
        }};
        fragment.showCustomErrorDialog(new CustomRequestException(1, "Server", null), request, 0);
        assertEquals("Confirm", message(dialog()));
        fragment.showCustomErrorDialog(new CustomRequestException(1, "Server", null), new FpsSetDefBankRequest(PHONE), 0);
        assertEquals("", message(dialog()));
        fragment.showCustomErrorDialog(new CustomRequestException(-101, "Server", null), request, 0);
        assertEquals("Server", message(dialog()));
    }

    @Test
    public void unknownPhoneAndBankWithoutAccountsShowServerMessage() throws Exception {
        FpsInstallBankFragment fragment = launch();
        send(fragment, "+70000000000");
        AlertDialog dialog = dialog();
        assertEquals("Unknown phone", message(dialog));
        assertNull(shadowOf(dialog).getView());
        select(1, true, true);
        send(fragment, PHONE);
        assertEquals("South Bank has no account", message(dialog()));
    }

    @Test
    public void otherCodesAndFailedConnectionGoToBaseHandler() throws Exception {
        FpsInstallBankFragment fragment = launch();
        select(-1, true, true);
        send(fragment, PHONE);
        AlertDialog dialog = dialog();
        assertEquals("Unknown bank 9", message(dialog));
        assertNull(shadowOf(dialog).getView());
        server.stop();
        send(fragment, PHONE);
        dialog = dialog();
        assertNotNull(shadowOf(dialog).getMessage());
        assertNull(shadowOf(dialog).getView());
    }

    @Test
    public void closeAndBackButtonsLeaveTheScreen() throws Exception {
        for (int id : new int[]{R.id.fpsInstallCloseButton, R.id.fpsInstallBackButton}) {
            launch();
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
