/*
 * Small view helpers for hiding the keyboard, converting dp to pixels and testing for a visible,
 * checked button; each tolerates null inputs.
 */
package coop.nisc.android.core.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

public final class UtilUI {

    private UtilUI() {
    }

    /** Hides the soft keyboard shown for {@code view}; nothing happens without a context or view. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** {@code value} density-independent pixels in pixels; without a context, {@code value} itself. */
    public static int getDPForValue(int value, Context context) {
        if (context == null) {
            return value;
        }
        // The cast truncates: 3 dp at density 1.5 is 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * True only for a non-null button that is VISIBLE (not INVISIBLE or GONE) and checked.
     */
    public static boolean isVisibleAndChecked(CompoundButton button) {
        return button != null && button.getVisibility() == View.VISIBLE && button.isChecked();
    }
}
