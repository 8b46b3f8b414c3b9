package de.cyverix.app.settings

import android.content.DialogInterface
import android.widget.CompoundButton
import androidx.fragment.app.Fragment

/**
 * The switches of the settings the app reads.
 */
class SettingsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun onSwitchCheckedChanged(key: String, fragment: SettingsFragment, button: CompoundButton, checked: Boolean) {
        }

        @JvmStatic
        fun onSettingsDialogClick(dialog: DialogInterface, which: Int) {
        }
    }
}
