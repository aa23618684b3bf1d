package ru.taltavia.faktura.multibank.datamanager;

import ru.taltavia.faktura.multibank.model.BankInfo;

public class BanksHelper {
    private static BankInfo selectedBank;

    public static BankInfo getSelectedBank() {
        return selectedBank;
    }

    public static void setSelectedBank(BankInfo bank) {
        selectedBank = bank;
    }

    public static long getSelectedBankId() {
        return selectedBank.getId();
    }
}
