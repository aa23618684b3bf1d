/*
 * Holds the process-wide selected bank; reading its id before one is set throws
 * NullPointerException.
 */
package ru.taltavia.faktura.multibank.datamanager

import ru.taltavia.faktura.multibank.model.BankInfo

object BanksHelper {
    @JvmStatic
    var selectedBank: BankInfo? = null

    @JvmStatic
    fun getSelectedBankId() = selectedBank!!.id
}
