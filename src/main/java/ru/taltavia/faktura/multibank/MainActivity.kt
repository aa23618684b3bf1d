/*
 * Shows one FpsInstallBankFragment in the content view. It is added only when there is no saved
 * state, because after recreation the fragment manager restores it and another add would stack a
 * second copy.
 */
package ru.taltavia.faktura.multibank

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment.FpsInstallBankFragment

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FpsInstallBankFragment()).commit()
        }
    }
}
