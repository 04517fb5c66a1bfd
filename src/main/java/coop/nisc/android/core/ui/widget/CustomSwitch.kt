/*
 * A SwitchCompat whose listener interface drops the arguments, so a listener reads isChecked
 * itself.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that reports changes through a [CustomSwitchListener], which reads the new state from
 * [isChecked].
 */
class CustomSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchCompat(context, attrs) {

    interface CustomSwitchListener {
        fun onCheckedChanged()
    }

    /**
     * Replaces any earlier listener; null removes it. Changes made in code are reported too.
     */
    fun setListener(listener: CustomSwitchListener?) {
        // Each listener is wrapped in a lambda that ignores the button and state; a null listener
        // clears the platform listener.
        setOnCheckedChangeListener(listener?.let { { _, _ -> it.onCheckedChanged() } })
    }
}
