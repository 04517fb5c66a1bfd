/*
 * A multi-line EditText control. A value set before the view exists waits in pending and is copied
 * in by createInput.
 */
package coop.nisc.android.core.ui.formcontrol

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText

/** Free text over several lines. */
class TextAreaFormControl : FormControl() {

    private var editText: EditText? = null
    private var pending: String? = null

    override var value: String?
        get() = (editText?.text?.toString() ?: pending)?.trim()?.takeIf { it.isNotEmpty() }
        set(value) {
            pending = value
            editText?.setText(value.orEmpty())
        }

    override fun createInput(context: Context): View =
        EditText(context).also {
            it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            it.minLines = 3
            it.setText(pending.orEmpty())
            editText = it
        }
}
