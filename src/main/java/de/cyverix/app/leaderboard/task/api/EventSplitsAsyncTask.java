/*
 * Loads the split configuration of one event for a given meeting, sex and age group. It sends a
 * single blocking API request on a background thread and parses the JSON body into EventSplits
 * with Gson. When the task completes, the loader always receives a non-null list: either the
 * parsed split configs, or an empty list when the request fails, returns non-200, throws, or
 * yields no configs.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.EventSplitConfig;
import de.cyverix.app.leaderboard.dom.EventSplits;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Async Task for api call for EventSplits
 */
public class EventSplitsAsyncTask extends AsyncTask<String, Void, EventSplits> {

    private final String TAG = "ACME-EVENTS-1910-EventSplitsAsyncTask";

    /**
     * Receives its result on the UI thread through onPostExecute.
     */
    private final EventSplitsLoader eventSplitsLoader;

    @Inject
    ApiClient apiClient;
    @Inject
    Gson gson;

    public EventSplitsAsyncTask(Activity activity, EventSplitsLoader eventSplitsLoader) {
        this.eventSplitsLoader = eventSplitsLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public EventSplits doInBackground(String... params) {
        // Order of input params: meetingId, eventKey, sex, group
        String meetingId = params[0];
        String eventKey = params[1];
        String sex = params[2];
        String group = params[3];
        Log.d(TAG, String.format("Load EventSplits for meetingId='%s'; eventKey='%s'; sex='%s'; ageGroupKey='%s'", meetingId, eventKey, sex, group));

        try {
            // this is how you do the network request synchronously... you need to execute it on a background thread.
            Response<ResponseBody> splitResponse = apiClient.getEventSplits(meetingId, eventKey, sex, group, AppConstants.PARAM_USER_LANG).execute();
            if (splitResponse != null && splitResponse.body() != null && splitResponse.code() == HttpURLConnection.HTTP_OK) {
                String splitsJson = splitResponse.body().string();
                // Gson returns null for an empty body string, and onPostExecute turns that null
                // into an empty list.
                return gson.fromJson(splitsJson, EventSplits.class);
            } else {
                Log.w(TAG, String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; Response code: %s", meetingId, eventKey, splitResponse != null ? "" + splitResponse.code() : "null"));
            }
        } catch (Exception ex) {
            Log.e(TAG, String.format("Could not process Get-EventSplits for meetingId: %s and eventKey: %s; ExceptionMsg: %s", meetingId, eventKey, ex), ex);
        }
        // Null stands for every failure path: a non-200 code, a missing body, or any exception.
        return null;
    }

    @Override
    public void onPostExecute(final EventSplits eventSplits) {
        // Both a null result and a result without split configs reach the loader as an empty list.
        if (eventSplits != null && eventSplits.getSplitConfigs() != null) {
            eventSplitsLoader.onEventSplitsLoaded(eventSplits.getSplitConfigs());
        } else {
            eventSplitsLoader.onEventSplitsLoaded(Collections.emptyList());
        }
    }

    public interface EventSplitsLoader {
        void onEventSplitsLoaded(List<EventSplitConfig> eventSplitConfigList);
    }
}
