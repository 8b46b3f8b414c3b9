package de.cyverix.app.tracking.fragment

import androidx.fragment.app.Fragment
import de.cyverix.app.common.data.RaceInfoData

/**
 * The logged-in participant's race info.
 */
class TrackingInfoFragment : Fragment() {
    companion object {
        @JvmStatic
        fun onRaceInfoDataChanged(fragment: TrackingInfoFragment, raceInfo: RaceInfoData?) {
        }
    }
}
