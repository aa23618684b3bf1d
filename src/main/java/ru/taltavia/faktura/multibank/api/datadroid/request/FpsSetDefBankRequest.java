package ru.taltavia.faktura.multibank.api.datadroid.request;

import ru.taltavia.faktura.multibank.datamanager.BanksHelper;
import ru.taltavia.faktura.network.request.Request;

public class FpsSetDefBankRequest extends Request {

    public FpsSetDefBankRequest(String phone) {
        super("fpsSetDefBank");
        getBundle().putString("phone", phone);
        getBundle().putString("bankId", String.valueOf(BanksHelper.getSelectedBankId()));
    }
}
