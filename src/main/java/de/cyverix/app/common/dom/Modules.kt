/*
 * Gson-mapped module settings from the meeting config. MeetingModule carries the fields that every
 * module shares: type, caption key, colors and assets. It answers ColorGetter lookups from those
 * fields. The subclasses add nothing, except NewsModule, which adds a list of news categories.
 * Each category is a name and a URL, and every class here is Serializable.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.AppUtils
import java.io.Serializable

/**
 * The fields every module of the config shares; MeetingDataWorker.initModules picks the class by "type".
 */
open class MeetingModule : Serializable, ColorGetter {
    @Expose @SerializedName("type") var type: String? = null
    @Expose @SerializedName("captionTile") var captionTile: String? = null
    @Expose @SerializedName("colors") var colors: List<String>? = null
    @Expose @SerializedName("assets") var assets: Map<String, String> = emptyMap()

    /**
     * Returns null for any key that is not in the asset map.
     */
    override fun getAssetUrl(key: String): String? = assets[key]

    /**
     * Hands the possibly null color list, the index and the fallback to AppUtils.extractColor.
     */
    override fun getColor(colorIndex: Int, defaultValue: Int): Int = AppUtils.extractColor(colors, colorIndex, defaultValue)
}

class FavoritesModule : MeetingModule()
class LeaderboardModule : MeetingModule()
class SocialModule : MeetingModule()
class TextModule : MeetingModule()
class ImageModule : MeetingModule()
class WebViewModule : MeetingModule()
class TrackingModule : MeetingModule()
class SelfieModule : MeetingModule()

class NewsModule : MeetingModule() {
    @Expose @SerializedName("newsCategories") var newsCategories: List<NewsCategory>? = null
}

data class NewsCategory(
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("url") val url: String? = null
) : Serializable
