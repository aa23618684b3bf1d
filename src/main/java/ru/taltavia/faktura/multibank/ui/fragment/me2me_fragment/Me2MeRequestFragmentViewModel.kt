/*
 * Loads the me2me request form from the API and exposes the result to the screen as LiveData,
 * together with the selected bank, progress, errors and submit-button state. On success
 * getMe2MeRequestForm writes the response into the form, bank list and default payee bank
 * interactors. The LiveData getters read those interactors back, so the UI is updated through them
 * rather than by the load call itself. Failures go to the customError subject, and typed amounts
 * go to the amount subject, which the button state combines with the selected bank. Subscriptions
 * made by the load are held in compositeDisposable until onDestroy.
 */
package ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import ru.taltavia.faktura.multibank.api.datadroid.handler.ErrorHandler
import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.multibank.model.InfoBlock
import ru.taltavia.faktura.multibank.model.Me2MeRequestForm
import ru.taltavia.faktura.multibank.model.forms.SelectItem
import ru.taltavia.faktura.multibank.network.ApiProvider
import ru.taltavia.faktura.multibank.network.ApiResponse
import ru.taltavia.faktura.multibank.storage.IBankInteractor
import ru.taltavia.faktura.multibank.storage.IBankListInteractor
import ru.taltavia.faktura.multibank.storage.IDefaultPayeeBank
import ru.taltavia.faktura.multibank.storage.IMe2MeRequestFormInteractor
import ru.taltavia.faktura.network.exception.CustomRequestException

class Me2MeRequestFragmentViewModel(
    private val bankInteractor: IBankInteractor,
    private val bankListInteractor: IBankListInteractor,
    private val me2MeRequestFormInteractor: IMe2MeRequestFormInteractor,
    private val defaultPayeeBank: IDefaultPayeeBank
) : IMe2MeRequestFragmentViewModel {

    private var compositeDisposable = CompositeDisposable()
    /**
     * This is a PublishSubject, so it does not replay: an error emitted while no LiveData observer
     * is active is not delivered.
     */
    private var customError = PublishSubject.create<CustomRequestException>()
    private var progress = PublishSubject.create<Boolean>()
    /**
     * The BehaviorSubject replays its latest amount to each new subscriber, so a value survives
     * between subscriptions until it is overwritten.
     */
    private var amount = BehaviorSubject.create<String>()

    override fun onDestroy() {
        compositeDisposable.dispose()
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed for getMe2MeRequestForm to work after onDestroy.
        compositeDisposable = CompositeDisposable()
        // Resetting to empty stops a previously typed amount from being replayed and enabling the
        // button for later subscribers.
        amount.onNext("")
    }

    override fun selectedBankData(): LiveData<SelectItem> {
        return LiveDataReactiveStreams.fromPublisher(bankInteractor.get().toFlowable(BackpressureStrategy.LATEST))
    }

    override fun getMe2MeRequestForm() {
        val params = ApiProvider.generateCommonInfo().apply {
            put("bankId", BanksHelper.getSelectedBankId().toString())
        }

        // doOnError reports the failure, and onErrorResumeNext then swaps the error for an empty
        // stream, so subscribe, which has no error handler, does not receive it.
        val disposable = ApiProvider.get()
            .getMe2MeRequestForm(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                progress.onNext(false)
                // A timeout maps to code -505; any other failure maps to -101.
                if (it is SocketTimeoutException) {
                    customError.onNext(CustomRequestException(-505))
                } else {
                    customError.onNext(CustomRequestException(-101))
                }
            }
            .onErrorResumeNext(Observable.empty())
            .subscribe { response: ApiResponse<Me2MeRequestForm> ->
                if (response.resultCode == 0) {
                    // A resultCode of 0 is handled as success. Any other code goes to
                    // ErrorHandler, and a CustomRequestException it throws is forwarded to
                    // customError.
                    val data = response.`object`
                    me2MeRequestFormInteractor.update(data)
                    bankListInteractor.update(data.payerBanks)
                    defaultPayeeBank.update("")
                } else {
                    try {
                        ErrorHandler.processErrors(response.raw)
                    } catch (e: CustomRequestException) {
                        customError.onNext(e)
                    }
                }
                // Runs for both success and non-zero result codes; the error path sends its own
                // false in doOnError.
                progress.onNext(false)
            }
        compositeDisposable.add(disposable)
    }

    override fun fpsFormData(): LiveData<Me2MeRequestForm?> {
        return LiveDataReactiveStreams.fromPublisher(me2MeRequestFormInteractor.get().toFlowable(BackpressureStrategy.LATEST))
    }

    override fun progressData(): LiveData<Boolean> {
        return LiveDataReactiveStreams.fromPublisher(progress.toFlowable(BackpressureStrategy.LATEST))
    }

    override fun me2MeRequestFragmentButtonEnable(): LiveData<Boolean?> {
        // combineLatest emits only after both sources have emitted, and startWith("") gives the
        // amount an initial value so a state appears as soon as a bank arrives. For example, a
        // bank with a name and an amount of "" gives false, then amountChange("100") gives true.
        return LiveDataReactiveStreams.fromPublisher(
            Observable.combineLatest(
                bankInteractor.get(),
                amount.startWith(""),
                BiFunction<SelectItem, String, Boolean> { bank, amount ->
                    bank.name.isNotEmpty() && amount.isNotEmpty()
                }
            ).toFlowable(BackpressureStrategy.LATEST)
        )
    }

    override fun customErrorData(): LiveData<CustomRequestException?> {
        return LiveDataReactiveStreams.fromPublisher(customError.toFlowable(BackpressureStrategy.LATEST))
    }

    override fun infoBlockData(): LiveData<InfoBlock?> {
        return LiveDataReactiveStreams.fromPublisher(
            me2MeRequestFormInteractor.get().map { form -> form.infoBlock }.toFlowable(BackpressureStrategy.LATEST)
        )
    }

    override fun amountChange(amountValue: String) {
        amount.onNext(amountValue)
    }
}
