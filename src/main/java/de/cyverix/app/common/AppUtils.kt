package de.cyverix.app.common

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import de.cyverix.app.common.dom.Split
import java.util.Locale

object AppUtils {

    /** The color at colorIndex of a config's colors list ("RRGGBB" or "RRGGBBAA"), else defaultValue. */
    @JvmStatic
    fun extractColor(colors: List<String>?, colorIndex: Int, defaultValue: Int): Int =
        colors?.getOrNull(colorIndex)?.let { convertCSSToAndroidColor("#$it", defaultValue) } ?: defaultValue

    /** A CSS color "#RRGGBB" or "#RRGGBBAA" as an Android color int, else defaultValue. */
    @JvmStatic
    fun convertCSSToAndroidColor(css: String?, defaultValue: Int): Int {
        val hex = css?.trim()?.removePrefix("#") ?: return defaultValue
        return when (hex.length) {
            6 -> convertToAndroidColor(hex, defaultValue)
            8 -> convertToAndroidColor(hex.substring(6) + hex.substring(0, 6), defaultValue)
            else -> defaultValue
        }
    }

    /** An Android color "AARRGGBB" or "RRGGBB" as a color int, else defaultValue. */
    @JvmStatic
    fun convertToAndroidColor(hex: String?, defaultValue: Int): Int = try {
        if (hex == null || (hex.length != 6 && hex.length != 8)) defaultValue else Color.parseColor("#$hex")
    } catch (e: IllegalArgumentException) {
        defaultValue
    }

    @JvmStatic
    fun convertDpToPixel(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /** 300 gives "05:00", 3723 gives "1:02:03". */
    @JvmStatic
    fun convertSecondsToTimeString(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) else String.format(Locale.ROOT, "%02d:%02d", m, s)
    }

    /** Turns the "\n" escapes of an i18n text into line breaks and fills in its %-placeholders. */
    @JvmStatic
    fun formatString(text: String, vararg args: Any?): String {
        val lines = text.replace("\\n", "\n")
        return if (args.isEmpty()) lines else String.format(lines, *args)
    }

    /** The URL of a configured image, or null when none is configured. */
    @JvmStatic
    fun getImageUrl(url: String?): String? = url?.trim()?.ifEmpty { null }

    @JvmStatic
    fun getEventLabelBackground(backgroundColor: Int, cornerRadius: Int, strokeColor: Int, strokeThickness: Int?): GradientDrawable =
        GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = cornerRadius.toFloat()
            setStroke(convertDpToPixel(strokeThickness ?: 0), strokeColor)
        }

    /** The length of the track that the splits run along: the distance of its last split, in km. */
    @JvmStatic
    fun calculateTrackLengthKM(splits: List<Split>): Double = (splits.maxOfOrNull { it.distance ?: 0 } ?: 0) / 1000.0
}
