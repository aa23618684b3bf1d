package ru.taltavia.faktura.multibank.util.analytics

import android.os.Bundle
import android.util.Log

// Stand-in for the analytics service: it only logs the event.
object Analytics {
    @JvmStatic
    fun onScreenView(name: String, params: Bundle?) = Log.i("Analytics", "screen_view $name $params")
}
