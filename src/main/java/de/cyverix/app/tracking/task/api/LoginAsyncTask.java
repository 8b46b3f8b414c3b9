/*
 * Checks a login on a background thread by fetching a record locator by id. It accepts the locator
 * only if the stored last name and meeting id match what was entered. onPreExecute disables the
 * login button and fades in a progress overlay. onPostExecute undoes both on the UI thread, then
 * hands the result, possibly null, to LoginActivity.onLogInResult.
 */
package de.cyverix.app.tracking.task.api;

import static java.lang.String.format;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.dom.RecordLocator;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

import java.net.HttpURLConnection;

import javax.inject.Inject;

public class LoginAsyncTask extends AsyncTask<Void, Void, RecordLocator> {
    private final String TAG = "MIKA-HYROX-1910-LoginAsyncTask";
    private final LoginActivity activity;
    private final String meetingId;
    private final String recordLocatorId;
    private final String lastname;
    private final String lastnameModified;

    AlphaAnimation inAnimation;
    AlphaAnimation outAnimation;

    @Inject ApiClient apiClient;
    @Inject Gson gson;

    /**
     * recordLocatorId and lastname are trimmed, so passing null for either throws in the
     * constructor, while meetingId is stored as given. Injection at the end fills apiClient and
     * gson before doInBackground uses them.
     */
    public LoginAsyncTask(final LoginActivity activity, final String meetingId,
                          final String recordLocatorId, final String lastname){
        super();
        this.activity = activity;
        this.meetingId = meetingId;
        this.recordLocatorId = recordLocatorId.trim();
        this.lastname = lastname.trim();
        // the lastname with ASCII apostrophes replaced by typographic ones (U+2019)
        this.lastnameModified = this.lastname.replace('\'', '\u2019');
        activity.getMikaApplication().getComponent().inject(this);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.binding.loginButton.setEnabled(false);
        inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        activity.binding.progressBarHolder.setAnimation(inAnimation);
        activity.binding.progressBarHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public RecordLocator doInBackground(final Void... args) {
        try {
            // execute() blocks until the response arrives, which is acceptable only because this
            // runs off the UI thread.
            final Response<ResponseBody> apiResponse = apiClient.getRecordLocator(recordLocatorId).execute();
            if(apiResponse != null && apiResponse.body() != null && apiResponse.code() == HttpURLConnection.HTTP_OK) {
                final String responseContent = apiResponse.body().string();
                final RecordLocator recordLocator = gson.fromJson(responseContent, RecordLocator.class);

                // A blank stored last name rejects the record, so no entered name can match it.
                if (recordLocator != null && StringUtils.isNotBlank(recordLocator.getLastname())) {
                    final String locatorLastname = recordLocator.getLastname();
                    // the entered lastname matches in its original or its modified form
                    final CharSequence[] lastnames = {lastname, lastnameModified};
                    boolean lastnameMatches = false;
                    if (lastnames.length != 0) {
                        for (int i = 0; i < lastnames.length; i++) {
                            // The comparison ignores case. For example, a locator name "O’Brien"
                            // matches the entry "o'brien" through its modified form "o’brien".
                            if (StringUtils.equalsIgnoreCase(locatorLastname, lastnames[i])) {
                                lastnameMatches = true;
                                break;
                            }
                        }
                    }
                    // A null meetingId would throw here; the catch below turns that into a null
                    // result.
                    if (lastnameMatches && meetingId.equals(recordLocator.getMeetingId())) {
                        return recordLocator;
                    }
                }
                // Reached for a null parse result, a blank name, or a name or meeting mismatch,
                // and each case falls through to return null.
                Log.d(TAG, format("RecordLocator does not match passed params: %s", recordLocator));
            } else {
                Log.w(TAG, format("Could not process Get-RecordLocator Response Code:'%s' for recordLocatorId: %s", apiResponse != null ? "" + apiResponse.code() : "null" , recordLocatorId));
            }
        } catch (Exception e) {
            Log.e(TAG, format("Could not process Get-RecordLocator for recordLocatorId: %s; ExceptionMsg: %s", recordLocatorId, e), e);
        }
        // Null is the only failure signal, whether from an HTTP error, a parse failure, a mismatch
        // or an exception.
        return null;
    }

    @Override
    public void onPostExecute(final RecordLocator recordLocator) {
        outAnimation = new AlphaAnimation(1f, 0f);
        outAnimation.setDuration(200);
        activity.binding.progressBarHolder.setAnimation(outAnimation);
        activity.binding.progressBarHolder.setVisibility(View.GONE);

        // The button is re-enabled before the callback, so after a null result the user can try
        // again.
        activity.binding.loginButton.setEnabled(true);
        activity.onLogInResult(recordLocator);
    }
}
