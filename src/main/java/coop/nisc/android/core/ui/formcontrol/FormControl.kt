/*
 * The base of the custom form's fields. buildView must run first: it stores the setting and form
 * settings that subclasses read. It also lays out the label, the help text, the input from
 * createInput and a hidden error line. validate asks findError, which subclasses extend, and then
 * shows or hides the error line. toBundle returns value for the saved state.
 */
package coop.nisc.android.core.ui.formcontrol

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings
import coop.nisc.android.core.pojo.contactus.FormControlSetting

/**
 * One field of a custom contact form, built from its [FormControlSetting]: a block (id
 * `container`) holding the label, the help text, the input and an error line.
 */
abstract class FormControl {

    protected lateinit var setting: FormControlSetting
    protected lateinit var formSettings: ContactUsFormSettings
    /**
     * Null until buildView runs; before then, validate only returns the error.
     */
    private var errorView: TextView? = null

    /** The entered value; null when nothing is entered. */
    abstract var value: String?

    protected abstract fun createInput(context: Context): View?

    /** Builds the control's views and adds them to [parent]. */
    open fun buildView(context: Context?, parent: ViewGroup, setting: FormControlSetting, formSettings: ContactUsFormSettings) {
        // Falls back to the parent's context when none is given.
        val ctx = context ?: parent.context
        this.setting = setting
        this.formSettings = formSettings
        // 16dp on the sides and half of that, 8dp, at the top and bottom.
        val padding = (16 * ctx.resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply {
            id = R.id.container
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        // A required control with no label still gets " *", so the label row still shows.
        val label = setting.label.orEmpty() + if (setting.required) " *" else ""
        if (label.isNotEmpty()) {
            root.addView(TextView(ctx).apply {
                text = label
                setTypeface(typeface, Typeface.BOLD)
            })
        }
        if (!setting.helpText.isNullOrEmpty()) {
            root.addView(TextView(ctx).apply { text = setting.helpText })
        }
        // Controls with no input, such as section breaks, add nothing here.
        createInput(ctx)?.let { root.addView(it) }
        errorView = TextView(ctx).apply {
            setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_red_dark))
            visibility = View.GONE
        }
        root.addView(errorView)
        parent.addView(root)
    }

    /** The value as it is kept in the saved state. */
    fun toBundle(): String? = value

    /** Checks the value and shows the problem under the control; null when the value is fine. */
    fun validate(context: Context?): String? {
        // Without a context no check runs, and the value counts as fine.
        val ctx = context ?: return null
        val error = findError(ctx)
        errorView?.apply {
            text = error
            visibility = if (error == null) View.GONE else View.VISIBLE
        }
        return error
    }

    protected open fun findError(context: Context): String? =
        if (setting.required && value.isNullOrBlank()) {
            context.getString(R.string.custom_form_error_required, setting.label.orEmpty())
        } else {
            null
        }
}
