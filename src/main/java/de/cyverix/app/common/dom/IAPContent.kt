/*
 * Gson model of one in-app product in the config: its store product ID, the features it unlocks
 * and the i18n keys of its lock screen. Features are read as enum constants by their serialized
 * names.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An in-app product of the meeting and the features that it unlocks.
 */
class IAPContent : Serializable {
    @Expose @SerializedName("productID") var productID: String = ""
    @Expose @SerializedName("features") var features: List<IAPFeatures> = emptyList()
    @Expose @SerializedName("strings") var strings: Strings = Strings()

    enum class IAPFeatures {
        // The JSON value "map" reads as MAP; Gson reads any other value as null in the list.
        @SerializedName("map") MAP
    }

    /** i18n keys of the lock screen texts. */
    class Strings : Serializable {
        @Expose @SerializedName("lockscreenTitle") var lockscreenTitle: String = ""
        @Expose @SerializedName("lockscreenDescription") var lockscreenDescription: String = ""
        @Expose @SerializedName("lockscreenButtonBuyTitle") var lockscreenButtonBuyTitle: String = ""
        @Expose @SerializedName("placeholderPrice") var placeholderPrice: String? = null
        @Expose @SerializedName("placeholderPackageName") var placeholderPackageName: String? = null
    }
}
