/*
 * Carries the phone and the selected bank's id for fpsSetDefBank; with no bank selected,
 * construction throws.
 */
package ru.taltavia.faktura.multibank.api.datadroid.request

import ru.taltavia.faktura.multibank.datamanager.BanksHelper
import ru.taltavia.faktura.network.request.Request

class FpsSetDefBankRequest(phone: String?) : Request("fpsSetDefBank") {
    init {
        bundle.putString("phone", phone)
        bundle.putString("bankId", BanksHelper.getSelectedBankId().toString())
    }
}
