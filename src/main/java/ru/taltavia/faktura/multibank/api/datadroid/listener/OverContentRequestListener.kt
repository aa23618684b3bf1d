/*
 * Base listener tying a request to a DataDroidFragment. Either outcome first hides the fragment's
 * progress; then a result goes to the subclass's setBundle, and an error goes to the fragment's
 * error dialog.
 */
package ru.taltavia.faktura.multibank.api.datadroid.listener

import android.os.Bundle
import ru.taltavia.faktura.multibank.ui.fragment.DataDroidFragment
import ru.taltavia.faktura.network.exception.CustomRequestException
import ru.taltavia.faktura.network.request.Request

abstract class OverContentRequestListener<F : DataDroidFragment>(@JvmField protected val fragment: F) : Request.RequestListener {

    abstract fun setBundle(bundle: Bundle)

    override fun onRequestFinished(request: Request, resultData: Bundle) {
        fragment.getViewState().setContentShow()
        setBundle(resultData)
    }

    override fun onRequestError(request: Request, e: CustomRequestException) {
        fragment.getViewState().setContentShow()
        fragment.showCustomErrorDialog(e, request, 0)
    }
}
