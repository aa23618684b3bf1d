/*
 * Alert dialog fragments built through fluent builders: a builder fills fields on a new dialog,
 * and show() adds it to the passed fragment's parent fragment manager. SimpleDialogFragment shows
 * a message with OK. ConfirmDialog adds the Otp message as title and an EditText, and its OK
 * passes the typed code and verifiedRequest to the target fragment's onReconfirmClicked.
 */
package ru.taltavia.faktura.multibank.ui.dialog

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import ru.taltavia.faktura.multibank.model.Otp
import ru.taltavia.faktura.multibank.ui.fragment.DataDroidFragment
import ru.taltavia.faktura.network.request.Request

open class SimpleDialogFragment : DialogFragment() {
    var message: String? = null

    open fun builder() = AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null)!!

    override fun onCreateDialog(savedInstanceState: Bundle?) = builder().create()!!

    open class Builder(private val fragment: Fragment, val dialog: SimpleDialogFragment) {
        fun setMessage(message: String?) = apply { dialog.message = message }

        open fun show() = dialog.apply { show(fragment.parentFragmentManager, null) }
    }

    companion object {
        @JvmStatic
        fun createBuilder(fragment: Fragment) = Builder(fragment, SimpleDialogFragment())
    }
}

class ConfirmDialog : SimpleDialogFragment() {
    private var otp: Otp? = null
    var verifiedRequest: Request? = null

    override fun builder() = EditText(requireContext()).let { code ->
        super.builder().setTitle(otp?.message).setView(code).setPositiveButton(android.R.string.ok) { _, _ ->
            (targetFragment as DataDroidFragment).onReconfirmClicked(code.text.toString(), verifiedRequest!!)
        }!!
    }

    class Builder(fragment: Fragment) : SimpleDialogFragment.Builder(fragment, ConfirmDialog()) {
        fun setOtp(otp: Otp?) = apply { (dialog as ConfirmDialog).otp = otp }

        /**
         * A null Otp leaves the dialog unchanged.
         */
        fun setOtpMessage(otp: Otp?) = if (otp == null) this else setOtp(otp)

        fun setTargetFragment(target: Fragment, requestCode: Int) = apply { dialog.setTargetFragment(target, requestCode) }

        /**
         * The builder's dialog is always a ConfirmDialog, so the cast holds and callers can set
         * verifiedRequest on the result.
         */
        override fun show() = super.show() as ConfirmDialog
    }

    companion object {
        @JvmStatic
        fun createBuilder(fragment: Fragment) = Builder(fragment)
    }
}
