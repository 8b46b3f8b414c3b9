package de.cyverix.app.map.fragments

import androidx.fragment.app.Fragment

/**
 * The map of the map module.
 */
class GoogleMapsFragment : Fragment() {
    fun refreshPadding(bottomPx: Int) {
    }
}
