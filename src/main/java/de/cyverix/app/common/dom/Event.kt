/*
 * Models an event's display settings as a serializable, Gson-mapped data class whose constructor
 * fields all have defaults. Image assets are looked up by the string keys in the companion object,
 * and colours by integer positions in the colors list. Both lookups go through the ColorGetter
 * overrides. The display name prefers the event's own name and falls back to the name text of its
 * event definition.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable
import java.util.LinkedHashMap

data class Event(
    @SerializedName("name")
    @Expose
    private var name: String? = null,
    @SerializedName("eventlabelBorderWidth")
    @Expose
    var eventLabelBorderWidth: Int? = null,
    @SerializedName("eventlabelCornerRadius")
    @Expose
    var eventLabelCornerRadius: Int? = null,
    @SerializedName("userLocationEnabled")
    @Expose
    var userLocationEnabled: Boolean? = null,
    @SerializedName("myraceFeedbackCountdownSec")
    @Expose
    var myRaceFeedbackCountdownSec: Int? = null,
    @SerializedName("myraceStartStopRacetime")
    @Expose
    var myRaceStartStopRaceTime: Boolean? = null,
    @SerializedName("sponsorLinks")
    @Expose
    var sponsorLinks: List<SponsorLink>? = null,
    @SerializedName("iapEnabled")
    @Expose
    var iapEnabled: Boolean? = null,
    @SerializedName("gpsTrackingStartEnabled")
    @Expose
    var gpsTrackingStartEnabled: Boolean? = null,
    @SerializedName("eventDefinition")
    @Expose
    var eventDefinition: EventDefinition? = null,
    @SerializedName("colors")
    @Expose
    var colors: List<String>? = null,
    @SerializedName("assets")
    @Expose
    var assets: Map<String, String> = LinkedHashMap()
) : Serializable, ColorGetter {
    companion object {
        const val ASSET_IMG_FAVORITE: String = "imgFavorite"
        const val ASSET_IMG_FAVORITE_ACTIVE: String = "imgFavoriteActive"
        const val ASSET_IMG_CIRCLE_LIST: String = "imgCircleList"
        const val ASSET_IMG_SWITCH_MAP_EVENT: String = "imgSwitchMapEvent"
        const val ASSET_IMG_SWITCH_MAP_USER: String = "imgSwitchMapUser"
        const val ASSET_IMG_CIRCLE_MAP: String = "imgCircleMap"
        const val ASSET_IMG_CIRCLE_MAP_ACTIVE: String = "imgCircleMapActive"
        const val ASSET_IMG_LABEL_MAP: String = "imgLabelMap"

        /**
         * Each value is a position in colors, not a colour itself; for example COLOR_MAIN_TEXT
         * refers to the eighth entry.
         */
        const val COLOR_MAIN_FILTER_BUTTON: Int = 0
        const val COLOR_MAIN_FILTER_BUTTON_BORDER: Int = 1
        const val COLOR_MAIN_FILTER_BUTTON_TEXT: Int = 2
        const val COLOR_MAIN_FILTER_BUTTON_HIGHLIGHTED: Int = 3
        const val COLOR_MAIN_FILTER_BUTTON_BORDER_HIGHLIGHTED: Int = 4
        const val COLOR_MAIN_FILTER_BUTTON_TEXT_HIGHLIGHTED: Int = 5
        const val COLOR_MAIN_BACKGROUND: Int = 6
        const val COLOR_MAIN_TEXT: Int = 7
        const val COLOR_MAIN_SECONDARY_TEXT: Int = 8
        const val COLOR_EVENT_LABEL_BACKGROUND: Int = 9
        const val COLOR_EVENT_LABEL_BORDER: Int = 10
        const val COLOR_EVENT_LABEL_TEXT: Int = 11
        const val COLOR_EVENT_LABEL_DETAIL_SCREEN_BACKGROUND: Int = 12
        const val COLOR_EVENT_LABEL_DETAIL_SCREEN_BORDER: Int = 13
        const val COLOR_EVENT_LABEL_DETAIL_SCREEN_TEXT: Int = 14
        const val COLOR_TEXT_CIRCLE_LIST: Int = 15
        const val COLOR_TOP_RIGHT_LABEL_BACKGROUND: Int = 22
        const val COLOR_TOP_RIGHT_LABEL_BORDER: Int = 23
        const val COLOR_TOP_RIGHT_LABEL_TEXT: Int = 24
        const val COLOR_TEXT_CIRCLE_MAP: Int = 25
        const val COLOR_INFO_SECTION_TOP_BACKGROUND: Int = 26
        const val COLOR_INFO_SECTION_TOP_TEXT_NAME: Int = 27

        const val KEY_DEFAULT: String = "_default"
    }

    /**
     * Passes the same list, map and definition references to the new instance, so both events
     * share them and changing their contents affects both; only reassigning a field on one copy
     * stays independent.
     */
    fun clone(): Event {
        return Event(
            name, eventLabelBorderWidth, eventLabelCornerRadius, userLocationEnabled,
            myRaceFeedbackCountdownSec, myRaceStartStopRaceTime, sponsorLinks, iapEnabled, gpsTrackingStartEnabled,
            eventDefinition, colors, assets
        )
    }

    /**
     * Returns null for a missing key instead of throwing; for example,
     * getAssetUrl(ASSET_IMG_FAVORITE) yields the value stored under "imgFavorite".
     */
    override fun getAssetUrl(key: String): String? = if (assets.containsKey(key)) assets[key]!! else null
    override fun getColor(colorIndex: Int, defaultValue: Int): Int = AppUtils.extractColor(colors, colorIndex, defaultValue)

    /**
     * Returns name when set, otherwise the definition's name text, and null when both are absent.
     */
    fun getName(): String? {
        var n = name
        if (n == null) {
            n = eventDefinition?.getNameText()
        }
        return n
    }
}
