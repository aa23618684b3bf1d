package ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment

import androidx.lifecycle.LiveData
import java.net.ServerSocket
import org.junit.Assert.*
import org.junit.Test
import org.koin.java.KoinJavaComponent.getKoin
import ru.taltavia.faktura.multibank.ServerTest
import ru.taltavia.faktura.multibank.model.forms.SelectItem
import ru.taltavia.faktura.multibank.storage.*
import ru.taltavia.faktura.network.request.Request

class Me2MeRequestFragmentViewModelTest : ServerTest() {
    private val viewModel = getKoin().get<IMe2MeRequestFragmentViewModel>()
    private val progress = observe(viewModel.progressData())
    private val forms = observe(viewModel.fpsFormData())

    private fun <T> observe(liveData: LiveData<T>) = ArrayList<T>().also { liveData.observeForever(it::add) }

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
        assertEquals(listOf("South Bank"), banks.map { it.name })
        assertEquals("Request money to North Bank", infoBlocks[0]!!.text)
        assertSame(banks, getKoin().get<IBankListInteractor>().get().blockingFirst())
        assertEquals(listOf("", false), listOf(getKoin().get<IDefaultPayeeBank>().get().blockingFirst(), progress.single()))
    }

    @Test
    fun errorCodeTimeoutAndOtherFailuresReachCustomErrorData() {
        val errors = observe(viewModel.customErrorData())
        select(9)
        load()
        ServerSocket(0).use {
            Request.serverUrl = "http://127.0.0.1:${it.localPort}/"
            Request.timeout = 300
            load()
        }
        Request.timeout = 30000
        load()
        assertEquals("-1 Unknown bank, -505 null, -101 null", errors.joinToString { "${it!!.errorCode} ${it.message}" })
        assertEquals(listOf(false, false, false), progress)
        assertTrue(forms.isEmpty())
    }

    @Test
    fun buttonNeedsABankNameAndAnAmountUntilDestroyed() {
        val enabled = observe(viewModel.me2MeRequestFragmentButtonEnable())
        for ((name, amount, expected) in listOf(Triple("", "1", false), Triple("North Bank", "", false), Triple("North Bank", "1", true))) {
            getKoin().get<IBankInteractor>().update(SelectItem(name))
            viewModel.amountChange(amount)
            await()
            assertEquals(expected, enabled.last())
        }
        viewModel.onDestroy()
        load()
        assertEquals(listOf(false, 1), listOf(enabled.last(), forms.size))
    }
}
