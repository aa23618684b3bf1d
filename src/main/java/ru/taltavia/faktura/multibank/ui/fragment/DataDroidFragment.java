package ru.taltavia.faktura.multibank.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ru.taltavia.faktura.multibank.api.datadroid.handler.ErrorHandler;
import ru.taltavia.faktura.multibank.ui.dialog.SimpleDialogFragment;
import ru.taltavia.faktura.multibank.ui.view.ViewState;
import ru.taltavia.faktura.network.exception.CustomRequestException;
import ru.taltavia.faktura.network.request.Request;

public abstract class DataDroidFragment extends Fragment {

    public abstract void setTitle();

    public abstract ViewState getViewState();

    public abstract void onScreenView();

    public abstract void onReconfirmClicked(String code, Request request);

    public void setTitle(int title) {
        requireActivity().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        onScreenView();
    }

    public void onBackPressed() {
        requireActivity().onBackPressed();
    }

    /**
     * Runs the request off the main thread under a progress. Its listeners get the answer's message
     * under "json/" + name, or a CustomRequestException; the last Otp sent stays in the request's
     * bundle under "otp_key".
     */
    public void sendRequest(Request request) {
        getViewState().showProgress();
        Single.fromCallable(() -> {
            JSONObject answer = request.execute();
            if (answer.getInt("resultCode") != 0) {
                ErrorHandler.processErrors(answer);
            }
            Bundle result = new Bundle();
            result.putString("json/" + request.getName(), answer.optString("message"));
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            for (Request.RequestListener listener : request.getListeners()) {
                listener.onRequestFinished(request, result);
            }
        }, error -> {
            CustomRequestException e = error instanceof CustomRequestException
                    ? (CustomRequestException) error : new CustomRequestException(-1, error.getMessage(), null);
            if (e.getDetails() != null) {
                request.getBundle().putParcelable("otp_key", e.getDetails().getParcelable("saved_bundle_data"));
            }
            for (Request.RequestListener listener : request.getListeners()) {
                listener.onRequestError(request, e);
            }
        });
    }

    public boolean showCustomErrorDialog(CustomRequestException e, Request request, int id) {
        SimpleDialogFragment.createBuilder(this).setMessage(e.getMessage()).show();
        return true;
    }
}
