package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A participant's result as the API reports it, with one entry per passed or coming split.
 */
class SplitResultData(
    @Expose @SerializedName("idParticipant") val idParticipant: String = "",
    @Expose @SerializedName("displayName") val displayName: String? = null,
    @Expose @SerializedName("displayNameShort") val displayNameShort: String? = null,
    @Expose @SerializedName("club") val club: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null,
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("startTime") val startTime: Long? = null,
    @Expose @SerializedName("finishTimeSec") val finishTimeSec: Long? = null,
    @Expose @SerializedName("idTrack") val idTrack: String? = null,
    @Expose @SerializedName("splits") val splits: List<Split>? = null,
    @Expose @SerializedName("additionalFields") val additionalFields: List<String>? = null
) : Serializable {

    /** The distance of the last split passed, in km; null before the first one. */
    fun calculateCurrentEstimatedKm(): Double? =
        splits?.lastOrNull { it.timeStr != null }?.let { (it.distance ?: 0) / 1000.0 }

    /** The splits of this result, from start to finish. */
    fun toSplitResult(): List<Split> = splits.orEmpty()

    fun extractStringByReflection(fieldName: String): String? = readField(this, fieldName)

    companion object {
        /** The named field of obj as text, or null when there is no such field or it is null. */
        fun readField(obj: Any, fieldName: String): String? = try {
            obj.javaClass.getDeclaredField(fieldName).run {
                isAccessible = true
                get(obj)?.toString()
            }
        } catch (e: NoSuchFieldException) {
            null
        }
    }
}

class Split(
    @Expose @SerializedName("key") val key: String = "",
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("distance") val distance: Int? = null,
    @Expose @SerializedName("timeStr") val timeStr: String? = null,
    @Expose @SerializedName("diffStr") val diffStr: String? = null,
    @Expose @SerializedName("metersH") val metersH: Int? = null
) : Serializable {
    fun getFieldByReflection(fieldName: String): String? = SplitResultData.readField(this, fieldName)
}

/** The split tags carried in a result's additionalFields: split key to its tags. */
class TagMap {
    @Expose var splitTags: Map<String, List<String>>? = null
}
