/*
 * Passes a switch toggle to SettingsFragment.onSwitchCheckedChanged along with the settings key
 * this listener was built with, so the one handler can tell switches apart by key.
 */
package de.cyverix.app.settings;

import android.widget.CompoundButton;

public final class SettingsCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingsFragment fragment;
   public final String key;

   public SettingsCheckedChangeListener(final SettingsFragment fragment, final String key) {
      this.key      = key;
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
      SettingsFragment.onSwitchCheckedChanged(key, fragment, button, isChecked);
   }
}
