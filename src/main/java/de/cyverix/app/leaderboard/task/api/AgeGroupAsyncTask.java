/*
 * Fetches the age groups of every event key in a meeting on a background thread. It sends one
 * blocking API request per key, in list order, and parses each JSON body with Gson. Each key's age
 * groups are published as soon as they are parsed, so partialLoader receives them batch by batch
 * on the UI thread. finalLoader then gets false if an exception ended the loop, and true
 * otherwise. The ApiClient and Gson are injected from the application component in the
 * constructor, so the activity's application must be a MikaApplication.
 */
package de.cyverix.app.leaderboard.task.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.AgeGroup;
import de.cyverix.app.leaderboard.dom.AgeGroups;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

/**
 * Async Task for api call for AgeGroups
 */
public class AgeGroupAsyncTask extends AsyncTask<Void, AgeGroup, Boolean> {

    private final String TAG = "ACME-EVENTS-1910-AgeGroupAsyncTask";

    /**
     * Called once for each key whose response parses to a non-null age group list. A key with a
     * failed or non-200 response produces no call.
     */
    private final AgeGroupsPartialLoader partialLoader;
    private final AgeGroupsFinalLoader finalLoader;

    private final String meetingId;
    /**
     * A null list makes the for-each throw inside the try block, so the task finishes with false.
     */
    private final List<String> eventKeyList;

    @Inject
    ApiClient apiClient;
    @Inject
    Gson gson;

    public AgeGroupAsyncTask(final Activity activity, final String meetingId, final List<String> eventKeyList, final AgeGroupsPartialLoader partialLoader, final AgeGroupsFinalLoader finalLoader) {
        this.partialLoader = partialLoader;
        this.finalLoader = finalLoader;
        this.meetingId = meetingId;
        this.eventKeyList = eventKeyList;
        ((MikaApplication) activity.getApplication()).getComponent().inject(this);
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Log.d(TAG, String.format("Load AgeGroups for meetingId='%s'; eventKeys='%s'", meetingId, eventKeyList));

        try {
            for (String eventKey : eventKeyList) {
                // this is how you do the network request synchronously... you need to execute it on a background thread.
                Response<ResponseBody> ageGroupResponse = apiClient.getEventAgeGroups(meetingId, eventKey, AppConstants.PARAM_USER_LANG).execute();
                // A non-200 code or a missing body only logs a warning and moves on to the next
                // key; it does not turn the final result false.
                if (ageGroupResponse != null && ageGroupResponse.body() != null && ageGroupResponse.code() == HttpURLConnection.HTTP_OK) {
                    String ageGroupsJson = ageGroupResponse.body().string();
                    AgeGroups ageGroups = gson.fromJson(ageGroupsJson, AgeGroups.class);
                    if (ageGroups != null && ageGroups.getEventDefinition() != null && ageGroups.getEventDefinition().getAgeGroups() != null) {
                        List<AgeGroup> ageGroupList = ageGroups.getEventDefinition().getAgeGroups();
                        // An empty list still publishes, as a zero-length array, so partialLoader
                        // is called with no age groups for that key.
                        publishProgress(ageGroupList.toArray(new AgeGroup[ageGroupList.size()]));
                    }
                } else {
                    String responseCode = ageGroupResponse != null ? "" + ageGroupResponse.code() : "null";
                    Log.w(TAG, String.format("Could not process Get-AgeGroups for meetingId: %s and eventKey: %s; Response code: %s", meetingId, eventKey, responseCode));
                }
            }
        } catch (Exception ex) {
            // An exception on one key stops all keys after it, but batches already published still
            // reach partialLoader.
            Log.e(TAG, String.format("Could not process Get-AgeGroups for meetingId: %s and eventKeys: %s; ExceptionMsg: %s", meetingId, eventKeyList, ex), ex);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    @Override
    public void onPostExecute(final Boolean isLoaded) {
        // True means only that no exception occurred; it stays true even when every request
        // returned a non-200 code.
        finalLoader.onAgeGroupsLoadFinished(isLoaded!=null && isLoaded);
    }

    @Override
    public void onProgressUpdate(AgeGroup... ageGroups) {
        partialLoader.onAgeGroupsPartiallyLoaded(ageGroups);
    }

    public interface AgeGroupsPartialLoader {
        void onAgeGroupsPartiallyLoaded(AgeGroup... ageGroups);
    }

    public interface AgeGroupsFinalLoader {
        void onAgeGroupsLoadFinished(boolean isLoaded);
    }
}
