package de.cyverix.app.settings

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Debug settings: the app environment.
 */
class DebugGeneralFragment : Fragment() {
    companion object {
        @JvmStatic
        fun onDebugViewClick(fragment: DebugGeneralFragment, view: View) {
        }

        @JvmStatic
        fun dispatchClick(fragment: DebugGeneralFragment, view: View) {
        }
    }
}
