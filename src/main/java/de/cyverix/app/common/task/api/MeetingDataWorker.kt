/*
 * A background worker that loads a meeting's configuration, translated strings, map overlays and
 * tracks, stores them through the repositories and hands them to the application object. doWork
 * checks the input and decides whether stored data may be used. It then runs initMeetingConfig,
 * initModules, setMeetingConfig, initOverlays and initTracks in that order, and stops at the first
 * step that fails with a "cause" naming that step. Each loader reads the stored rows first when
 * the stored next-request time lies in the future, and otherwise asks the API. The meetingId
 * property is set in doWork before any other step runs and is read by initModules.
 */
package de.cyverix.app.common.task.api

import android.content.Context
import android.util.Log

import androidx.work.WorkerParameters
import androidx.work.workDataOf

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.MeetingData
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.data.OverlayCategoryRepository
import de.cyverix.app.common.data.OverlayData
import de.cyverix.app.common.data.OverlayRepository
import de.cyverix.app.common.data.TrackData
import de.cyverix.app.common.data.TrackRepository
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.EventDefinitionList
import de.cyverix.app.common.dom.FavoritesModule
import de.cyverix.app.common.dom.ImageModule
import de.cyverix.app.common.dom.LeaderboardModule
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.dom.SocialModule
import de.cyverix.app.common.dom.TextModule
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.dom.WebViewModule
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.map.dom.OverlayCategoryList
import de.cyverix.app.map.dom.OverlayList
import de.cyverix.app.map.dom.TrackList

import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberProperties

import java.util.Locale

/**
 * A worker that, for one meeting, fills the local repositories and the application's in-memory
 * state, and reports which stage failed through its output data.
 */
