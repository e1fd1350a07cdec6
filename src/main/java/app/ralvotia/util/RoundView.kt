package app.ralvotia.util

import android.graphics.drawable.GradientDrawable

/**
 * A rounded background of one colour, with an optional 1dp outline in strokeColor.
 */
class RoundView(color: Int, radius: Float, stroke: Boolean = false, strokeColor: Int = 0) : GradientDrawable() {
    init {
        setColor(color)
        cornerRadius = radius
        if (stroke) setStroke(Utils.getRadius(1f).toInt(), strokeColor)
    }
}
