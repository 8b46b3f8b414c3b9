/*
 * A round participant button built on a text view, whose text shows initials or a rank. Two
 * drawables stand for the selected and unselected states, and the mode setters swap between them.
 * onDraw strokes a ring clockwise from the top, with a sweep of progress times 360 degrees.
 * Callers set progress from the current and track distance. participantId and eventKey are only
 * stored here for callers.
 */
package de.cyverix.app.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity

/**
 * A round participant button: initials (or a rank) on a circle image, with a progress ring around it.
 */
class InitialsButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MikaTextView(context, attrs) {
    var participantId: String? = null
    var eventKey: String? = null
    var initials: String?
        get() = text?.toString()
        set(value) {
            text = value
        }

    var backgroundSelected: Drawable? = null
        set(value) {
            field = value
            // Shows the drawable at once only when it matches the current state; otherwise
            // setToSelectedMode picks it up later.
            if (isSelected) background = value
        }
    var backgroundUnselected: Drawable? = null
        set(value) {
            field = value
            if (!isSelected) background = value
        }

    /** Share of the track covered, 0 to 1. */
    var progress = 0f
        private set
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // A 3 dp stroke turned into pixels, e.g. 9 px at density 3.
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }

    init {
        gravity = Gravity.CENTER
        // At least 48 dp on each side, e.g. 144 px at density 3.
        val size = (48 * resources.displayMetrics.density).toInt()
        minWidth = size
        minHeight = size
    }

    fun setProgress(currentKm: Double?, trackKm: Double) {
        // Example: 5.25 km of a 21.1 km track gives about 0.249. A null position or a track length
        // of 0 or less gives 0. A position past the end is clamped to 1.
        progress = if (currentKm == null || trackKm <= 0) 0f else (currentKm / trackKm).toFloat().coerceIn(0f, 1f)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setToSelectedMode() {
        isSelected = true
        // Keeps the current background when no selected drawable is set.
        background = backgroundSelected ?: background
    }

    fun setToUnSelectedMode() {
        isSelected = false
        background = backgroundUnselected ?: background
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress > 0f) {
            // The stroke is centred on the oval's edge, so insetting by half its width keeps the
            // ring inside the view bounds.
            val inset = progressPaint.strokeWidth / 2
            // -90 degrees is 12 o'clock; progress 0.25 sweeps 90 degrees, to 3 o'clock.
            canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, 360f * progress, false, progressPaint)
        }
    }
}
