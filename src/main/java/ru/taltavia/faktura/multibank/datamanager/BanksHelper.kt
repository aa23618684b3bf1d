package ru.taltavia.faktura.multibank.datamanager

import ru.taltavia.faktura.multibank.model.BankInfo

// The selected bank, held in memory.
object BanksHelper {
    @JvmStatic
    var selectedBank: BankInfo? = null

    @JvmStatic
    fun getSelectedBankId() = selectedBank!!.id
}
