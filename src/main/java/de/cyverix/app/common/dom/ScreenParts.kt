package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One entry of the athlete screen's info grid: "apidata" text or a "button". */
class AthleteDetailInfoSection : Serializable {
    @Expose @SerializedName("type") var type: String? = null
    @Expose @SerializedName("key") var key: String = ""
    @Expose @SerializedName("label") var label: String? = null
    @Expose @SerializedName("visibilityIfEmpty") var visibilityIfEmpty: String? = null
}

/** One entry of the athlete screen's header. */
class AthleteDetailInfoSectionTop : Serializable {
    @Expose @SerializedName("key") var key: String = ""
}

/** Refresh intervals of the athlete screen, in seconds. */
class Intervals : Serializable {
    @Expose @SerializedName("splitResults") var splitResultsSec: Int = 30
}

class EventLocation : Serializable
class UserLocation : Serializable
class MapOptionsSection : Serializable

data class SplitsTableColumn(
    @Expose @SerializedName("key") val key: String = "",
    @Expose @SerializedName("label") val label: String = "",
    @Expose @SerializedName("alignmentPostLabel") val alignmentPostLabel: TextAlignment = TextAlignment.START,
    @Expose @SerializedName("checkWidthUsingStr") val checkWidthUsingStr: Boolean = false,
    @Expose @SerializedName("checkWidthUsingStrValue") val checkWidthUsingStrValue: String? = null
) : Serializable {
    /** The i18n key of the column's header. */
    val header: String get() = label

    val textAlignment: TextAlignment get() = alignmentPostLabel

    /** The text whose width fixes the column's width, when the column asks for one. */
    val widthTemplate: String? get() = if (checkWidthUsingStr) checkWidthUsingStrValue else null

    enum class TextAlignment {
        @SerializedName("start") START,
        @SerializedName("center") CENTER,
        @SerializedName("end") END
    }
}
