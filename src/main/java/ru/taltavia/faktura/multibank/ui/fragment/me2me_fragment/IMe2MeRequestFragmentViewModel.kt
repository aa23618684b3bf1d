/*
 * Declares what the me2me request screen needs from its view model. getMe2MeRequestForm loads the
 * form, amountChange passes in typed amounts and onDestroy releases work. The other methods expose
 * the form, selected bank, progress, errors, info block and button state as LiveData.
 */
package ru.taltavia.faktura.multibank.ui.fragment.me2me_fragment

import androidx.lifecycle.LiveData
import ru.taltavia.faktura.multibank.model.InfoBlock
import ru.taltavia.faktura.multibank.model.Me2MeRequestForm
import ru.taltavia.faktura.multibank.model.forms.SelectItem
import ru.taltavia.faktura.network.exception.CustomRequestException

interface IMe2MeRequestFragmentViewModel {

    fun getMe2MeRequestForm()

    fun onDestroy()

    fun selectedBankData(): LiveData<SelectItem>

    fun fpsFormData(): LiveData<Me2MeRequestForm?>

    fun progressData(): LiveData<Boolean>

    fun me2MeRequestFragmentButtonEnable(): LiveData<Boolean?>

    fun customErrorData(): LiveData<CustomRequestException?>

    fun infoBlockData(): LiveData<InfoBlock?>

    fun amountChange(amountValue: String)
}
