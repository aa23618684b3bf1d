/*
 * Shows the selected bank's phone number and sends an FpsSetDefBankRequest for it, or, when the
 * account list is empty, explains what the bank allows the user to open instead. onCreateView
 * wires the views and observes two LiveData values from the injected view model: the phone number
 * and whether the account list is empty. The install button sends the request carrying the last
 * observed number. Error codes that need confirmation open a ConfirmDialog, and an entered code
 * comes back through onReconfirmClicked, which resends the request. A successful response reaches
 * the nested listener, which shows the server's message as a toast.
 */
package ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.koin.java.KoinJavaComponent;

import ru.taltavia.faktura.multibank.R;
import ru.taltavia.faktura.multibank.api.datadroid.listener.OverContentRequestListener;
import ru.taltavia.faktura.multibank.api.datadroid.request.FpsSetDefBankRequest;
import ru.taltavia.faktura.multibank.datamanager.BanksHelper;
import ru.taltavia.faktura.multibank.model.BankInfo;
import ru.taltavia.faktura.multibank.model.BankSettings;
import ru.taltavia.faktura.multibank.model.Otp;
import ru.taltavia.faktura.multibank.model.forms.Field;
import ru.taltavia.faktura.multibank.model.forms.MaskControl;
import ru.taltavia.faktura.multibank.ui.dialog.ConfirmDialog;
import ru.taltavia.faktura.multibank.ui.dialog.SimpleDialogFragment;
import ru.taltavia.faktura.multibank.ui.fragment.DataDroidFragment;
import ru.taltavia.faktura.multibank.ui.view.ViewState;
import ru.taltavia.faktura.multibank.util.FakturaApp;
import ru.taltavia.faktura.multibank.util.analytics.Analytics;
import ru.taltavia.faktura.network.exception.CustomRequestException;
import ru.taltavia.faktura.network.request.Request;

public class FpsInstallBankFragment extends DataDroidFragment {
    /**
     * Key under which showCustomErrorDialog reads an Otp from the exception's details bundle.
     */
    public final static String BUNDLE_DATA = "saved_bundle_data";

    private IFpsInstallBankFragmentViewModel fpsInstallBankFragmentViewModel;

    private MaskControl phoneField;
    private ViewState viewState;

    /**
     * Holds the latest value emitted by the view model; it stays null until the LiveData first
     * emits, and the install button sends whatever it holds at click time.
     */
    private String phoneNumber;

    public FpsInstallBankFragment() {
        // Resolved in the constructor, so the view model exists before onCreateView subscribes to
        // it.
        fpsInstallBankFragmentViewModel = KoinJavaComponent.get(IFpsInstallBankFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_fps_install_bank, container, false);
        viewState = new ViewState(v, savedInstanceState, true);

        phoneField = v.findViewById(R.id.fpsInstallBankPhoneField);

        // The field only displays the number: it is disabled and recoloured, and its value comes
        // solely from the observer below.
        phoneField.setField(Field.newPhone("phone", R.string.fps_settings_phone, false));
        phoneField.setEnabled(false);
        phoneField.getEditText().setTextColor(getResources().getColor(R.color.text_B33D4047));

        phoneField.hidePersonBtn();

        // Tied to the view lifecycle owner, so the observer is dropped with the view; each
        // emission updates both the stored number and the visible field.
        fpsInstallBankFragmentViewModel.fpsPhoneNumberData().observe(getViewLifecycleOwner(), s -> {
            phoneNumber = s;
            phoneField.setValue(s);
        });

        TextView fpsBankDescription = v.findViewById(R.id.fps_bank_description);
        BankInfo bankInfo = BanksHelper.getSelectedBank();
        View noFpsAccountBlock = v.findViewById(R.id.noFpsAccountBlock);
        ImageView noFpsAccountBlockLogo = v.findViewById(R.id.noFpsAccountBlockLogo);
        View fpsAccountBlock = v.findViewById(R.id.fpsInstallBankBlock);
        TextView fpsInstallNoAccountDescription = v.findViewById(R.id.fpsInstallNoAccountDescription);

        Button fpsInstallBankButton = v.findViewById(R.id.fpsInstallBankButton);
        // Builds a new request for every click, with a listener that receives this fragment so the
        // success message can be shown.
        fpsInstallBankButton.setOnClickListener((button) -> sendRequest(new FpsSetDefBankRequest(phoneNumber)
                .addListener(new FpsSetDefBankRequestListener(this))));

        Button fpsCloseButton = v.findViewById(R.id.fpsInstallCloseButton);
        View fpsBackButton = v.findViewById(R.id.fpsInstallBackButton);
        fpsCloseButton.setOnClickListener(b -> onBackPressed());
        fpsBackButton.setOnClickListener(b -> onBackPressed());

        // Restyles the icon with padding and a background; it is skipped entirely when the
        // fragment has no context.
        if (FakturaApp.isDefault()) {
            Context context = getContext();
            if (null != context) {
                ImageView fpsInstallBankIcon = v.findViewById(R.id.fpsInstallBankIcon);
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);
                fpsInstallBankIcon.setPadding(padding, padding, padding, padding);
                fpsInstallBankIcon.setImageResource(R.drawable.ic_fps_install_bank);
                ConstraintLayout constraintLayout = v.findViewById(R.id.fpsInstallBankIconConstraint);
                constraintLayout.setBackground(getResources().getDrawable(R.drawable.ic_fps_install_bank_icon_background));
            }
        }

