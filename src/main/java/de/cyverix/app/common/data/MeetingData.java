package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.Gson;

import de.cyverix.app.common.dom.MeetingConfig;

/**
 * A meeting's stored config (JSON) and i18n strings, reused until nextRequest has passed.
 */
@Entity(tableName = "meeting_data", primaryKeys = {"apiKey", "meetingId"})
public class MeetingData {
    @NonNull public String apiKey;
    @NonNull public String meetingId;
    public long nextRequest;
    public String config;
    public String i18nStrings;

    @Ignore
    private MeetingConfig meetingConfig;

    public MeetingData(@NonNull String apiKey, @NonNull String meetingId, long nextRequest, String config, String i18nStrings) {
        this.apiKey = apiKey;
        this.meetingId = meetingId;
        this.nextRequest = nextRequest;
        this.config = config;
        this.i18nStrings = i18nStrings;
    }

    /** The config parsed back from its JSON, or null when there is none. */
    public MeetingConfig getMeetingConfig() {
        if (meetingConfig == null && config != null) {
            meetingConfig = new Gson().fromJson(config, MeetingConfig.class);
        }
        return meetingConfig;
    }
}
