package ru.taltavia.faktura.multibank.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class SimpleDialogFragment extends DialogFragment {
    String message;

    public static Builder createBuilder(Fragment fragment) {
        return new Builder(fragment, new SimpleDialogFragment());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }

    public static class Builder {
        private final Fragment fragment;
        final SimpleDialogFragment dialog;

        Builder(Fragment fragment, SimpleDialogFragment dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public SimpleDialogFragment show() {
            dialog.show(fragment.getParentFragmentManager(), null);
            return dialog;
        }
    }
}