        // Without a selected bank, the description text and the empty-list observer are never set
        // up, so the layout's default visibility stays as inflated.
        if (bankInfo != null) {
            fpsBankDescription.setText(getString(R.string.fps_settings_bank, bankInfo.getName()));
            BankSettings bankSettings = bankInfo.getSettings();

            // Only a true emission changes visibility: it hides the back button, the install block
            // and the install button and shows the no-account block; a later false leaves that
            // state as it is.
            fpsInstallBankFragmentViewModel.isFpsAccountListEmpty().observe(getViewLifecycleOwner(), isFpsAccountListEmpty -> {
                if (isFpsAccountListEmpty) {
                    fpsBackButton.setVisibility(View.GONE);
                    noFpsAccountBlock.setVisibility(View.VISIBLE);
                    fpsAccountBlock.setVisibility(View.GONE);
                    fpsInstallBankButton.setVisibility(View.GONE);

                    // Picks one text from two flags, for example open accounts on and card issue
                    // off gives fps_allow_open_accounts, and both off gives fps_no_allow_open.
                    if (bankSettings.isOpenAccountEnabled() && bankSettings.isCardIssueEnabled()) {
                        fpsInstallNoAccountDescription.setText(R.string.fps_allow_open_accounts_and_cards);
                    } else if (bankSettings.isOpenAccountEnabled()) {
                        fpsInstallNoAccountDescription.setText(R.string.fps_allow_open_accounts);
                    } else if (bankSettings.isCardIssueEnabled()) {
                        fpsInstallNoAccountDescription.setText(R.string.fps_allow_open_cards);
                    } else {
                        fpsInstallNoAccountDescription.setText(R.string.fps_no_allow_open);
                    }
                }
            });
        }

        viewState.setContentShow();
        return v;
    }

    @Override
    public boolean showCustomErrorDialog(CustomRequestException e, final Request request, int id) {
        // Null when the exception carries no details; only the code 1 branch passes it on.
        Otp otp = e.getDetails() != null ? e.getDetails().getParcelable(BUNDLE_DATA) : null;

        Bundle bundle = request.getBundle();

        // Codes 1 and -101 open a confirmation dialog targeting this fragment, codes -109 and -203
        // show a plain message dialog, and any other code goes to the superclass handler.
        switch (e.getErrorCode()) {
            // confirmation with OTP
            case 1 -> {
                String message = e.getMessage();
                ConfirmDialog.Builder dialogBuilder = ConfirmDialog.createBuilder(this)
                        .setOtp(otp)
                        .setTargetFragment(this, 1);
                // For code 1, the server message is used only when it is non-empty and SSL
                // validation is off; otherwise the request's own confirm message is used, if it
                // has one.
                if (!TextUtils.isEmpty(message) && !Request.isSslValidationEnabled())
                    dialogBuilder.setMessage(message);
                else if (request.getConfirmDialogMessage() != null)
                    dialogBuilder.setMessage(request.getConfirmDialogMessage());

                dialogBuilder.setOtpMessage(bundle != null ? bundle.getParcelable("otp_key") : null);
                // Attaches the failed request to the shown dialog so it can be repeated with a
                // verification code.
                dialogBuilder.show()
                        .setVerifiedRequest(request);

                return true;
            }
            case -101 -> {
                String message = e.getMessage();
                ConfirmDialog.Builder dialogBuilder = ConfirmDialog.createBuilder(this)
                        .setTargetFragment(this, 1);
                // Unlike code 1, this branch sets no Otp and uses a non-empty server message
                // regardless of the SSL setting.
                if (!TextUtils.isEmpty(message))
                    dialogBuilder.setMessage(message);
                else if (request.getConfirmDialogMessage() != null)
                    dialogBuilder.setMessage(request.getConfirmDialogMessage());

                dialogBuilder.setOtpMessage(bundle != null ? bundle.getParcelable("otp_key") : null);
                dialogBuilder.show()
                        .setVerifiedRequest(request);

                return true;
            }
            case -109, -203 -> {
                String message = e.getMessage();

                SimpleDialogFragment.createBuilder(this)
                        .setMessage(message)
                        .show();
                return true;
            }
        }

        return super.showCustomErrorDialog(e, request, id);
    }

    @Override
    public void setTitle() {
        setTitle(R.string.fps_menu_title);
    }

    private void showMessage(String message) {
        // A null or empty server message falls back to the fps_settings_valid string.
        Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getString(R.string.fps_settings_valid) : message, Toast.LENGTH_LONG).show();
    }

    @Override
    public ViewState getViewState() {
        return viewState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates; the fragment saves no state of its own here.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScreenView() {
        // Reports the screen under the analytics name screen_subscriptions with no extra
        // parameters.
        Analytics.onScreenView("screen_subscriptions", null);
    }

    @Override
    public void onReconfirmClicked(String code, Request request) {
        // Reuses the same request object with the code set, so a success is again delivered to the
        // listener attached when it was first built.
        request.setVerificationCode(code);
        sendRequest(request);
    }

    /**
     * Static, so it receives the fragment only through its constructor and reaches it via the
     * inherited fragment field.
     */
    protected static class FpsSetDefBankRequestListener extends OverContentRequestListener<FpsInstallBankFragment> {

        FpsSetDefBankRequestListener(FpsInstallBankFragment fpsInstallBankFragment) {
            super(fpsInstallBankFragment);
        }

        @Override
        public void setBundle(Bundle bundle) {
            // A missing key yields null, which showMessage replaces with the default text.
            String message = bundle.getString("json/fpsSetDefBank");
            fragment.showMessage(message);
        }
    }
}
