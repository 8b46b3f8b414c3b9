/*
 * Shows, as plain text, the race info stored for the application's current meeting. The DAO's
 * LiveData is observed for the lifetime of the fragment's view, and onRaceInfoDataChanged formats
 * each row it delivers into the text view.
 */
package de.cyverix.app.tracking.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.home.DispatchingObserver

/**
 * The logged-in participant's race info.
 */
class TrackingInfoFragment : Fragment() {
    private val mikaApplication: MikaApplication get() = requireActivity().application as MikaApplication

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mikaApplication.database.raceInfoDao().getRaceInfo(mikaApplication.meetingId)
            .observe(viewLifecycleOwner, DispatchingObserver(2, this))
    }

    companion object {
        @JvmStatic
        fun onRaceInfoDataChanged(fragment: TrackingInfoFragment, raceInfo: RaceInfoData?) {
            (fragment.view as TextView).text = raceInfo?.let {
                // The event's display name is looked up in the meeting config by eventKey. If the
                // config, the event or the name is missing, the raw key is shown instead.
                val event = fragment.mikaApplication.meetingConfig?.global?.events?.get(it.eventKey)?.getName()
                fragment.getString(R.string.race_info, it.lastname, it.idParticipant, event ?: it.eventKey)
            }
        }
    }
}
