/*
 * Builds repositories on the database held by the application object. Each getter casts the
 * context's applicationContext to MikaApplication and takes its database. It then wraps the
 * matching DAO in a new repository object on every call.
 */
package de.cyverix.app.common.util

import android.content.Context
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.MeetingConfigRepository
import de.cyverix.app.common.data.OverlayCategoryRepository
import de.cyverix.app.common.data.OverlayRepository
import de.cyverix.app.common.data.TrackRepository

/**
 * Hands out the repositories over the app's database.
 */
object InjectorUtils {
    /**
     * JvmStatic lets Java call InjectorUtils.getDatabase(context) directly. Using
     * applicationContext means any Activity or Fragment context works. The cast throws
     * ClassCastException if the application is not a MikaApplication.
     */
    @JvmStatic
    fun getDatabase(context: Context): AppDatabase = (context.applicationContext as MikaApplication).database

    fun getMeetingConfigRepository(context: Context) = MeetingConfigRepository(getDatabase(context).meetingDataDao())

    fun getOverlayCategoryRepository(context: Context) = OverlayCategoryRepository(getDatabase(context).overlayCategoryDao())

    fun getOverlayRepository(context: Context) = OverlayRepository(getDatabase(context).overlayDao())

    fun getTrackRepository(context: Context) = TrackRepository(getDatabase(context).trackDao())
}
