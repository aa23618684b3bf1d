package ru.taltavia.faktura.multibank;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import ru.taltavia.faktura.multibank.model.forms.MaskControl;
import ru.taltavia.faktura.network.request.Request;

/**
 * The start example, not a test: starts the stand-in bank server on the port of the server_url
 * setting, selects a bank (-Dbank=index), starts the app and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        BankServer server = new BankServer(Uri.parse(Request.serverUrl).getPort(), ServerTest.data());
        ServerTest.select(Integer.getInteger("bank", 0), true, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MaskControl phone = activity.findViewById(R.id.fpsInstallBankPhoneField);
        ServerTest.await(() -> phone.getEditText().length() > 0);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Phone: " + phone.getEditText().getText());
        System.out.println("Bank: " + ((TextView) activity.findViewById(R.id.fps_bank_description)).getText());
        System.out.println("No account: " + ((TextView) activity.findViewById(R.id.fpsInstallNoAccountDescription)).getText());
        for (int id : new int[]{R.id.fpsInstallBackButton, R.id.fpsInstallBankBlock, R.id.noFpsAccountBlock, R.id.fpsInstallBankButton, R.id.fpsInstallCloseButton}) {
            boolean shown = activity.findViewById(id).getVisibility() == View.VISIBLE;
            System.out.println(activity.getResources().getResourceEntryName(id) + (shown ? ": shown" : ": hidden"));
        }
        server.stop();
    }
}
