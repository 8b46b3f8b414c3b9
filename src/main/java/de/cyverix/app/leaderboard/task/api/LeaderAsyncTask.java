/*
 * Fetches one page of leaders for a meeting, event, split, sex and age group with a single
 * blocking API request on a background thread. The JSON body is parsed into Leaders with Gson. A
 * missing event or split key is sent as the text "undefined". The paging values skip and take are
 * parsed from string params, falling back to 0 and 20. The result, or null after any failure, is
 * passed to the LeaderLoader on the UI thread.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.leaderboard.dom.Leaders;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.net.HttpURLConnection;

import javax.inject.Inject;

/**
 * Async Task for api call for Leaders
 */
public class LeaderAsyncTask extends AsyncTask<String, Void, Leaders> {

    private final String TAG = "ACME-EVENTS-1910-LeaderAsyncTask";

    private final LeaderLoader leaderLoader;

    @Inject
    ApiClient apiClient;
    @Inject
    Gson gson;

    public LeaderAsyncTask(final Activity activity, final LeaderLoader leaderLoader) {
        this.leaderLoader = leaderLoader;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    /**
     * Returns defaultValue for null or non-numeric text, since Integer.valueOf throws
     * NumberFormatException for both. For example, "abc" or null with default 20 gives 20.
     */
    private int extractInt(final String stringInt, final int defaultValue){
        try{
            return Integer.valueOf(stringInt);
        }catch (RuntimeException ex){
            Log.w(TAG, "Could not parse stringInt: " + stringInt);
        }
        return defaultValue;
    }

    @Override
    public Leaders doInBackground(String... params) {
        // Order of input params: meetingId, eventKey, splitKey, sex, group
        String meetingId = params[0];
        String undef = "undefined";

        String eventKey = params[1];
        // The null key is replaced with the text "undefined", so the request still carries a value
        // for it.
        eventKey = eventKey == null ? undef : eventKey;

        String splitKey = params[2];
        splitKey = splitKey == null ? undef : splitKey;

        // Sex and group are passed on unchanged, including when they are null.
        String sex = params[3];

        String group = params[4];

        // For example, params[5]="40" and params[6]=null give skip 40 and take 20.
        int skip = extractInt(params[5], 0);
        int take = extractInt(params[6], 20);

        Log.d(TAG, String.format("Load Leaders for meetingId='%s'; eventKey='%s'; splitKey='%s', sex='%s'; ageGroupKey='%s'", meetingId, eventKey, splitKey, sex, group));

        try {
            // this is how you do the network request synchronously... you need to execute it on a background thread.
            Response<ResponseBody> leaderResponse = apiClient.getLeader(meetingId, eventKey, splitKey, sex, group, skip, take, AppConstants.PARAM_USER_LANG).execute();
            if (leaderResponse != null && leaderResponse.body() != null && leaderResponse.code() == HttpURLConnection.HTTP_OK) {
                String leadersJson = leaderResponse.body().string();
                return gson.fromJson(leadersJson, Leaders.class);
            } else {
                Log.w(TAG, String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; Response code: %s", meetingId, eventKey, splitKey, sex, (leaderResponse != null ? "" + leaderResponse.code() : "null")));
            }
        } catch (Exception ex) {
            Log.e(TAG, String.format("Could not process Get-Leaders for meetingId: %s and eventKey: %s and splitKey='%s' and sex='%s'; ExceptionMsg: %s", meetingId, eventKey, splitKey, sex, ex), ex);
        }
        // Null covers a non-200 code, a missing body and any exception, including a parse failure.
        return null;
    }

    @Override
    public void onPostExecute(final Leaders result) {
        // The loader receives the raw result, so it must handle null.
        leaderLoader.onLeaderLoaded(result);
    }

    public interface LeaderLoader {
        void onLeaderLoaded(Leaders result);
    }
}
