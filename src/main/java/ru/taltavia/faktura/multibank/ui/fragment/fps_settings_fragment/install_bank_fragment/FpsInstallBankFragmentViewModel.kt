/*
 * Fetches the selected bank's fps settings once and shares them. settings posts the bank id on an
 * io thread at first subscription, keeps only resultCode 0 answers as their "object", and caches
 * them, so each LiveData here maps the one answer.
 */
package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.multibank.network.ApiProvider

interface IFpsInstallBankFragmentViewModel {

    fun fpsPhoneNumberData(): LiveData<String>

    fun isFpsAccountListEmpty(): LiveData<Boolean>
}

class FpsInstallBankFragmentViewModel : IFpsInstallBankFragmentViewModel {

    private val settings = Observable.defer {
        // defer delays reading the selected bank until then; if none is selected, the throw ends,
        // like any failure, as an empty stream.
        ApiProvider.get().getFpsSettings(ApiProvider.generateCommonInfo().apply { put("bankId", BanksHelper.getSelectedBankId().toString()) })
    }.subscribeOn(Schedulers.io()).filter { it.resultCode == 0 }.map { it.`object` }.onErrorResumeNext(Observable.empty()).cache()

    override fun fpsPhoneNumberData() = liveData { it.getString("phone") }

    override fun isFpsAccountListEmpty() = liveData { it.getJSONArray("accounts").length() == 0 }

    private fun <T : Any> liveData(map: (JSONObject) -> T): LiveData<T> =
        LiveDataReactiveStreams.fromPublisher(settings.map(map).toFlowable(BackpressureStrategy.LATEST))
}
