/*
 * Builds one checkbox per overlay category and track group, checked from the view model's switch
 * map, else the meeting's stored map preferences, else off. A tap records the new state in the
 * view model, updates the visible tracks when the entry is a track group, and writes the state
 * back to the meeting's preferences.
 */
package de.cyverix.app.map.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import de.cyverix.app.R
import de.cyverix.app.common.SharedPrefsManager
import de.cyverix.app.leaderboard.LeaderboardClickDispatcher
import de.cyverix.app.map.MapViewModel

/**
 * The menu of the map's overlay categories and track groups.
 */
class PoiMenuFragment : DialogFragment() {
    private val mapViewModel: MapViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_poi_menu, container, false)
        val app = mapViewModel.mikaApplication
        // Empty when no meeting is known, so entries then start from the view model or off.
        val stored = app.meetingId?.let { SharedPrefsManager.getMeetingPrefs(app, it).mapPreferences }.orEmpty()
        // Overlay categories are switched by their id, track groups by "_trackgroups<key>".
        val entries = app.overlayCategories.map { it.id to it.name } +
            app.meetingConfig?.global?.trackGroups.orEmpty().map { "_trackgroups${it.key}" to it.value.name }
        entries.forEach { (key, name) ->
            root.findViewById<LinearLayout>(R.id.poiMenuList).addView(CheckBox(inflater.context).apply {
                text = name ?: key
                // The tag carries the switch key to dispatchClick.
                tag = key
                isChecked = mapViewModel.activationStatusMap[key] ?: stored[key] as Boolean? ?: false
                setOnClickListener(LeaderboardClickDispatcher(1, this@PoiMenuFragment))
            })
        }
        return root
    }

    companion object {
        /** A tap on an entry: switches it in the map and stores the switch. */
        @JvmStatic
        fun dispatchClick(fragment: PoiMenuFragment, view: View) {
            val key = view.tag as String
            val active = (view as CheckBox).isChecked
            val mapViewModel = fragment.mapViewModel
            mapViewModel.activationStatusMap[key] = active
            // Only track-group keys match an entry here; overlay categories change just the switch
            // map.
            mapViewModel.mikaApplication.meetingConfig?.global?.trackGroups?.entries
                ?.find { "_trackgroups${it.key}" == key }?.let { mapViewModel.updateTracksForGroup(it) }
            val app = mapViewModel.mikaApplication
            // Without a meeting the switch lives only in the view model.
            val meetingId = app.meetingId ?: return
            val prefs = SharedPrefsManager.getMeetingPrefs(app, meetingId)
            prefs.mapPreferences[key] = active
            // The prefs are read, changed and written back as a whole.
            SharedPrefsManager.setMeetingPrefs(app, meetingId, prefs)
        }
    }
}
