package ru.taltavia.faktura.multibank.model.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.taltavia.faktura.multibank.R;

// A form field's text with a "person" button beside it.
public class MaskControl extends LinearLayout {
    private final EditText editText;
    private final Button personBtn;

    public MaskControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        personBtn = new Button(context);
        personBtn.setText(R.string.person);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(personBtn);
    }

    public void setField(Field field) {
        editText.setHint(field.getTitle());
    }

    public EditText getEditText() {
        return editText;
    }

    public void hidePersonBtn() {
        personBtn.setVisibility(View.GONE);
    }

    public void setValue(String value) {
        editText.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
