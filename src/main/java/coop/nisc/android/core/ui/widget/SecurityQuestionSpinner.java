/*
 * Not a view itself: it builds a vertical LinearLayout holding a drop-down spinner and a
 * single-line answer field, and adds that layout to the ViewGroup passed in. The field's input
 * type and maximum length live in fields and are reapplied whenever addEditText builds a new
 * field, so they survive a reset. Callers fill the spinner through setAdapter, then read the pick
 * with getSelectedQuestion and the answer through getInput.
 */
package coop.nisc.android.core.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;

import coop.nisc.android.core.pojo.registration.Question;

/**
 * One question of a registration or recovery: a spinner to pick the question and a field for the
 * answer below it. It adds itself to the table it is given.
 */
public class SecurityQuestionSpinner {

    private final LinearLayout container;
    private final Spinner spinner;
    private EditText input;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Default limit applied to every answer field until setMaxLength changes it.
     */
    private int maxLength = 50;

    public SecurityQuestionSpinner(Context context, ViewGroup table) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        container.addView(spinner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field is created before the container joins the table, so input is never null once
        // the constructor returns; setError and both apply methods rely on that.
        addEditText(context);
        table.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * The question picked, or null while the spinner has none to offer.
     */
    public Question getSelectedQuestion() {
        // The adapter's items must be Question objects, or this cast throws ClassCastException.
        return (Question) spinner.getSelectedItem();
    }

    /**
     * Replaces the answer field with an empty one, under the spinner.
     */
    public void addEditText(Context context) {
        // Removing the old field first keeps exactly one field under the spinner; whatever was
        // typed in it goes with it.
        if (input != null) {
            container.removeView(input);
        }
        input = new EditText(context);
        input.setSingleLine(true);
        applyInputType();
        applyMaxLength();
        container.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public EditText getInput() {
        return input;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        applyInputType();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyMaxLength();
    }

    /**
     * Shows the message on the answer field; null clears it.
     */
    public void setError(@Nullable String error) {
        input.setError(error);
    }

    private void applyInputType() {
        input.setInputType(inputType);
    }

    private void applyMaxLength() {
        // setFilters replaces every filter on the field, so this length limit is the only one;
        // after setMaxLength(20), typed or pasted text is cut at 20 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
