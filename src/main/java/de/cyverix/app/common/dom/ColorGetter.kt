package de.cyverix.app.common.dom

/**
 * A part of the config that carries its own colors and asset URLs.
 */
interface ColorGetter {
    fun getAssetUrl(key: String): String?

    fun getColor(colorIndex: Int, defaultValue: Int): Int
}
