package ru.taltavia.faktura.multibank.api.datadroid.listener;

import android.os.Bundle;

import ru.taltavia.faktura.multibank.ui.fragment.DataDroidFragment;
import ru.taltavia.faktura.network.exception.CustomRequestException;
import ru.taltavia.faktura.network.request.Request;

public abstract class OverContentRequestListener<F extends DataDroidFragment> implements Request.RequestListener {
    protected final F fragment;

    public OverContentRequestListener(F fragment) {
        this.fragment = fragment;
    }

    public abstract void setBundle(Bundle bundle);

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        fragment.getViewState().setContentShow();
        setBundle(resultData);
    }

    @Override
    public void onRequestError(Request request, CustomRequestException e) {
        fragment.getViewState().setContentShow();
        fragment.showCustomErrorDialog(e, request, 0);
    }
}
