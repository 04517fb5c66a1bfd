/*
 * Forces one line with marquee ellipsizing at construction, and the settings below are all needed
 * for the scroll to run.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls sideways (marquee) when it is longer than its room.
 */
class ScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without end; isSelected is set because a TextView runs its
        // marquee only while selected or focused.
        marqueeRepeatLimit = -1
        isSelected = true
    }
}
