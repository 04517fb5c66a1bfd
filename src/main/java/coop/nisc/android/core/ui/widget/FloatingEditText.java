/*
 * A TextInputLayout that creates its own TextInputEditText in the constructor and forwards text,
 * listener, line and length calls to it. Because the input exists from construction on,
 * getEditText is declared non-null, and getText turns a null Editable into an empty string.
 */
package coop.nisc.android.core.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A text field whose hint floats above it as a label once text is entered, and which shows an
 * error below it. It holds its own input view, so a layout declares it without children (its
 * android:inputType goes to that view).
 */
public class FloatingEditText extends TextInputLayout {

    public FloatingEditText(@NonNull Context context) {
        // Created in code there are no attributes, so the input keeps its default input type.
        this(context, null);
    }

    public FloatingEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TextInputEditText input = new TextInputEditText(getContext());
        // the layout's android:inputType is the input view's
        int inputType = attrs == null ? -1 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", -1);
        if (inputType != -1) {
            input.setInputType(inputType);
        }
        // TextInputLayout takes an EditText added as a child as its edit text.
        addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The input view, which exists from construction on.
     */
    @NonNull
    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    /**
     * The entered text; empty, never null, when nothing is entered.
     */
    @NonNull
    public String getText() {
        Editable text = getEditText().getText();
        return text == null ? "" : text.toString();
    }

    public void setText(@Nullable CharSequence text) {
        getEditText().setText(text);
    }

    public void addTextChangedListener(@NonNull TextWatcher watcher) {
        getEditText().addTextChangedListener(watcher);
    }

    public void setSingleLine(boolean singleLine) {
        getEditText().setSingleLine(singleLine);
    }

    /**
     * Limits the text to maxLength characters; longer input is cut there.
     */
    public void setMaxLength(int maxLength) {
        // setFilters replaces any filters the input had with this single length filter.
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
