/*
 * Holds a cell's background and text colour strings, mapped by Gson under the same JSON names.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CellProfile(
    @SerializedName("colorBg")
    @Expose
    val colorBg: String = "00FFFFFF",
    @SerializedName("colorText")
    @Expose
    val colorText: String = "FFFF00FF"
) : Serializable
