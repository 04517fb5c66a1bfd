/*
 * Draws a filled circle behind the image, centred in the padded area, with half of that area's
 * shorter side as its radius.
 */
package coop.nisc.android.core.smarthubwifi.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import coop.nisc.android.core.R

/**
 * An image drawn over a filled circle that fits the view's content area.
 */
class CircleBackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.circle_image_background)
    }

    override fun onDraw(canvas: Canvas) {
        // Example: a 100 by 60 view with 10 padding on every side leaves an 80 by 40 area, so the
        // circle has radius 20 and is centred at (50, 30).
        val width = width - paddingLeft - paddingRight
        val height = height - paddingTop - paddingBottom
        canvas.drawCircle(
            paddingLeft + width / 2f,
            paddingTop + height / 2f,
            minOf(width, height) / 2f,
            circlePaint,
        )
        // The circle is drawn first so that the image lands on top of it.
        super.onDraw(canvas)
    }
}
