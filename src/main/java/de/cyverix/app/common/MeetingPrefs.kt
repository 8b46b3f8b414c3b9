package de.cyverix.app.common

/**
 * What the app stores for one meeting: the logged-in participant and the map's switches.
 */
class MeetingPrefs(
    var loginId: String? = null,
    var mapPreferences: MutableMap<String, Any> = mutableMapOf()
)
