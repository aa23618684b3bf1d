package ru.taltavia.faktura.multibank.util.analytics;

import android.os.Bundle;
import android.util.Log;

// Stand-in for the analytics service: it only logs the event.
public class Analytics {

    public static void onScreenView(String name, Bundle params) {
        Log.i("Analytics", "screen_view " + name + " " + params);
    }
}
