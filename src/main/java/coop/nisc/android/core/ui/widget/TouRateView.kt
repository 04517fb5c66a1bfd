/*
 * Holds one CustomSwitch labelled with the rate name and checked from enabled; callers read its
 * state through the public switch and tell rates apart by rateType, which the view only stores.
 */
package coop.nisc.android.core.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

/** A time-of-use rate in the usage settings: a switch named after the rate, on when the rate is shown. */
@SuppressLint("ViewConstructor")
class TouRateView(val rateType: String, rateName: String, enabled: Boolean, context: Context) : LinearLayout(context) {

    val switch: CustomSwitch = CustomSwitch(context)

    init {
        orientation = VERTICAL
        switch.text = rateName
        switch.isChecked = enabled
        addView(switch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
