/*
 * Gson models of the API's event list, with each event's key, name and age groups, plus the shape
 * of a sponsor link. Kotlin generates a no-argument constructor for these classes, which Gson
 * uses, so fields absent from the JSON keep their initial values.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An event as the API defines it: its key, its name and its age groups. */
class EventDefinition : Serializable {
    @Expose @SerializedName("key") var key: String = ""
    @Expose @SerializedName("name") var name: String? = null
    @Expose @SerializedName("ageGroups") var ageGroups: List<AgeGroup>? = null

    fun getNameText(): String? = name
}

class EventDefinitionList : Serializable {
    @Expose @SerializedName("events") var events: List<EventDefinition> = emptyList()
}

class AgeGroup : Serializable {
    @Expose @SerializedName("key") var key: String = ""
    @Expose @SerializedName("name") var name: String? = null

    /**
     * With name null, an age group keyed "M30" prints as "M30".
     */
    override fun toString(): String = name ?: key
}

class SponsorLink : Serializable {
    @Expose @SerializedName("iconUrl") var iconUrl: String? = null
    @Expose @SerializedName("imgDetailScreen") var imgDetailScreen: String? = null
    @Expose @SerializedName("link") var link: String? = null
    @Expose @SerializedName("displayTime") var displayTime: Long = 0
    /**
     * A sponsor link without durationMs keeps 5000.
     */
    @Expose @SerializedName("durationMs") var durationMs: Long = 5000
}
