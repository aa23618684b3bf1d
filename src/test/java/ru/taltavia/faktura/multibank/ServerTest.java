package ru.taltavia.faktura.multibank;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bankserver.BankServer;
import ru.taltavia.faktura.multibank.datamanager.BanksHelper;
import ru.taltavia.faktura.multibank.model.BankInfo;
import ru.taltavia.faktura.multibank.model.BankSettings;
import ru.taltavia.faktura.network.request.Request;

// Runs the stand-in bank server with the data in stubs/ and selects its first bank.
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected BankServer server;

    static JSONObject data() throws Exception {
        return new JSONObject(Files.readString(Path.of("stubs/bankserver/banks.json")));
    }

    // Bank -1 is one the server does not know.
    public static void select(int index, boolean openAccount, boolean cardIssue) throws Exception {
        JSONObject bank = index < 0 ? new JSONObject("{id: 9, name: X}") : data().getJSONArray("banks").getJSONObject(index);
        BanksHelper.setSelectedBank(new BankInfo(bank.getLong("id"), bank.getString("name"), new BankSettings(openAccount, cardIssue)));
    }

    // Runs the main looper until done, for five seconds at most.
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static <T> List<T> observe(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values;
    }

    @Before
    public void startServer() throws Exception {
        server = new BankServer(0, data());
        Request.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
        select(0, true, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
