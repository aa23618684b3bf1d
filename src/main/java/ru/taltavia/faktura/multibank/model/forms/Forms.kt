package ru.taltavia.faktura.multibank.model.forms

class SelectItem(val name: String)

class Field(val name: String, val title: Int, val required: Boolean) {
    companion object {
        @JvmStatic
        fun newPhone(name: String, title: Int, required: Boolean) = Field(name, title, required)
    }
}
