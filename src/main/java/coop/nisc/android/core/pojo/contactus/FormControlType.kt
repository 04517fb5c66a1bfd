/*
 * Maps each kind of custom form control to a factory, so a form builds its controls from the type
 * alone.
 */
package coop.nisc.android.core.pojo.contactus

import coop.nisc.android.core.ui.formcontrol.DateFormControl
import coop.nisc.android.core.ui.formcontrol.DropdownFormControl
import coop.nisc.android.core.ui.formcontrol.FormControl
import coop.nisc.android.core.ui.formcontrol.SectionBreakFormControl
import coop.nisc.android.core.ui.formcontrol.StaticTextFormControl
import coop.nisc.android.core.ui.formcontrol.TextAreaFormControl

/** The kind of control a custom form shows for a setting. */
enum class FormControlType {
    /**
     * Each entry needs its own branch in createFormControl. Because that when is exhaustive,
     * adding an entry without a branch fails to compile.
     */
    DATE,
    DROPDOWN,
    SECTION_BREAK,
    STATIC_TEXT_VALUE,
    TEXT_AREA;

    /** A new control of this kind. */
    fun createFormControl(): FormControl = when (this) {
        // Each call builds a new control, so two settings of the same kind never share an
        // instance.
        DATE -> DateFormControl()
        DROPDOWN -> DropdownFormControl()
        SECTION_BREAK -> SectionBreakFormControl()
        STATIC_TEXT_VALUE -> StaticTextFormControl()
        TEXT_AREA -> TextAreaFormControl()
    }
}
