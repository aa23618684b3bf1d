package ru.taltavia.faktura.multibank.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ru.taltavia.faktura.multibank.model.Otp;
import ru.taltavia.faktura.multibank.ui.fragment.DataDroidFragment;
import ru.taltavia.faktura.network.request.Request;

/**
 * Asks for the code, titled with the Otp's message, and hands it with the request to the target
 * fragment's onReconfirmClicked.
 */
public class ConfirmDialog extends SimpleDialogFragment {
    private Otp otp;
    private Request request;

    public static Builder createBuilder(Fragment fragment) {
        return new Builder(fragment);
    }

    public void setVerifiedRequest(Request request) {
        this.request = request;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText code = new EditText(requireContext());
        return new AlertDialog.Builder(requireContext()).setTitle(otp == null ? null : otp.getMessage()).setMessage(message).setView(code)
                .setPositiveButton(android.R.string.ok, (d, which) -> ((DataDroidFragment) getTargetFragment())
                        .onReconfirmClicked(code.getText().toString(), request)).create();
    }

    public static class Builder extends SimpleDialogFragment.Builder {

        Builder(Fragment fragment) {
            super(fragment, new ConfirmDialog());
        }

        public Builder setOtp(Otp otp) {
            ((ConfirmDialog) dialog).otp = otp;
            return this;
        }

        // Null keeps the Otp given to setOtp.
        public Builder setOtpMessage(Otp otp) {
            return otp == null ? this : setOtp(otp);
        }

        public Builder setTargetFragment(Fragment target, int requestCode) {
            dialog.setTargetFragment(target, requestCode);
            return this;
        }

        @Override
        public ConfirmDialog show() {
            return (ConfirmDialog) super.show();
        }
    }
}
