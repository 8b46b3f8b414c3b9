/*
 * Thin wrappers that pass calls to the Room DAOs and wrap overlay and track rows in their map list
 * types. Every call runs synchronously on the caller's thread, so callers must stay off the main
 * thread.
 */
package de.cyverix.app.common.data

import de.cyverix.app.map.dom.OverlayCategoryList
import de.cyverix.app.map.dom.OverlayList
import de.cyverix.app.map.dom.TrackList

class MeetingConfigRepository(private val dao: AppDatabase.MeetingDataDao) {
    fun getByIdMeeting(apiKey: String, meetingId: String): MeetingData? = dao.getByIdMeeting(apiKey, meetingId)

    /** When the stored config is due to be requested again; 0 when none is stored. */
    fun getNextRequest(apiKey: String, meetingId: String): Long = dao.getNextRequest(apiKey, meetingId) ?: 0L

    fun insert(meetingData: MeetingData) = dao.insert(meetingData)
}

class OverlayCategoryRepository(private val dao: AppDatabase.OverlayCategoryDao) {
    fun getOverlayCategoryList(meetingId: String) = OverlayCategoryList(dao.getByMeeting(meetingId))

    fun insertAll(categories: List<OverlayCategoryData>) = dao.insertAll(categories)
}

class OverlayRepository(private val dao: AppDatabase.OverlayDao) {
    fun getOverlayList(categoryId: String) = OverlayList(dao.getByCategory(categoryId))

    fun insertAll(overlays: List<OverlayData>) = dao.insertAll(overlays)
}

class TrackRepository(private val dao: AppDatabase.TrackDao) {
    fun getTrackList(meetingId: String) = TrackList(dao.getByMeeting(meetingId))

    fun insertAll(tracks: List<TrackData>) = dao.insertAll(tracks)
}
