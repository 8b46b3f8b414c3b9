package de.cyverix.app.map

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.SharedPrefsManager
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackGroup
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State of the map module shared by the athlete screen, the map and the POI menu.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {
    val mikaApplication = application as MikaApplication

    /** The participant whose details the bottom sheet shows; set from any thread. */
    val selectedParticipantId = MutableStateFlow<String?>(null)
    var followParticipant = true
    val triggerMapOverviewZoom = MutableLiveData<Boolean>()
    val myLocationEnabled = MutableLiveData<Boolean>()

    val premiumStatus = MutableLiveData(PremiumStatus.DISABLED)
    val listOfIapDisabledEvents: MutableList<String> = CopyOnWriteArrayList()

    /** The participants of the favorites bar, in bar order. */
    val participantIds: MutableList<String> = CopyOnWriteArrayList()

    /** Switches of the map's overlay categories and track groups ("_trackgroups<key>"), by key. */
    val activationStatusMap: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** The tracks that the map shows. */
    val visibleTrackIds = MutableLiveData<Set<String>>(emptySet())

    val splitResultsLiveData: LiveData<List<SplitResultData>> get() = mikaApplication.splitResults

    /** Shows or hides the group's tracks as its switch says. */
    fun updateTracksForGroup(trackGroup: Map.Entry<String, TrackGroup>) {
        val tracks = trackGroup.value.tracks.orEmpty()
        val visible = visibleTrackIds.value.orEmpty()
        visibleTrackIds.value = (
            if (activationStatusMap["_trackgroups${trackGroup.key}"] == true) visible + tracks else visible - tracks.toSet()
        )
    }

    /**
     * A result is locked while the map is for sale and not bought, unless its event is free or it is
     * the logged-in participant's own.
     */
    fun needPremiumLock(splitResult: SplitResultData?): Boolean {
        if (splitResult == null || premiumStatus.value != PremiumStatus.UNPURCHASED) return false
        if (listOfIapDisabledEvents.contains(splitResult.eventKey)) return false
        val meetingId = mikaApplication.meetingId ?: return true
        return SharedPrefsManager.getMeetingPrefs(mikaApplication, meetingId).loginId != splitResult.idParticipant
    }

    companion object {
        enum class PremiumStatus { DISABLED, UNPURCHASED, PURCHASED }
    }
}
