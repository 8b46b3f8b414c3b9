package de.cyverix.app.leaderboard.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.dom.EventDefinition

/** A row of the leaderboard: a participant's time at a split and its gap to the leader. */
class Leader(
    @Expose @SerializedName("idParticipant") val idParticipant: String = "",
    @Expose @SerializedName("displayName") val displayName: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null,
    @Expose @SerializedName("splitTime") val splitTime: String? = null,
    @Expose @SerializedName("splitDiff") val splitDiff: String? = null
)

/** A page of leaders, with the number of leaders that match in all. */
class Leaders(
    @Expose @SerializedName("leaders") val leaders: List<Leader> = emptyList(),
    @Expose @SerializedName("total") val total: Int = 0
)

class AgeGroups(@Expose @SerializedName("eventDefinition") val eventDefinition: EventDefinition? = null)

class EventSplits(@Expose @SerializedName("splitConfigs") val splitConfigs: List<EventSplitConfig>? = null)

class EventSplitConfig(
    @Expose @SerializedName("key") val key: String = "",
    @Expose @SerializedName("name") val name: String? = null
) {
    override fun toString(): String = name ?: key
}
