/*
 * A text field that, when tapped, opens a date dialog and replaces its text with the chosen date
 * in the device's medium format.
 */
package coop.nisc.android.core.ui.widget

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DateFormat
import java.util.Calendar

import coop.nisc.android.core.R

/**
 * A date field: it reads "Select a date" until the member picks a date in the dialog a tap opens,
 * then shows that date.
 */
class CustomDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        // Text set in XML is kept; only an empty field gets the prompt.
        if (text.isNullOrEmpty()) {
            setText(R.string.contact_options_menu_select_date)
        }
        setOnClickListener {
            val today = Calendar.getInstance()
            // Each tap opens the dialog on today's date; its zero-based month passes straight into
            // Calendar.set.
            DatePickerDialog(context, { _, year, month, day ->
                val picked = Calendar.getInstance().apply { set(year, month, day) }
                text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(picked.time)
            }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
        }
    }
}
