/*
 * Holds the configuration for an athlete detail screen as a Gson-serializable data class in which
 * every property has a default value. The splits table is styled through a two-level map from row
 * tag to column key to CellProfile, and reserved keys supply fallbacks at each level. Colors and
 * asset URLs are read from the colors list and the assets map through the ColorGetter overrides,
 * with the companion constants as their indices and keys.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * By default the splits table has three columns: name, diffStr and timeStr. The last two set
 * checkWidthUsingStr, with the sample strings "00:00" and "00:00:00". The default row profiles
 * hold only _defaultRow mapped to _defaultCell with a plain CellProfile.
 */
data class ScreenAthleteDetail(
    @Expose @SerializedName("captionTile") val captionTile: String = "",
    @Expose @SerializedName("lightStatusbar") val lightStatusBar: Boolean = false,
    @Expose @SerializedName("infoSection") val infoSection: List<AthleteDetailInfoSection> = emptyList(),
    @Expose @SerializedName("infoSectionTop") val infoSectionTop: List<AthleteDetailInfoSectionTop> = emptyList(),
    @Expose @SerializedName("enableAddFavorites") val enableAddFavorites: Boolean = true,
    @Expose @SerializedName("setFinishMarkerToTrackLength") val setFinishMarkerToTrackLength: Boolean = true,
    @Expose @SerializedName("mapVisibility") val mapVisibility: MapVisibilityState = MapVisibilityState.PUBLIC,
    @Expose @SerializedName("intervals") val intervals: Intervals = Intervals(),
    @Expose @SerializedName("eventLocation") val eventLocation: EventLocation = EventLocation(),
    @Expose @SerializedName("userLocation") val userLocation: UserLocation = UserLocation(),
    @Expose @SerializedName("mapOptions") val mapOptions: List<MapOptionsSection> = emptyList(),
    @Expose @SerializedName("splitsTableColumns") val splitsTableColumns: List<SplitsTableColumn> = listOf(
        SplitsTableColumn(
            key = "name",
            label = I18N.Key.SCREENATHLETEDETAIL_SPLIT.key,
            alignmentPostLabel = SplitsTableColumn.TextAlignment.START,
            checkWidthUsingStr = false
        ),
        SplitsTableColumn(
            key = "diffStr",
            label = I18N.Key.SCREENATHLETEDETAIL_DIFF.key,
            alignmentPostLabel = SplitsTableColumn.TextAlignment.END,
            checkWidthUsingStr = true,
            checkWidthUsingStrValue = "00:00"
        ),
        SplitsTableColumn(
            key = "timeStr",
            label = I18N.Key.SCREENATHLETEDETAIL_TIME.key,
            alignmentPostLabel = SplitsTableColumn.TextAlignment.END,
            checkWidthUsingStr = true,
            checkWidthUsingStrValue = "00:00:00"
        )
    ),
    @Expose @SerializedName("splitsTableRowProfiles") val splitsTableRowProfiles: Map<String, Map<String, CellProfile>> = mapOf(
        KEY_DEFAULT_ROW to mapOf(KEY_DEFAULT_CELL to CellProfile())
    ),
    @Expose @SerializedName("colors") val colors: List<String> = emptyList(),
    @Expose @SerializedName("assets") val assets: Map<String, String> = emptyMap()
) : Serializable, ColorGetter {
    // Finds the row map for splitTag, then the columnKey entry in it, and falls back to that row's
    // _defaultCell entry. It returns null when the row tag is absent or the row has neither entry.
    // With the defaults, ("_defaultRow", "timeStr") yields the _defaultCell profile, while
    // ("finish", "name") yields null.
    fun getCellProfile(splitTag: String, columnKey: String): CellProfile? {
        return splitsTableRowProfiles[splitTag]?.get(columnKey) ?: splitsTableRowProfiles[splitTag]?.get(KEY_DEFAULT_CELL)
    }

    // Looks only in the _defaultRow row, which gives columnKey its own entry or the row's
    // _defaultCell. A new CellProfile() is returned when neither exists, for example if the
    // configured map has no _defaultRow, so callers never get null.
    fun getDefaultCellProfile(columnKey: String): CellProfile {
        return getCellProfile(KEY_DEFAULT_ROW, columnKey) ?: CellProfile()
    }

    // Returns the URL stored under key, or null when assets has no such key.
    override fun getAssetUrl(key: String) = if (assets.containsKey(key)) assets[key]!! else null

    // Passes the colors list, the index and the fallback value unchanged to AppUtils.extractColor.
    override fun getColor(colorIndex: Int, defaultValue: Int): Int = AppUtils.extractColor(colors, colorIndex, defaultValue)

    companion object {
        const val TYPE = "map"

        // These reserved keys name the fallback row and fallback cell used by getCellProfile and
        // getDefaultCellProfile.
        const val KEY_DEFAULT_ROW = "_defaultRow"
        const val KEY_DEFAULT_CELL = "_defaultCell"

        // Each value is an index into colors, passed as colorIndex to getColor.
        const val COLOR_BACKGROUND = 0
        const val COLOR_PRIMARY_TEXT = 1
        const val COLOR_SECONDARY_TEXT = 2
        const val COLOR_ADD_FAVORITES_BUTTON_BACKGROUND = 3
        const val COLOR_ADD_FAVORITES_BUTTON_BORDER = 4
        const val COLOR_ADD_FAVORITES_BUTTON_TEXT = 5
        const val COLOR_FAVORITES_BAR_BACKGROUND = 6
        const val COLOR_POI_BAR_BACKGROUND = 7
        const val COLOR_POI_BAR_TEXT = 8
        const val COLOR_TEXT_EMPTY_VALUE = 9
        const val COLOR_TOOLBAR_SHADOW = 10
        const val COLOR_TOOLBAR_BACKGROUND = 11
        const val COLOR_TOOLBAR_ITEMS = 12
        const val COLOR_TITLE_FONT_COLOR = 13
        const val COLOR_INFO_SECTION_POPOVER_BACKGROUND = 14
        const val COLOR_INFO_SECTION_POPOVER_TEXT = 15
        const val COLOR_MAP_PURCHASE_VIEW_BACKGROUND = 16
        const val COLOR_MAP_PURCHASE_MESSAGE_BACKGROUND = 17
        const val COLOR_MAP_PURCHASE_MESSAGE_HEADLINE_TEXT = 18
        const val COLOR_MAP_PURCHASE_MESSAGE_CONTENT_TEXT = 19
        const val COLOR_MAP_PURCHASE_MESSAGE_BUTTON_BACKGROUND = 20
        const val COLOR_MAP_PURCHASE_MESSAGE_BUTTON_TEXT = 21
        const val COLOR_MAP_DRAG_HANDLE = 22
        const val COLOR_MAP_PURCHASE_MESSAGE_SUBTITLE = 23
        const val COLOR_SEPARATOR_NAME_TOP = 24
        const val COLOR_SEPARATOR_NAME_BOTTOM = 25
        const val COLOR_SPLIT_LIST_HIGHLIGHT_BACKGROUND = 26
        const val COLOR_SPLIT_LIST_HIGHLIGHT_TEXT = 27

        // Each value is a key into assets, read through getAssetUrl.
        const val ASSET_IMG_MAP_BUTTON_BACK = "imgIconBack"
        const val ASSET_IMG_MAP_BUTTON_CENTER_ALL = "imgMapButtonCenterAll"
        const val ASSET_IMG_MAP_BUTTON_CENTER_ME = "imgMapButtonCenterMe"
        const val ASSET_IMG_MAP_BUTTON_ADD_FAVORITE = "imgMapButtonAddFavorite"
        const val ASSET_IMG_MAP_BUTTON_OVERLAYS = "imgMapButtonOverlays"
    }

    // The SerializedName values are the JSON strings matched to each constant. mapVisibility
    // defaults to PUBLIC.
    enum class MapVisibilityState {
        @Expose
        @SerializedName("public")
        PUBLIC,
        @Expose
        @SerializedName("loggedIn")
        LOGGED_IN,
        @Expose
        @SerializedName("never")
        NEVER
    }
}
