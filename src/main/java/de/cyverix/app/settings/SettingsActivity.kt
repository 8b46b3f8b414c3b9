/*
 * Shows SettingsFragment in the container and sends the close and debug buttons through one
 * dispatcher. onSettingsViewClick swaps in DebugGeneralFragment for the debug button and finishes
 * the activity for any other view.
 */
package de.cyverix.app.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.R
import de.cyverix.app.map.widget.ViewClickDispatcher

/**
 * The settings screen: SettingsFragment, and DebugGeneralFragment behind its debug button.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<View>(R.id.settingsClose).setOnClickListener(ViewClickDispatcher(4, this))
        findViewById<View>(R.id.settingsDebug).setOnClickListener(ViewClickDispatcher(4, this))
        // This runs only on first creation, because after recreation the fragment manager restores
        // whichever fragment was showing. Replacing it again would throw away the debug screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingsContainer, SettingsFragment()).commit()
        }
    }

    companion object {
        @JvmStatic
        fun onSettingsViewClick(activity: SettingsActivity, view: View) {
            if (view.id == R.id.settingsDebug) {
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.settingsContainer, DebugGeneralFragment()).addToBackStack(null).commit()
            } else {
                activity.finish()
            }
        }
    }
}
