/*
 * A BottomSheetBehavior that adds the bottom system-bar and gesture inset to whatever peek height
 * is set, so the peeking part stays clear of the bars. Callers set the peek height as usual, and
 * applyWindowInsets stores the latest bottom inset. Both paths recompute through updatePeekHeight,
 * so they may be called in either order. The from helper returns the behavior attached to a view,
 * but only if it is this type.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.view.WindowInsetsCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

class EdgeToEdgeBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    constructor() : super()
    constructor( context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var bottomInset: Int = 0

    /**
     * Peek height without the inset. The value given to super is this plus bottomInset,
     * e.g. 100 + 48 = 148, or PEEK_HEIGHT_AUTO unchanged.
     */
    private var basePeekHeight: Int = peekHeight

    override fun setPeekHeight(peekHeight: Int) {
        this.basePeekHeight = peekHeight
        updatePeekHeight()
    }

    /**
     * Each call replaces the stored inset rather than adding to it, because the value sent to
     * super is rebuilt from basePeekHeight every time.
     */
    fun applyWindowInsets(insets: WindowInsetsCompat) {
        insets.getInsets(systemBarFlag or gestureFlag).also {
            bottomInset = it.bottom
        }

        updatePeekHeight()
    }

    private fun updatePeekHeight() {
        super.setPeekHeight(if (basePeekHeight == PEEK_HEIGHT_AUTO) PEEK_HEIGHT_AUTO else basePeekHeight + bottomInset)
    }

    companion object {
        fun <V : View> from(view: V): EdgeToEdgeBottomSheetBehavior<V> {
            val behavior = BottomSheetBehavior.from(view)
            // A plain BottomSheetBehavior on the view is rejected with IllegalArgumentException,
            // so the unchecked cast below only ever sees this type.
            if (behavior !is EdgeToEdgeBottomSheetBehavior) {
                throw IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior")
            }
            @Suppress("UNCHECKED_CAST")
            return behavior as EdgeToEdgeBottomSheetBehavior<V>
        }
    }
}
