package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The race of the participant logged in to a meeting.
 */
@Entity(tableName = "race_info")
public class RaceInfoData {
    @PrimaryKey @NonNull public String meetingId = "";
    public String idParticipant;
    public String lastname;
    public String eventKey;
}
