/*
 * Keeps the app-wide state of the current meeting in memory and hands it to screens through
 * LiveData and getters. initMeetingId sets the meeting and publishes its config, and
 * setMeetingConfig publishes later configs only for that same meeting. Publishing a config also
 * enqueues one RssFeedWorker for each news module queued by startRssFeedWorker, then empties the
 * queue. i18n strings and RSS items are stored per meeting, the latter also per module and feed
 * index. Split results are fetched on an IO coroutine and merged into one list with one entry per
 * participant.
 */
package de.cyverix.app

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import de.cyverix.app.billing.BillingDataSource
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.data.OverlayData
import de.cyverix.app.common.data.TrackData
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.news.dom.NewsItem
import de.cyverix.app.news.task.api.RssFeedWorker
import de.cyverix.app.push.AWSUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Holds the loaded meeting (config, i18n strings, map data, split results) for all screens.
 */
class MikaApplication : Application(), Configuration.Provider {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent

    val apiKey = AppConstants.API_KEY

    /**
     * Built on first access and then reused, so the whole process shares one Room instance.
     */
    val database: AppDatabase by lazy { AppDatabase.create(this) }

    /**
     * Only initMeetingId changes it; setMeetingConfig compares against it and requestSplitCalls
     * needs it.
     */
    var meetingId: String? = null
        private set

    /** The config of the current meeting, published by MeetingDataWorker. */
    val meetingConfigLiveData = MutableLiveData<MeetingConfig>()
    /**
     * Reads the LiveData's current value, which does not reflect a postValue until the main thread
     * has applied it.
     */
    val meetingConfig: MeetingConfig? get() = meetingConfigLiveData.value

    /**
     * Keyed by meeting ID, so strings of an earlier meeting stay available.
     */
    private val i18nStrings = mutableMapOf<String, Map<String, String>>()
    /**
     * Keyed by "meetingId/moduleKey", then by feed index; e.g. meeting "m1", module "news", index
     * 0 is stored under "m1/news" and then 0.
     */
    private val rssFeeds = mutableMapOf<String, MutableMap<Int, List<NewsItem>>>()
    /** News modules whose feed worker starts once the config that holds them is published. */
    private val rssModuleKeys = mutableSetOf<String>()

    var overlayCategories: List<OverlayCategoryData> = emptyList()
    var overlays: List<OverlayData> = emptyList()
    var tracks: List<TrackData> = emptyList()

    /** The latest split result of each participant asked for, newest last. */
    val splitResults = MutableLiveData<List<SplitResultData>>(emptyList())
    /**
     * Ordered by insertion; access is synchronized because each request runs on its own IO
     * coroutine.
     */
    private val latestSplitResults = LinkedHashMap<String, SplitResultData>()

    var billingDataSource: BillingDataSource? = null

    override fun onCreate() {
        super.onCreate()
        component = AppComponent.create(this)
        AWSUtils.init(this)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    fun initMeetingId(meetingId: String, config: MeetingConfig) {
        this.meetingId = meetingId
        publishConfig(meetingId, config)
    }

    fun setMeetingConfig(meetingId: String, config: MeetingConfig) {
        // A config for any meeting other than the current one is not published.
        if (meetingId == this.meetingId) publishConfig(meetingId, config)
    }

    private fun publishConfig(meetingId: String, config: MeetingConfig) {
        meetingConfigLiveData.postValue(config)
        // Each queued module gets one work request with that module's feed URLs; a key that is not
        // a NewsModule in this config gets an empty URL array.
        for (moduleKey in rssModuleKeys) {
            val urls = (config.getModuleByName(moduleKey) as? NewsModule)?.newsCategories.orEmpty().map { it.url }
            val input = workDataOf(RssFeedWorker.KEY_MEETING_ID to meetingId, RssFeedWorker.KEY_MODULE_KEY to moduleKey, RssFeedWorker.KEY_URLS to urls.toTypedArray())
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequestBuilder<RssFeedWorker>().setInputData(input).build())
        }
        // Because the queue is emptied, each startRssFeedWorker call leads to one worker; a key
        // added after this point waits for the next published config.
        rssModuleKeys.clear()
    }

    /** Stores the meeting's i18n strings, a JSON object of key to text. */
    fun setI18nStrings(meetingId: String, json: String) {
        // Gson returns null for JSON null or empty input, which is stored as an empty map.
        val strings = component.gson().fromJson<Map<String, String>>(json, Map::class.java)
        i18nStrings[meetingId] = strings ?: emptyMap()
    }

    /**
     * A null or unknown meeting ID gives an empty map rather than null.
     */
    fun getI18nStrings(meetingId: String?): Map<String, String> = i18nStrings[meetingId] ?: emptyMap()

    fun setRssFeeds(meetingId: String, moduleKey: String, index: Int, items: List<NewsItem>) {
        // A second call with the same index replaces that feed's items.
        rssFeeds.getOrPut("$meetingId/$moduleKey") { mutableMapOf() }[index] = items
    }

    fun getRssFeeds(meetingId: String?, moduleKey: String): Map<Int, List<NewsItem>> = rssFeeds["$meetingId/$moduleKey"] ?: emptyMap()

    /** Loads the news module's feeds into setRssFeeds with RssFeedWorker, as soon as its meeting's config is published. */
    fun startRssFeedWorker(moduleKey: String) {
        rssModuleKeys += moduleKey
    }

    /** Fetches the participant's split result and publishes it to splitResults. */
    fun requestSplitCalls(participantId: String) {
        // Without a current meeting nothing is requested.
        val meetingId = meetingId ?: return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = component.apiClient().getSplitResult(meetingId, participantId, AppConstants.PARAM_USER_LANG).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val result = component.gson().fromJson(body.string(), SplitResultData::class.java)
                    synchronized(latestSplitResults) {
                        // Removing first moves the participant to the end, since LinkedHashMap
                        // keeps a replaced key's old position; e.g. A, B, then A again gives B, A.
                        latestSplitResults.remove(participantId)
                        latestSplitResults[participantId] = result
                        // A copy is posted, so observers do not see later changes to the map.
                        splitResults.postValue(latestSplitResults.values.toList())
                    }
                } else {
                    // A failed status or a missing body is only logged, and splitResults keeps its
                    // previous value.
                    Log.w(TAG, "Could not get split result of $participantId: ${response.code()}")
                }
            } catch (e: IOException) {
                // Network errors are only logged as well.
                Log.w(TAG, "Could not get split result of $participantId: $e")
            }
        }
    }

    fun initBillingClient() {
        // Each call replaces the previous data source.
        billingDataSource = BillingDataSource(this)
    }

    /** Analytics stand-in: the event is only logged. */
    fun sendFirebaseEvent(name: String, vararg params: Pair<String, Any?>) {
        Log.i(TAG, "event $name ${params.joinToString()}")
    }

    companion object {
        const val TAG = "MIKA-1910-MikaApplication"
    }
}
