package de.cyverix.app.common

import java.util.Locale

object AppConstants {
    /** Base address of the race API; SharedPrefsManager.getApiBaseUrl lets a setting point elsewhere. */
    const val API_BASE_URL = "https://api.cyverix.invalid/"
    const val API_KEY = "mika-app"
    const val MEETING_ID = "demo-meeting"

    /** The device language, sent with every API call that returns texts. */
    @JvmField
    val PARAM_USER_LANG: String = Locale.getDefault().language

    const val AWS_TOPIC_PREFIX = "mika-"

    enum class AppEnvironmentEnum { TEST, STAGE, PROD }

    object UI {
        const val EVENT_LABEL_PADDING = 16
    }
}
