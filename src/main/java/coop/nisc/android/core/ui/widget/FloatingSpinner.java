/*
 * Wraps a platform spinner and a text label in a vertical layout, with the label added first so it
 * sits above the spinner. The spinner's own selection callback is the single path to the
 * FloatingSpinnerListener: it drops position 0 while the first item counts as a label and passes
 * every other position on. getSelectedItem applies the same isLabel test, so both treat the label
 * row as no choice. The adapter lives on the inner spinner, and getSpinner hands that spinner out
 * for anything this class does not wrap.
 */
package coop.nisc.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner with a label above it. By default its first item is a label ("Select ...") rather
 * than a choice: while it is selected there is no selected item and the listener is not told.
 */
public class FloatingSpinner extends LinearLayout {

    public interface FloatingSpinnerListener {
        void onItemSelected(int pos);
    }

    private final TextView floatingText;
    private final Spinner spinner;
    /**
     * Read at each selection rather than once, so setFirstItemIsLabel changes the next callback
     * and getSelectedItem without rebuilding the adapter.
     */
    private boolean firstItemIsLabel = true;
    @Nullable
    private FloatingSpinnerListener listener;

    public FloatingSpinner(@NonNull Context context) {
        this(context, null);
    }

    public FloatingSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        floatingText = new TextView(context);
        spinner = new AppCompatSpinner(context);
        addView(floatingText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the label rule on, picking position 0 is silent and picking position 2
                // reaches the listener as 2, the adapter index unshifted. A listener set later
                // hears only later selections.
                if (listener != null && !isLabel(position)) {
                    listener.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setFloatingText(@Nullable CharSequence text) {
        floatingText.setText(text);
    }

    public void setFirstItemIsLabel(boolean firstItemIsLabel) {
        this.firstItemIsLabel = firstItemIsLabel;
    }

    @Nullable
    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public void setAdapter(@Nullable SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    @NonNull
    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * The chosen item, or null while nothing or the label is selected.
     */
    @Nullable
    public Object getSelectedItem() {
        // With the label rule on and row 0 showing this gives null; after picking row 3 it gives
        // the adapter's item at 3.
        return isLabel(spinner.getSelectedItemPosition()) ? null : spinner.getSelectedItem();
    }

    public void setListener(@Nullable FloatingSpinnerListener listener) {
        this.listener = listener;
    }

    private boolean isLabel(int position) {
        return firstItemIsLabel && position == 0;
    }
}
