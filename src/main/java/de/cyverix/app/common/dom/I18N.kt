package de.cyverix.app.common.dom

/**
 * Keys of the meeting's i18n strings that the app asks for by name.
 */
object I18N {
    enum class Key {
        SCREENATHLETEDETAIL_SPLIT,
        SCREENATHLETEDETAIL_DIFF,
        SCREENATHLETEDETAIL_TIME,
        SCREENATHLETEDETAIL_RACE_TIME,
        SCREENATHLETEDETAIL_FINISH_TIME,
        SCREENATHLETEDETAIL_TIMING_HINT,
        SCREENATHLETEDETAIL_MESSAGE_LOGGED_IN_ONLY_TRACK,
        FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES,
        IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_TITLE,
        IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_LINK;

        /** The key as the i18n strings name it, e.g. "screenathletedetail_split". */
        val key: String get() = name.lowercase()
    }
}
