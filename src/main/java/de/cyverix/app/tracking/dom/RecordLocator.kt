package de.cyverix.app.tracking.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A participant's booking as the API finds it by its record locator id.
 */
class RecordLocator(
    @Expose @SerializedName("idParticipant") val idParticipant: String? = null,
    @Expose @SerializedName("lastname") val lastname: String? = null,
    @Expose @SerializedName("meetingId") val meetingId: String? = null,
    @Expose @SerializedName("eventKey") val eventKey: String? = null
)
