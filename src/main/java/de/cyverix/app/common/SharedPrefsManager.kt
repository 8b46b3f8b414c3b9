/*
 * Reads and writes the app's settings, all in the private SharedPreferences file "mika_settings".
 * Plain settings fall back to defaults when unset. Each meeting's MeetingPrefs is stored as one
 * JSON string under a key built from the meeting ID.
 */
package de.cyverix.app.common

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's stored settings, in one SharedPreferences file.
 */
object SharedPrefsManager {
    const val PREFS_NAME = "mika_settings"
    const val KEY_METRIC_UNITS = "metric_units"
    const val KEY_APP_ENVIRONMENT = "app_environment"
    const val KEY_API_BASE_URL = "api_base_url"
    const val KEY_SNS_ENDPOINT = "sns_endpoint"

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun areMetricUnitsEnabled(context: Context): Boolean = getPrefs(context).getBoolean(KEY_METRIC_UNITS, true)

    @JvmStatic
    fun getUnitString(context: Context): String = if (areMetricUnitsEnabled(context)) "km" else "mi"

    @JvmStatic
    fun getAppEnvironment(context: Context): AppConstants.AppEnvironmentEnum =
        AppConstants.AppEnvironmentEnum.valueOf(
            getPrefs(context).getString(KEY_APP_ENVIRONMENT, null) ?: AppConstants.AppEnvironmentEnum.PROD.name
        )

    @JvmStatic
    fun getApiBaseUrl(context: Context): String =
        getPrefs(context).getString(KEY_API_BASE_URL, null) ?: AppConstants.API_BASE_URL

    /** Address of the SNS service; null means AWS's own for AWSUtils.REGION. */
    @JvmStatic
    fun getSnsEndpoint(context: Context): String? = getPrefs(context).getString(KEY_SNS_ENDPOINT, null)

    @JvmStatic
    fun getMeetingPrefs(context: Context, meetingId: String): MeetingPrefs =
        getPrefs(context).getString("meeting_$meetingId", null)?.let { Gson().fromJson(it, MeetingPrefs::class.java) } ?: MeetingPrefs()

    @JvmStatic
    fun setMeetingPrefs(context: Context, meetingId: String, meetingPrefs: MeetingPrefs) {
        // apply writes to disk in the background, while later reads see the new value at once.
        getPrefs(context).edit().putString("meeting_$meetingId", Gson().toJson(meetingPrefs)).apply()
    }
}
