package ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.koin.java.KoinJavaComponent.get;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

import ru.taltavia.faktura.multibank.ServerTest;
import ru.taltavia.faktura.multibank.model.InfoBlock;
import ru.taltavia.faktura.multibank.model.Me2MeRequestForm;
import ru.taltavia.faktura.multibank.model.forms.SelectItem;
import ru.taltavia.faktura.multibank.storage.IBankInteractor;
import ru.taltavia.faktura.multibank.storage.IBankListInteractor;
import ru.taltavia.faktura.multibank.storage.IDefaultPayeeBank;
import ru.taltavia.faktura.network.exception.CustomRequestException;
import ru.taltavia.faktura.network.request.Request;

public class Me2MeRequestFragmentViewModelTest extends ServerTest {
    private final IMe2MeRequestFragmentViewModel viewModel = get(IMe2MeRequestFragmentViewModel.class);
    private final List<Boolean> progress = observe(viewModel.progressData());

    private List<Me2MeRequestForm> loadForm() throws Exception {
        List<Me2MeRequestForm> forms = observe(viewModel.fpsFormData());
        viewModel.getMe2MeRequestForm();
        await(() -> !progress.isEmpty());
        return forms;
    }

    @Test
    public void loadsTheFormOfTheSelectedBank() throws Exception {
        List<InfoBlock> infoBlocks = observe(viewModel.infoBlockData());
        Me2MeRequestForm form = loadForm().get(0);
        assertEquals("South Bank", form.getPayerBanks().get(0).getName());
        assertEquals(1, form.getPayerBanks().size());
        assertEquals("Request money to North Bank", infoBlocks.get(0).getText());
        assertSame(form.getPayerBanks(), ((IBankListInteractor) get(IBankListInteractor.class)).get().blockingFirst());
        assertEquals("", ((IDefaultPayeeBank) get(IDefaultPayeeBank.class)).get().blockingFirst());
        assertEquals(List.of(false), progress);
    }

    @Test
    public void errorCodeTimeoutAndFailureReachCustomError() throws Exception {
        List<CustomRequestException> errors = observe(viewModel.customErrorData());
        select(-1, true, true);
        assertTrue(loadForm().isEmpty());
        assertEquals(-1, errors.get(0).getErrorCode());
        assertEquals("Unknown bank 9", errors.get(0).getMessage());
        try (ServerSocket silent = new ServerSocket(0)) {
            Request.serverUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Request.timeout = 300;
            viewModel.getMe2MeRequestForm();
            await(() -> errors.size() == 2);
        } finally {
            Request.timeout = 30000;
        }
        viewModel.getMe2MeRequestForm();
        await(() -> errors.size() == 3);
        assertEquals(-505, errors.get(1).getErrorCode());
        assertEquals(-101, errors.get(2).getErrorCode());
        assertEquals(List.of(false, false, false), progress);
    }

    @Test
    public void buttonNeedsBankNameAndAmountUntilDestroyed() throws Exception {
        List<Boolean> enabled = observe(viewModel.me2MeRequestFragmentButtonEnable());
        IBankInteractor bank = get(IBankInteractor.class);
        viewModel.amountChange("100");
        bank.update(new SelectItem(""));
        shadowOf(getMainLooper()).idle();
        assertEquals(false, enabled.get(enabled.size() - 1));
        bank.update(new SelectItem("North Bank"));
        shadowOf(getMainLooper()).idle();
        assertEquals(true, enabled.get(enabled.size() - 1));
        viewModel.amountChange("");
        shadowOf(getMainLooper()).idle();
        assertEquals(false, enabled.get(enabled.size() - 1));
        viewModel.amountChange("100");
        viewModel.onDestroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(false, enabled.get(enabled.size() - 1));
        assertEquals(1, loadForm().size());
    }
}
