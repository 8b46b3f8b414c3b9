/*
 * Declares the Room database file "mika.db" with six entity tables and one DAO per table. Queries
 * that return lists or rows directly run on the calling thread, which Room does not allow on the
 * main thread by default. LiveData queries run in the background and emit again when their table
 * changes. Every insert uses REPLACE, so a row whose primary key already exists is overwritten.
 */
package de.cyverix.app.common.data;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.List;

/**
 * The app's Room database and its DAOs.
 */
@Database(entities = {MeetingData.class, FavoriteData.class, OverlayCategoryData.class, OverlayData.class,
        TrackData.class, RaceInfoData.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MeetingDataDao meetingDataDao();
    public abstract FavoriteDao favoriteDao();
    public abstract OverlayCategoryDao overlayCategoryDao();
    public abstract OverlayDao overlayDao();
    public abstract TrackDao trackDao();
    public abstract RaceInfoDao raceInfoDao();

    public static AppDatabase create(Context context) {
        // Each call opens a new instance; MikaApplication.database keeps one, created lazily. The
        // schema is version 1 with no migrations added.
        return Room.databaseBuilder(context, AppDatabase.class, "mika.db").build();
    }

    @Dao
    public interface MeetingDataDao {
        @Query("SELECT * FROM meeting_data WHERE apiKey = :apiKey AND meetingId = :meetingId")
        MeetingData getByIdMeeting(String apiKey, String meetingId);

        @Query("SELECT nextRequest FROM meeting_data WHERE apiKey = :apiKey AND meetingId = :meetingId")
        Long getNextRequest(String apiKey, String meetingId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(MeetingData meetingData);
    }

    @Dao
    public interface FavoriteDao {
        @Query("SELECT * FROM favorite WHERE meetingId = :meetingId")
        LiveData<List<FavoriteData>> getFavorites(String meetingId);

        @Query("SELECT idParticipant FROM favorite WHERE meetingId = :meetingId")
        List<String> getFavoriteIds(String meetingId);

        @Query("SELECT idParticipant FROM favorite WHERE meetingId = :meetingId")
        LiveData<List<String>> getFavoriteIdsLiveData(String meetingId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(FavoriteData favorite);

        @Query("DELETE FROM favorite WHERE meetingId = :meetingId AND idParticipant = :idParticipant")
        void delete(String meetingId, String idParticipant);
    }

    @Dao
    public interface OverlayCategoryDao {
        @Query("SELECT * FROM overlay_category WHERE meetingId = :meetingId")
        List<OverlayCategoryData> getByMeeting(String meetingId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(List<OverlayCategoryData> categories);
    }

    @Dao
    public interface OverlayDao {
        @Query("SELECT * FROM overlay WHERE categoryId = :categoryId")
        List<OverlayData> getByCategory(String categoryId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(List<OverlayData> overlays);
    }

    @Dao
    public interface TrackDao {
        @Query("SELECT * FROM track WHERE meetingId = :meetingId")
        List<TrackData> getByMeeting(String meetingId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(List<TrackData> tracks);
    }

    @Dao
    public interface RaceInfoDao {
        /**
         * meetingId is the key, so there is at most one row per meeting; the LiveData emits null
         * while no row exists.
         */
        @Query("SELECT * FROM race_info WHERE meetingId = :meetingId")
        LiveData<RaceInfoData> getRaceInfo(String meetingId);

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insert(RaceInfoData raceInfo);
    }
}
