/*
 * A Room row for one followed participant of one meeting, keyed by participant and meeting
 * together. The same participant can be a favorite in several meetings. Inserting the same pair
 * again replaces the row with the new names, club and event.
 */
package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A participant that the user follows in a meeting.
 */
@Entity(tableName = "favorite", primaryKeys = {"idParticipant", "meetingId"})
public class FavoriteData {
    @NonNull public String idParticipant;
    @NonNull public String meetingId;
    public String displayName;
    public String displayNameShort;
    public String club;
    public String eventKey;

    public FavoriteData(@NonNull String idParticipant, @NonNull String meetingId, String displayName,
                        String displayNameShort, String club, String eventKey) {
        this.idParticipant = idParticipant;
        this.meetingId = meetingId;
        this.displayName = displayName;
        this.displayNameShort = displayNameShort;
        this.club = club;
        this.eventKey = eventKey;
    }
}
