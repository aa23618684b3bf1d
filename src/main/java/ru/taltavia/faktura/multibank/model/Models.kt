/*
 * Holders for bank, form and info data parsed from server answers. Otp is Parcelable so
 * ErrorHandler can put it in a Bundle, and it writes only its message.
 */
package ru.taltavia.faktura.multibank.model

import android.os.Parcel
import android.os.Parcelable
import ru.taltavia.faktura.multibank.model.forms.SelectItem

class BankSettings(val isOpenAccountEnabled: Boolean, val isCardIssueEnabled: Boolean)

class BankInfo(val id: Long, val name: String, val settings: BankSettings)

class InfoBlock(val text: String)

class Me2MeRequestForm(val payerBanks: List<SelectItem>, val infoBlock: InfoBlock)

class Otp(val message: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(message)
}
