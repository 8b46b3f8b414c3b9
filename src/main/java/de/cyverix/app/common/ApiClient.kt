/*
 * Declares the Retrofit endpoints of the race API relative to the base URL set in AppComponent.
 * Every method returns an unexecuted Call<ResponseBody>, and callers run it with execute or
 * enqueue and parse the body themselves, so the service needs no converter factory.
 */
package de.cyverix.app.common

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The race API. Every call answers with the raw JSON (or RSS) body, which the callers parse with Gson.
 */
interface ApiClient {
    @GET("meetings/{meetingId}/config/{configKey}")
    fun getMeetingConfig(@Path("meetingId") meetingId: String, @Path("configKey") configKey: String, @Query("lang") lang: String): Call<ResponseBody>

    @GET("meetings/{meetingId}/i18n/{prefix}")
    fun getInternationalStrings(@Path("meetingId") meetingId: String, @Path("prefix") prefix: String, @Query("lang") lang: String): Call<ResponseBody>

    @GET("meetings/{meetingId}/events")
    fun getEventDefinition(@Path("meetingId") meetingId: String): Call<ResponseBody>

    @GET("meetings/{meetingId}/overlaycategories")
    fun getMapOverlayCategories(@Path("meetingId") meetingId: String, @Query("lang") lang: String): Call<ResponseBody>

    @GET("meetings/{meetingId}/overlaycategories/{categoryId}/overlays")
    fun getMapOverlays(@Path("meetingId") meetingId: String, @Path("categoryId") categoryId: String, @Query("lang") lang: String): Call<ResponseBody>

    /** eventKey "null" asks for the tracks of every event. */
    @GET("meetings/{meetingId}/tracks")
    fun getTracks(@Path("meetingId") meetingId: String, @Query("event") eventKey: String, @Query("lang") lang: String): Call<ResponseBody>

    @GET("meetings/{meetingId}/events/{eventKey}/agegroups")
    fun getEventAgeGroups(@Path("meetingId") meetingId: String, @Path("eventKey") eventKey: String, @Query("lang") lang: String): Call<ResponseBody>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null sex or group sends no
     * filter for it.
     */
    @GET("meetings/{meetingId}/events/{eventKey}/splits")
    fun getEventSplits(
        @Path("meetingId") meetingId: String, @Path("eventKey") eventKey: String,
        @Query("sex") sex: String?, @Query("group") group: String?, @Query("lang") lang: String
    ): Call<ResponseBody>

    /**
     * skip and take are Ints and so are always sent; sex and group are left out when null, as for
     * getEventSplits.
     */
    @GET("meetings/{meetingId}/events/{eventKey}/splits/{splitKey}/leaders")
    fun getLeader(
        @Path("meetingId") meetingId: String, @Path("eventKey") eventKey: String, @Path("splitKey") splitKey: String,
        @Query("sex") sex: String?, @Query("group") group: String?,
        @Query("skip") skip: Int, @Query("take") take: Int, @Query("lang") lang: String
    ): Call<ResponseBody>

    /**
     * MikaApplication.requestSplitCalls runs this with execute on an IO coroutine.
     */
    @GET("meetings/{meetingId}/participants/{participantId}/splitresult")
    fun getSplitResult(@Path("meetingId") meetingId: String, @Path("participantId") participantId: String, @Query("lang") lang: String): Call<ResponseBody>

    @GET("recordlocators/{recordLocatorId}")
    fun getRecordLocator(@Path("recordLocatorId") recordLocatorId: String): Call<ResponseBody>

    /**
     * A full URL passed here replaces the base URL, and a relative one is resolved against it.
     */
    @GET
    fun getResponse(@Url url: String): Call<ResponseBody>
}
