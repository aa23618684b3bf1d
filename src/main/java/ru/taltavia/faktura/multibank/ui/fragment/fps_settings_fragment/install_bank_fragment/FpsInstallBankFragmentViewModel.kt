package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.multibank.network.ApiProvider

class FpsInstallBankFragmentViewModel : IFpsInstallBankFragmentViewModel {

    // The FPS settings of the selected bank, loaded once; a failure or an error code gives none.
    private val settings = Observable.defer {
        val params = ApiProvider.generateCommonInfo().apply {
            put("bankId", BanksHelper.getSelectedBankId().toString())
        }
        ApiProvider.get().getFpsSettings(params)
    }.subscribeOn(Schedulers.io()).filter { it.resultCode == 0 }.map { it.`object` }.onErrorResumeNext(Observable.empty()).cache()

    override fun fpsPhoneNumberData(): LiveData<String> {
        return LiveDataReactiveStreams.fromPublisher(settings.map { it.getString("phone") }.toFlowable(BackpressureStrategy.LATEST))
    }

    override fun isFpsAccountListEmpty(): LiveData<Boolean> {
        return LiveDataReactiveStreams.fromPublisher(
            settings.map { it.getJSONArray("accounts").length() == 0 }.toFlowable(BackpressureStrategy.LATEST)
        )
    }
}
