/*
 * Holds the parsed meeting config together with a registry of module objects added after parsing.
 * Gson fills global and the raw modules map; registerModule then attaches parsed modules by name,
 * and getModuleByName returns null until that has happened. The registry is transient, so Gson and
 * Java serialization both skip it, and a config read back from JSON starts with no modules
 * registered.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The meeting's configuration: its global part and the raw module maps, which
 * MeetingDataWorker.initModules parses and registers by name.
 */
class MeetingConfig : Serializable {
    @Expose @SerializedName("global") var global: GlobalConfigGlobal? = null
    /**
     * Gson reads each module's JSON object into a map; getFirstModuleNameByType checks its "type"
     * entry, e.g. {"news1":{"type":"news"},"map":{"type":"map"}} gives "news1" for "news".
     */
    @Expose @SerializedName("modules") var modules: Map<String, Any>? = null
    @Expose @SerializedName("nextReloadTime") var nextReloadTime: Long = 0

    @Transient
    private var registeredModules: MutableMap<String, ColorGetter>? = null

    fun registerModule(name: String, module: ColorGetter) {
        // The registry is created on first use and keeps registration order; registering a name
        // again replaces the earlier module.
        val modules = registeredModules ?: LinkedHashMap<String, ColorGetter>().also { registeredModules = it }
        modules[name] = module
    }

    fun getModuleByName(name: String?): ColorGetter? = registeredModules?.get(name)

    /** The name of the first module of this type in config order, or "" when there is none. */
    fun getFirstModuleNameByType(type: String): String =
        modules?.entries?.firstOrNull { (it.value as? Map<*, *>)?.get("type") == type }?.key ?: ""
}

class GlobalConfigGlobal : Serializable {
    @Expose @SerializedName("languagesAvailable") var languagesAvailable: List<String>? = null
    /**
     * getEventOrDefault falls back to the "_default" entry; e.g. a missing key "10k" gives the
     * _default event, and a null map gives null.
     */
    @Expose @SerializedName("events") var events: Map<String, Event>? = null
    /**
     * 300 when the config leaves it out.
     */
    @Expose @SerializedName("updateInterval") var updateInterval: Int = 300
    @Expose @SerializedName("screenAthleteDetail") var screenAthleteDetail: ScreenAthleteDetail? = null
    @Expose @SerializedName("trackGroups") var trackGroups: Map<String, TrackGroup>? = null
    @Expose @SerializedName("maxFavorites") var maxFavorites: Int? = null
    @Expose @SerializedName("buttonCornerRadius") var buttonCornerRadius: Int? = null
    @Expose @SerializedName("iapEnabled") var iapEnabled: Boolean? = null
    @Expose @SerializedName("iapContent") var iapContent: List<IAPContent>? = null
    @Expose @SerializedName("staticUrls") var staticUrls: Map<String, String>? = null

    /** The event of this key, else the "_default" event. */
    fun getEventOrDefault(eventKey: String?): Event? = events?.get(eventKey) ?: events?.get(Event.KEY_DEFAULT)
}

class TrackGroup : Serializable {
    @Expose @SerializedName("name") var name: String? = null
    @Expose @SerializedName("tracks") var tracks: List<String>? = null
    @Expose @SerializedName("options") var options: Options = Options()

    class Options : Serializable {
        // false when the config leaves it out.
        @Expose @SerializedName("defaultActive") var defaultActive: Boolean = false
    }
}
