/*
 * Gson wrappers that each read one JSON array: overlay categories, overlays or tracks.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.data.OverlayData
import de.cyverix.app.common.data.TrackData

/**
 * A missing key leaves the empty default, since all-default parameters give Gson a no-argument
 * constructor.
 */
class OverlayCategoryList(@Expose @SerializedName("overlayCategories") val overlayCategories: List<OverlayCategoryData> = emptyList())

class OverlayList(@Expose @SerializedName("overlays") val overlays: List<OverlayData> = emptyList())

class TrackList(@Expose @SerializedName("tracks") val tracks: List<TrackData> = emptyList())
