/*
 * The view is a single switch for metric units, built in code and checked from the stored setting.
 * A change is written under the key the switch's listener was given, and a dialog then confirms
 * the save. onSettingsDialogClick only dismisses that dialog.
 */
package de.cyverix.app.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.switchmaterial.SwitchMaterial
import de.cyverix.app.R
import de.cyverix.app.common.SharedPrefsManager

/**
 * The switches of the settings the app reads.
 */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SwitchMaterial(requireContext()).apply {
            // A view built in code has no layout params of its own, so they are set here to make
            // the switch span the container's width.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setText(R.string.settings_metric_units)
            // Inside apply, context is the switch's own, which was built from the fragment's
            // context.
            isChecked = SharedPrefsManager.areMetricUnitsEnabled(context)
            setOnCheckedChangeListener(SettingsCheckedChangeListener(this@SettingsFragment, SharedPrefsManager.KEY_METRIC_UNITS))
        }

    companion object {
        /** Stores the switch's setting and says when the athlete screen shows it. */
        @JvmStatic
        fun onSwitchCheckedChanged(key: String, fragment: SettingsFragment, button: CompoundButton, checked: Boolean) {
            // The key comes from the listener, so the same method can store any switch's setting.
            // apply makes the value readable in memory at once and writes it to disk later.
            SharedPrefsManager.getPrefs(fragment.requireContext()).edit().putBoolean(key, checked).apply()
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.settings_saved)
                .setPositiveButton(R.string.ok, SettingsDialogClickListener(0))
                .show()
        }

        @JvmStatic
        fun onSettingsDialogClick(dialog: DialogInterface, which: Int) {
            // Dismissing is all the OK button does, and the value of which is not checked.
            dialog.dismiss()
        }
    }
}
