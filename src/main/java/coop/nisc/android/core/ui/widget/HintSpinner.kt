/*
 * Extends the AppCompat spinner with a setter that takes a plain no-argument callback in place of
 * the four-argument platform listener, so callers learn only that the selection changed and read
 * the position from the spinner itself.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner whose first item may be a prompt ("Select one"); [setOnItemSelectListener] hears every
 * selection, the one made when the adapter is set included.
 */
class HintSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSpinner(context, attrs) {

    fun setOnItemSelectListener(listener: () -> Unit) {
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Each call replaces the whole platform listener, so only the latest callback runs;
            // position 0 is not filtered out.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = listener()

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }
}
