/*
 * Answers the meeting screens' questions by delegating to the application object: the meeting id,
 * translated texts with fallbacks, a participant's split result from the shared list, stored
 * preferences and login, and favorite ids from the database. Each call reads the meeting id
 * afresh, and with no meeting id the preference calls return null and isLoggedIn returns false.
 */
package de.cyverix.app.home;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.MeetingPrefs;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.SplitResultData;
import de.cyverix.app.common.util.InjectorUtils;

/**
 * The current meeting as the screens of MeetingActivity read it: texts, login, favorites and split results.
 */
public class MeetingViewModel extends AndroidViewModel {
    /**
     * Cast once at construction; an application of another class fails here with a
     * ClassCastException.
     */
    private final MikaApplication mikaApplication;

    public MeetingViewModel(@NonNull Application application) {
        super(application);
        mikaApplication = (MikaApplication) application;
    }

    public String getMeetingId() {
        return mikaApplication.getMeetingId();
    }

    @NonNull
    public String getI18nString(I18N.Key key) {
        return getI18nString(key.getKey());
    }

    @NonNull
    public String getI18nString(I18N.Key key, @NonNull String defaultValue) {
        return getI18nString(key.getKey(), defaultValue);
    }

    /** The text of the key; the key itself when the meeting has no text for it. */
    @NonNull
    public String getI18nString(String key) {
        // A null key falls back to an empty string, so the result stays non-null.
        return getI18nString(key, key == null ? "" : key);
    }

    @NonNull
    public String getI18nString(String key, @NonNull String defaultValue) {
        // Texts come from the current meeting's map; a key with no entry there returns the given
        // default unchanged.
        String text = mikaApplication.getI18nStrings(getMeetingId()).get(key);
        return text != null ? text : defaultValue;
    }

    public SplitResultData getLatestSplitResult(String participantId) {
        List<SplitResultData> results = mikaApplication.getSplitResults().getValue();
        if (results != null) {
            // Scans in list order and returns the first entry for the participant; null when
            // results are not yet set or none match.
            for (SplitResultData result : results) {
                if (result.getIdParticipant().equals(participantId)) {
                    return result;
                }
            }
        }
        return null;
    }

    public MeetingPrefs getMeetingPrefs() {
        String meetingId = getMeetingId();
        return meetingId == null ? null : SharedPrefsManager.getMeetingPrefs(mikaApplication, meetingId);
    }

    public String getLoginId() {
        MeetingPrefs prefs = getMeetingPrefs();
        return prefs == null ? null : prefs.getLoginId();
    }

    public boolean isLoggedIn() {
        String loginId = getLoginId();
        // An empty login id counts as logged out, the same as no login id or no meeting.
        return loginId != null && !loginId.isEmpty();
    }

    /** Reads the database: call it off the main thread. */
    public List<String> getFavoriteIds() {
        return InjectorUtils.getDatabase(mikaApplication).favoriteDao().getFavoriteIds(getMeetingId());
    }

    public LiveData<List<String>> getFavoriteIdsLiveData() {
        // The meeting id is bound when this is called, so the returned LiveData keeps following
        // that meeting.
        return InjectorUtils.getDatabase(mikaApplication).favoriteDao().getFavoriteIdsLiveData(getMeetingId());
    }
}
