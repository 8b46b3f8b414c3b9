package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A map overlay (a point of interest) of an overlay category.
 */
@Entity(tableName = "overlay")
public class OverlayData {
    @PrimaryKey @NonNull public String id = "";
    public String meetingId;
    public String categoryId;
    public String name;
    public double latitude;
    public double longitude;
}
