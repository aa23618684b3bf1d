package ru.taltavia.faktura.multibank;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ru.taltavia.faktura.multibank.ui.fragment.fps_settings_fragment.install_bank_fragment.FpsInstallBankFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FpsInstallBankFragment()).commit();
        }
    }
}
