/*
 * A read-only text control that opens a date picker on tap and stores the choice as text in the
 * app's default date format. Its check adds one rule to the required check: a parsed date must not
 * fall before midnight today plus the form's minimum days.
 */
package coop.nisc.android.core.ui.formcontrol

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.util.UtilDate
import java.text.ParseException
import java.util.Calendar
import java.util.Date

/**
 * A date picked from a calendar, kept as MM/dd/yyyy. It must lie at least the form's
 * minimum days for a request after today.
 */
class DateFormControl : StaticTextFormControl() {

    override fun createInput(context: Context): TextView =
        super.createInput(context).also {
            it.hint = context.getString(R.string.custom_form_pick_date)
            // 48dp converted to pixels; at density 3 that is 144 px.
            it.minHeight = (48 * context.resources.displayMetrics.density).toInt()
            it.setOnClickListener { pickDate(context) }
        }

    private fun pickDate(context: Context) {
        val calendar = Calendar.getInstance()
        // An existing value seeds the picker; an empty or unparseable value leaves it on today.
        parse(value)?.let { calendar.time = it }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            value = UtilDate.getDefaultDateInstance().format(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun findError(context: Context): String? {
        super.findError(context)?.let { return it }
        // Empty is accepted here because the required rule was checked above; non-empty text that
        // will not parse is an error.
        val date = parse(value) ?: return if (value.isNullOrEmpty()) null else context.getString(R.string.custom_form_error_date)
        val earliest = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Example: with minDaysForRequest 2 on the 10th, earliest is the 12th at 00:00, so the
            // 11th fails and the 12th passes.
            add(Calendar.DAY_OF_MONTH, formSettings.minDaysForRequest)
        }
        return if (date.before(earliest.time)) {
            context.getString(R.string.custom_form_error_min_days, formSettings.minDaysForRequest)
        } else {
            null
        }
    }

    private fun parse(value: String?): Date? =
        try {
            value?.let { UtilDate.getDefaultDateInstance().parse(it) }
        } catch (e: ParseException) {
            null
        }
}
