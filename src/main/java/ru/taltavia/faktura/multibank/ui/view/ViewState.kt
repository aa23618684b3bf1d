/*
 * Adds a ProgressBar to the root when built and switches it between visible and gone; each new
 * ViewState adds one more.
 */
package ru.taltavia.faktura.multibank.ui.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

class ViewState(root: ViewGroup, savedInstanceState: Bundle?, overContent: Boolean) {
    private val progress = ProgressBar(root.context).also { root.addView(it) }

    fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    fun setContentShow() {
        progress.visibility = View.GONE
    }
}
