package de.cyverix.app.map.fragments

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * The menu of the map's overlay categories and track groups.
 */
class PoiMenuFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun dispatchClick(fragment: PoiMenuFragment, view: View) {
        }
    }
}
