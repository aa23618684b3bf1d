/*
 * SelectItem and Field carry a choice's text and a title string resource. MaskControl lays out, in
 * LinearLayout's default horizontal row, an EditText taking the spare width beside a person
 * button.
 */
package ru.taltavia.faktura.multibank.model.forms

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import ru.taltavia.faktura.multibank.R

class SelectItem(val name: String)

class Field(val title: Int) {
    companion object {
        @JvmStatic
        fun newPhone(name: String, title: Int, required: Boolean) = Field(title)
    }
}

class MaskControl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val editText = EditText(context)
    private val personBtn = Button(context)

    init {
        personBtn.setText(R.string.person)
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(personBtn)
    }

    fun setField(field: Field) = editText.setHint(field.title)

    fun hidePersonBtn() {
        personBtn.visibility = GONE
    }

    fun setValue(value: String?) = editText.setText(value)

    /**
     * View.setEnabled does not reach children, so the EditText is switched here too; the person
     * button keeps its own state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }
}
