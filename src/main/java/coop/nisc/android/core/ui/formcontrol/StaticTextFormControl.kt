/*
 * Shows a value in a plain TextView. value is kept in text, so a value set before the view exists
 * appears once createInput builds it, and later writes update the view directly.
 */
package coop.nisc.android.core.ui.formcontrol

import android.content.Context
import android.widget.TextView

/** A value the member cannot change, such as the account number. */
open class StaticTextFormControl : FormControl() {

    private var textView: TextView? = null
    private var text: String? = null

    override var value: String?
        get() = text
        set(value) {
            text = value
            textView?.text = value
        }

    override fun createInput(context: Context): TextView =
        TextView(context).also {
            it.text = text
            textView = it
        }
}
