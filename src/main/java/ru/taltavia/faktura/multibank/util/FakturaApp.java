package ru.taltavia.faktura.multibank.util;

import android.app.Application;

import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;

import ru.taltavia.faktura.multibank.AppModuleKt;
import ru.taltavia.faktura.multibank.R;
import ru.taltavia.faktura.network.request.Request;

public class FakturaApp extends Application {
    private static boolean isDefault;

    public static boolean isDefault() {
        return isDefault;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isDefault = getResources().getBoolean(R.bool.is_default);
        Request.serverUrl = getString(R.string.server_url);
        GlobalContext.INSTANCE.startKoin(KoinApplication.Companion.init().modules(AppModuleKt.getAppModule()));
    }

    @Override
    public void onTerminate() {
        GlobalContext.INSTANCE.stopKoin();
        super.onTerminate();
    }
}
