package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A category of map overlays (points of interest) of a meeting.
 */
@Entity(tableName = "overlay_category")
public class OverlayCategoryData {
    @PrimaryKey @NonNull public String id = "";
    public String meetingId;
    public String name;
}