class MeetingDataWorker(
    context: Context,
    workerParameters: WorkerParameters
) : ApiHubWorker(context, workerParameters) {

    /**
     * Assigned in doWork before any other step runs; initModules reads this property because it
     * has no meetingId parameter, so it must not run before doWork sets it.
     */
    lateinit var meetingId: String

    /**
     * Builds a MeetingData row from three requests: the meeting config, the i18n strings and the
     * event definitions. It returns null if any call is null, is not successful or has no body, or
     * if the config lacks a global section or a language list. Returns inside the apply and let
     * blocks leave this function directly.
     */
    private fun getMeetingConfigFromApi(meetingId: String): MeetingData? {
        val meetingConfigCall = apiClient.getMeetingConfig(
            meetingId,
            "mtappConfigMeeting",
            AppConstants.PARAM_USER_LANG
        )
        meetingConfigCall?.execute()?.apply {
            if (body() != null && isSuccessful) {
                val bodyString = body()!!.string()
                // The first parse only reads the available languages; the elvis below logs when
                // global or its language list is null, because the let block otherwise ends in a
                // Unit-typed if.
                gson.fromJson(bodyString, MeetingConfig::class.java).global
                    ?.languagesAvailable?.let { languagesAvailable ->
                        val defaultLanguage =
                            if (languagesAvailable.contains(Locale.getDefault().language)) {
                                Locale.getDefault().language
                            } else {
                                languagesAvailable[0]
                            }
                        // The raw JSON is parsed a second time after every "@lang@" in the text is
                        // replaced by the chosen code, so language-specific fields resolve to one
                        // language.
                        val meetingConfig = gson.fromJson(
                            bodyString.replace("@lang@", defaultLanguage),
                            MeetingConfig::class.java
                        )
                        if (meetingConfig?.global != null) {
                            val i18nCall = apiClient.getInternationalStrings(
                                meetingId,
                                "mtapp",
                                AppConstants.PARAM_USER_LANG
                            )
                            val i18nResponse = i18nCall?.execute()
                            if (i18nResponse?.body() != null && i18nResponse.isSuccessful) {
                                // Read at once, so the connection is released even when a later
                                // step fails.
                                val i18nStrings = i18nResponse.body()!!.string()
                                val eventDefinitionCall =
                                    apiClient.getEventDefinition(meetingId)
                                val eventDefinitionResponse = eventDefinitionCall?.execute()
                                if (eventDefinitionResponse?.body() != null && eventDefinitionResponse.isSuccessful) {
                                    // set default event
                                    val events = meetingConfig.global?.events!!.toMutableMap()
                                    if (!events.contains(Event.KEY_DEFAULT)) {
                                        events[Event.KEY_DEFAULT] = Event()
                                    }
                                    val defaultEvent = events[Event.KEY_DEFAULT]!!

                                    val eventDefinitions = gson.fromJson(
                                        eventDefinitionResponse.body()!!.string(),
                                        EventDefinitionList::class.java
                                    ).events
                                    // merge with defined event definitions
                                    eventDefinitions.forEach { eventDefinition ->
                                        if (!events.contains(eventDefinition.key)) {
                                            events[eventDefinition.key] =
                                                defaultEvent.clone()
                                        }
                                        events[eventDefinition.key]!!.eventDefinition =
                                            eventDefinition
                                    }

                                    // merge eventData
                                    Event::class.memberProperties.filter { it.visibility == KVisibility.PUBLIC }.forEach { defaultMember ->
                                        events.filterKeys { it != Event.KEY_DEFAULT }
                                            .values.forEach { event ->
                                                val memberProp = event::class.memberProperties
                                                    .firstOrNull { memberProp ->
                                                        memberProp.name == defaultMember.name
                                                    }
                                                val value: Any? =
                                                    memberProp?.getter?.call(event)
                                                if (value == null && memberProp is KMutableProperty1<*, *>) {
                                                    val defaultValue: Any? =
                                                        defaultMember.getter.call(defaultEvent)
                                                    (memberProp as KMutableProperty1<Any, *>)
                                                        .setter
                                                        .call(event, defaultValue)
                                                }
                                            }
                                    }

                                    meetingConfig.global!!.events = events
                                    // updateInterval is in seconds; it becomes a Long before the
                                    // multiply, so 300 gives now plus 300000 ms without Int
                                    // overflow.
                                    val nextReloadTime = System.currentTimeMillis() +
                                            meetingConfig.global!!.updateInterval.toLong() * 1000L
                                    meetingConfig.nextReloadTime = nextReloadTime
                                    // The stored row keeps the substituted, merged config as
                                    // JSON together with the raw i18n text.
                                    return MeetingData(
                                        mikaApplication.apiKey,
                                        meetingId,
                                        nextReloadTime,
                                        gson.toJson(meetingConfig),
                                        i18nStrings
                                    )
                                }
                            }
                        }
                    }
                    ?: Log.d(tag, "no available languages found")
            }
        }
        return null
    }

    /**
     * Returns the meeting's overlay categories, or null when the call is null, not successful or
     * has no body.
     */
    private fun getOverlayCategoriesFromApi(meetingId: String): List<OverlayCategoryData>? {
        val overlayCategoryListCall = apiClient.getMapOverlayCategories(
            meetingId,
            AppConstants.PARAM_USER_LANG
        )
        overlayCategoryListCall?.execute()?.apply {
            if (body() != null && isSuccessful) {
                val overlayCategoryList = gson.fromJson(
                    body()!!.string(),
                    OverlayCategoryList::class.java
                )
                return overlayCategoryList.overlayCategories
            }
        }
        return null
    }

    /**
     * Same pattern as the category loader, for the overlays of one category.
     */
    private fun getOverlaysFromApi(
        meetingId: String,
        categoryId: String
    ): List<OverlayData>? {
        val overlayListCall = apiClient.getMapOverlays(
            meetingId,
            categoryId,
            AppConstants.PARAM_USER_LANG
        )
        overlayListCall?.execute()?.apply {
            if (body() != null && isSuccessful) {
                val overlayList = gson.fromJson(body()!!.string(), OverlayList::class.java)
                return overlayList.overlays
            }
        }
        return null
    }

    /**
     * Returns the meeting's tracks, or null on a null call, failed response or empty body.
     */
    private fun getTracksFromApi(meetingId: String): List<TrackData>? {
        val trackListCall = apiClient.getTracks(
            meetingId,
            "null",
            AppConstants.PARAM_USER_LANG
        )
        trackListCall?.execute()?.apply {
            if (body() != null && isSuccessful) {
                val trackList = gson.fromJson(body()!!.string(), TrackList::class.java)
                return trackList.tracks
            }
        }
        return null
    }

    /**
     * A stored row is used only when it holds both a config and i18n strings; otherwise the API is
     * asked. Either result is written back through insert before the i18n strings are checked, so
     * a row without strings is still stored, and null is then returned.
     */
    private fun initMeetingConfig(
        meetingId: String,
        useRoomData: Boolean
    ): MeetingConfig? {
        val meetingDataRepository = InjectorUtils.getMeetingConfigRepository(context)
        val meetingData =
            if (useRoomData) {
                val meetingDataRoom =
                    meetingDataRepository.getByIdMeeting(mikaApplication.apiKey, meetingId)
                if (meetingDataRoom?.meetingConfig != null && meetingDataRoom.i18nStrings != null) {
                    meetingDataRoom
                } else {
                    getMeetingConfigFromApi(meetingId)
                }
            } else {
                getMeetingConfigFromApi(meetingId)
            }
        // A null MeetingData or a null config ends the step with null, and nothing is stored.
        if (meetingData?.meetingConfig == null) return null
        meetingDataRepository.insert(meetingData)
        mikaApplication
            .setI18nStrings(meetingId, meetingData.i18nStrings ?: return null)
        return meetingData.meetingConfig
    }

    /**
     * Each module entry is a raw map; it is serialised back to JSON and parsed into the class
     * chosen by its "type" value, then registered under its key. Unknown types are logged and
     * skipped.
     */
    private fun initModules(meetingConfig: MeetingConfig) {
        // modules must be non-null, or the !! throws. The two casts above the try are outside the
        // catch below.
        meetingConfig.modules!!.forEach { (key, moduleMap) ->
            moduleMap as Map<*, *>
            val moduleType = moduleMap["type"] as String?
            try {
                val moduleJson = gson.toJson(moduleMap)
                when (moduleType) {
                    "favorites" -> {
                        val module = gson.fromJson(moduleJson, FavoritesModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "leaderboard" -> {
                        val module = gson.fromJson(moduleJson, LeaderboardModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "social" -> {
                        val module = gson.fromJson(moduleJson, SocialModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "news" -> {
                        // Before a news module is registered, its feed list for each category
                        // index is reset to empty, and the feed worker for this key is started.
                        val module = gson.fromJson(moduleJson, NewsModule::class.java)
                        module.newsCategories?.forEachIndexed { index, _ ->
                            mikaApplication.setRssFeeds(meetingId, key, index, emptyList())
                        }
                        mikaApplication.startRssFeedWorker(key)
                        meetingConfig.registerModule(key, module)
                    }
                    "text" -> {
                        val module = gson.fromJson(moduleJson, TextModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "image" -> {
                        val module = gson.fromJson(moduleJson, ImageModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "webview" -> {
                        val module = gson.fromJson(moduleJson, WebViewModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "tracking" -> {
                        val module = gson.fromJson(moduleJson, TrackingModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    "photosharing" -> {
                        val module = gson.fromJson(moduleJson, SelfieModule::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    ScreenAthleteDetail.TYPE -> {
                        val module = gson.fromJson(moduleJson, ScreenAthleteDetail::class.java)
                        meetingConfig.registerModule(key, module)
                    }
                    else -> Log.w(
                        tag,
                        "'$id': Could not deserialize module with type: $moduleType"
                    )
                }
            } catch (e: RuntimeException) {
                Log.e(
                    tag,
                    "'$id': Could not init JSON module: $key; ExceptionMsg: $e"
                )
            }
        }
    }

    /**
     * Loads categories, then the overlays of each category. Stored lists are used unless empty, in
     * which case the API is asked. Any null list returns false; categories and earlier categories'
     * overlays stay stored in that case.
     */
    private fun initOverlays(
        meetingId: String,
        useRoomData: Boolean
    ): Boolean {
        val overlayCategoryRepository: OverlayCategoryRepository =
            InjectorUtils.getOverlayCategoryRepository(context)
        val overlayCategories =
            if (useRoomData) {
                // ifEmpty can return the API result, which may be null, so the value stays
                // nullable.
                overlayCategoryRepository.getOverlayCategoryList(meetingId).overlayCategories
                    .ifEmpty { getOverlayCategoriesFromApi(meetingId) }
            } else {
                getOverlayCategoriesFromApi(meetingId)
            }
        if (overlayCategories == null) return false
        // Each category is stamped with the meeting id so stored rows can be found again by
        // meeting.
        overlayCategories.forEach { it.meetingId = meetingId }
        overlayCategoryRepository.insertAll(overlayCategories)
        mikaApplication.overlayCategories = overlayCategories
        val overlayRepository: OverlayRepository = InjectorUtils.getOverlayRepository(context)
        overlayCategories.forEach { category ->
            val overlays =
                if (useRoomData) {
                    overlayRepository.getOverlayList(category.id).overlays
                        .ifEmpty { getOverlaysFromApi(meetingId, category.id) }
                } else {
                    getOverlaysFromApi(meetingId, category.id)
                }
            if (overlays == null) return false
            overlays.forEach { overlay ->
                overlay.meetingId = meetingId
                // Overlays are tagged with both ids, so lookups by category id find them later.
                overlay.categoryId = category.id
            }
            overlayRepository.insertAll(overlays)
            // Each category's overlays are placed before the list the application already holds;
            // this list is not cleared in this method.
            mikaApplication.overlays = overlays + mikaApplication.overlays
        }
        return true
    }

    /**
     * Same stored-or-API choice as for overlays, but the application's track list is replaced, not
     * extended.
     */
    private fun initTracks(
        meetingId: String,
        useRoomData: Boolean
    ): Boolean {
        val trackRepository: TrackRepository = InjectorUtils.getTrackRepository(context)
        val tracks: List<TrackData>? =
            if (useRoomData) {
                trackRepository.getTrackList(meetingId).tracks
                    .ifEmpty { getTracksFromApi(meetingId) }
            } else {
                getTracksFromApi(meetingId)
            }
        // A null list, from a failed or empty API response, reports failure to doWork.
        if (tracks == null) return false
        tracks.forEach { it.meetingId = meetingId }
        trackRepository.insertAll(tracks)
        mikaApplication.tracks = tracks
        return true
    }

    /**
     * When init is true the meeting is set up through initMeetingId; otherwise only its config is
     * replaced.
     */
    private fun setMeetingConfig(meetingId: String, config: MeetingConfig, init: Boolean = false) {
        if (init) {
            mikaApplication.initMeetingId(meetingId, config)
        } else {
            mikaApplication.setMeetingConfig(meetingId, config)
        }
    }

    override fun doWork(): Result {
        Log.d(tag, "'${this.id}': work request enqueued")
        val meetingIdInput = inputData.getString("meetingId")
        val initInput = inputData.getString("initMeeting")
        // The worker fails with cause "input" only when both keys are blank.
        if (meetingIdInput.isNullOrBlank() && initInput.isNullOrBlank()) {
            Log.d(tag, "'$id': Missing inputData")
            return Result.failure(workDataOf("cause" to "input"))
        }

        meetingId = inputData.getString("meetingId")!!
        // The flag is read from the raw map as a Boolean; a missing value or any other type counts
        // as false.
        val initializing =
            inputData.keyValueMap["initMeeting"] as? Boolean ?: false
        Log.d(
            tag,
            "'${this.id}': loading MeetingConfig for $meetingId. Initializing = $initializing"
        )
        // use the stored config while its next request is not yet due
        val initFromRoom =
            InjectorUtils.getMeetingConfigRepository(context).getNextRequest(
                mikaApplication.apiKey,
                meetingId
            ) > System.currentTimeMillis()

        // The modules are registered on the config object before it is handed to the application.
        val meetingConfig = initMeetingConfig(meetingId, initFromRoom)
        if (meetingConfig != null) {
            initModules(meetingConfig)
            setMeetingConfig(meetingId, meetingConfig, initializing)
        } else {
            // Failure causes carry a "_room" suffix when stored data was tried, for example
            // "config" or "config_room".
            return Result.failure(workDataOf("cause" to "config${if (initFromRoom) "_room" else ""}"))
        }

        if (!initOverlays(meetingId, initFromRoom)) {
            return Result.failure(workDataOf("cause" to "overlays${if (initFromRoom) "_room" else ""}"))
        }

        if (!initTracks(meetingId, initFromRoom)) {
            return Result.failure(workDataOf("cause" to "tracks${if (initFromRoom) "_room" else ""}"))
        }

        // On success the output data carries the meeting id.
        return Result.success(workDataOf("meetingId" to meetingId))
    }
}
