/*
 * A spinner over the setting's options with a prompt at position 0, so each spinner position is
 * the option index plus one. A value set before the spinner exists is held in pending and applied
 * when createInput builds it.
 */
package coop.nisc.android.core.ui.formcontrol

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import coop.nisc.android.core.R

/** One of the setting's options; the first entry is a prompt that counts as no value. */
class DropdownFormControl : FormControl() {

    private var spinner: Spinner? = null
    private var pending: String? = null

    private val options: List<String>
        get() = setting.options.orEmpty()

    override var value: String?
        get() = spinner.let { s -> if (s == null) pending else options.getOrNull(s.selectedItemPosition - 1) }
        set(value) {
            pending = value
            // A value that is not among the options gives indexOf -1, which selects position 0,
            // the prompt.
            spinner?.setSelection(options.indexOf(value) + 1)
        }

    override fun createInput(context: Context): View =
        Spinner(context).also {
            val items = listOf(context.getString(R.string.custom_form_select_one)) + options
            it.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            it.setSelection(options.indexOf(pending) + 1)
            spinner = it
        }
}
