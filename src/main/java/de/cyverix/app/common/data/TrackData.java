package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A race track of a meeting.
 */
@Entity(tableName = "track")
public class TrackData {
    @PrimaryKey @NonNull public String id = "";
    public String meetingId;
    public String name;
}
