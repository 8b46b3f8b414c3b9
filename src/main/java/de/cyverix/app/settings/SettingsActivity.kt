package de.cyverix.app.settings

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The settings screen.
 */
class SettingsActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun onSettingsViewClick(activity: SettingsActivity, view: View) {
        }
    }
}
