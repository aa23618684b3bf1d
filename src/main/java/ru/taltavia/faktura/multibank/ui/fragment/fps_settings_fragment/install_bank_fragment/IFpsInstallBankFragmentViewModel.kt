package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment

import androidx.lifecycle.LiveData

interface IFpsInstallBankFragmentViewModel {

    fun fpsPhoneNumberData(): LiveData<String>

    fun isFpsAccountListEmpty(): LiveData<Boolean>
}
