// STAND-IN for the Google Maps view, which cannot run here: a plain area in the map's colour that
// keeps the padding the bottom sheet gives it. Like the map, it fetches the split results of the
// favorites bar's participants, once a participant is selected and then at the screen's interval.
package de.cyverix.app.map.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import de.cyverix.app.R
import de.cyverix.app.map.MapViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The map of the map module.
 */
class GoogleMapsFragment : Fragment() {
    private val mapViewModel: MapViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundResource(R.color.map_stand_in) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The bar is complete once its participant is selected.
            mapViewModel.selectedParticipantId.filterNotNull().first()
            val app = mapViewModel.mikaApplication
            var participantIds = mapViewModel.participantIds.toList()
            while (true) {
                participantIds.forEach { app.requestSplitCalls(it) }
                delay((app.meetingConfig?.global?.screenAthleteDetail?.intervals?.splitResultsSec ?: 30) * 1000L)
                // The selected participant's sheet refreshes its own result (refreshSplitStatus).
                participantIds = mapViewModel.participantIds.filter { it != mapViewModel.selectedParticipantId.value }
            }
        }
    }

    /** Keeps the map's content above the bottom sheet, whose top edge is at bottomSheetTop. */
    fun refreshPadding(bottomSheetTop: Int) {
        view?.run { setPadding(0, 0, 0, (height - bottomSheetTop).coerceAtLeast(0)) }
    }
}
