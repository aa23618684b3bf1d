/*
 * At startup, copies the is_default flag and the server URL from resources into static fields,
 * then starts Koin with appModule.
 */
package ru.taltavia.faktura.multibank.util

import android.app.Application
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import ru.taltavia.faktura.multibank.R
import ru.taltavia.faktura.multibank.storage.*
import ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment.*
import ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment.*
import ru.taltavia.faktura.network.request.Request

private val appModule = module {
    factory<IFpsInstallBankFragmentViewModel> { FpsInstallBankFragmentViewModel() }
    // Each get() is resolved from this module by the type the constructor expects.
    factory<IMe2MeRequestFragmentViewModel> { Me2MeRequestFragmentViewModel(get(), get(), get(), get()) }
    // single shares one instance per Koin start across all lookups; factory builds a new view
    // model each time.
    single<IBankInteractor> { BankInteractor() }
    single<IBankListInteractor> { BankListInteractor() }
    single<IMe2MeRequestFormInteractor> { Me2MeRequestFormInteractor() }
    single<IDefaultPayeeBank> { DefaultPayeeBank() }
}

class FakturaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        isDefault = resources.getBoolean(R.bool.is_default)
        Request.serverUrl = getString(R.string.server_url)
        startKoin { modules(appModule) }
    }

    /**
     * Android calls onTerminate only in emulated process environments; stopping Koin lets a later
     * startKoin in the same process succeed.
     */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        @JvmStatic
        var isDefault = false
            private set
    }
}
