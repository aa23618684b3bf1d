package ru.taltavia.faktura.multibank.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

// A progress over the content of root.
public class ViewState {
    private final View progress;

    public ViewState(ViewGroup root, Bundle savedInstanceState, boolean overContent) {
        progress = new ProgressBar(root.getContext());
        root.addView(progress);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void setContentShow() {
        progress.setVisibility(View.GONE);
    }
}
