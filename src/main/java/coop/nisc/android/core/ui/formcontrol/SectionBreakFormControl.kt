/*
 * A heading-only control. It shows the label built by FormControl, ignores any value written to
 * it, and never reports an error, even when its setting is required.
 */
package coop.nisc.android.core.ui.formcontrol

import android.content.Context
import android.view.View

/** A heading that starts a new part of the form; it holds no value. */
class SectionBreakFormControl : FormControl() {

    override var value: String?
        get() = null
        set(@Suppress("UNUSED_PARAMETER") value) {}

    override fun createInput(context: Context): View? = null

    override fun findError(context: Context): String? = null
}
