/*
 * Fetches each URL in the work input's urls array, parses each successful body into news items and
 * hands their first elements to the application. The items are stored under the meeting id, the
 * module key and the URL's index, so the array order sets the category slot. Each feed is handled
 * on its own: a failed call, a non-success status or a thrown exception is logged, and the loop
 * moves to the next URL.
 */
package de.cyverix.app.news.task.api

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import de.cyverix.app.common.dom.NewsCategory
import de.cyverix.app.common.task.api.ApiHubWorker

/**
 * Loads a news module's RSS feeds (input: meetingId, moduleKey, urls in category order) and stores each category's items.
 */
class RssFeedWorker(context: Context, workerParameters: WorkerParameters) : ApiHubWorker(context, workerParameters) {
    override fun doWork(): Result {
        // Both ids are required: a missing one throws here, before any feed is requested.
        val meetingId = inputData.getString(KEY_MEETING_ID)!!
        val moduleKey = inputData.getString(KEY_MODULE_KEY)!!
        // A missing urls array loads nothing and still reports success.
        inputData.getStringArray(KEY_URLS)?.forEachIndexed { index, url ->
            try {
                val response = apiClient.getResponse(url).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val items = NewsRssFeedAsyncTask.extractNewsItems(body.string(), NewsCategory(url = url))
                    // If a URL in the middle fails, its index is simply not written, and the later
                    // feeds keep their own indexes.
                    mikaApplication.setRssFeeds(meetingId, moduleKey, index, items.map { it.first })
                } else {
                    Log.w(tag, "Could not load RSS feed $url: ${response.code()}")
                }
            } catch (e: Exception) {
                Log.w(tag, "Could not load RSS feed $url: $e")
            }
        }
        // Success is returned even when every feed failed, so WorkManager does not retry the work.
        return Result.success()
    }

    companion object {
        const val KEY_MEETING_ID = "meetingId"
        const val KEY_MODULE_KEY = "moduleKey"
        const val KEY_URLS = "urls"
    }
}
