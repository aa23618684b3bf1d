/*
 * Base for screens that call the server; each resume sets the title and calls onScreenView.
 * sendRequest shows progress and runs the Request on an io thread, where ErrorHandler turns a
 * nonzero resultCode into CustomRequestException. It then delivers the result or error to the
 * request's listeners on the main thread.
 */
package ru.taltavia.faktura.multibank.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.taltavia.faktura.multibank.api.datadroid.handler.ErrorHandler
import ru.taltavia.faktura.multibank.ui.dialog.SimpleDialogFragment
import ru.taltavia.faktura.multibank.ui.view.ViewState
import ru.taltavia.faktura.network.exception.CustomRequestException
import ru.taltavia.faktura.network.request.Request

abstract class DataDroidFragment : Fragment() {

    abstract fun setTitle()

    abstract fun getViewState(): ViewState

    abstract fun onScreenView()

    abstract fun onReconfirmClicked(code: String, request: Request)

    fun setTitle(title: Int) = requireActivity().setTitle(title)

    override fun onResume() {
        super.onResume()
        setTitle()
        onScreenView()
    }

    fun onBackPressed() = requireActivity().onBackPressed()

    // Listeners get the message under "json/" + name, or the error; "otp_key" holds the last Otp.
    fun sendRequest(request: Request) {
        // Only listeners hide the progress again, as OverContentRequestListener does; with no
        // listener it stays shown.
        getViewState().showProgress()
        Single.fromCallable {
            val answer = request.execute()
            ErrorHandler.processErrors(answer)
            Bundle().apply { putString("json/" + request.name, answer.optString("message")) }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
            request.listeners.forEach { it.onRequestFinished(request, result) }
        }, { error ->
            val e = error as? CustomRequestException ?: CustomRequestException(-1, error.message)
            // details exist only when the error answer had an "object". This runs before the
            // listeners so onRequestError can read the Otp from request.bundle.
            e.details?.let { request.bundle.putParcelable("otp_key", it.getParcelable("saved_bundle_data")) }
            request.listeners.forEach { it.onRequestError(request, e) }
        })
    }

    /**
     * request and id are not used here, and the result is always true.
     */
    open fun showCustomErrorDialog(e: CustomRequestException, request: Request, id: Int): Boolean {
        SimpleDialogFragment.createBuilder(this).setMessage(e.message).show()
        return true
    }
}
