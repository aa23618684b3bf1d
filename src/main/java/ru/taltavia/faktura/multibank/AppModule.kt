package ru.taltavia.faktura.multibank

import org.koin.dsl.module
import ru.taltavia.faktura.multibank.storage.*
import ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment.*
import ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment.*

val appModule = module {
    factory<IFpsInstallBankFragmentViewModel> { FpsInstallBankFragmentViewModel() }
    factory<IMe2MeRequestFragmentViewModel> { Me2MeRequestFragmentViewModel(get(), get(), get(), get()) }
    single<IBankInteractor> { BankInteractor() }
    single<IBankListInteractor> { BankListInteractor() }
    single<IMe2MeRequestFormInteractor> { Me2MeRequestFormInteractor() }
    single<IDefaultPayeeBank> { DefaultPayeeBank() }
}
