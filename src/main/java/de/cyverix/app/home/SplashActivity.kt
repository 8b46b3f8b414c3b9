/*
 * Enqueues a one-time background work request that loads the configured meeting, watches its
 * state, and reacts once it ends. Success opens the meeting screen; any other end state hides the
 * progress and shows an error, with the worker's cause when it gave one.
 */
package de.cyverix.app.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MediatorLiveData
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.task.api.MeetingDataWorker

/**
 * The launcher: loads the meeting with MeetingDataWorker, then opens MeetingActivity, or says why it failed.
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Filled from the worker's output just before the result is published, so the failure branch
     * can read it.
     */
    private var failureCause: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val request = OneTimeWorkRequestBuilder<MeetingDataWorker>()
            .setInputData(workDataOf("meetingId" to AppConstants.MEETING_ID, "initMeeting" to true))
            .build()
        val workManager = WorkManager.getInstance(this)
        workManager.enqueue(request)

        // true once the meeting is loaded, false when the worker failed
        val meetingLoaded = MediatorLiveData<Boolean>()
        // Only finished states (succeeded, failed or cancelled) emit a value; queued and running
        // states emit nothing.
        meetingLoaded.addSource(workManager.getWorkInfoByIdLiveData(request.id)) { workInfo ->
            if (workInfo != null && workInfo.state.isFinished) {
                failureCause = workInfo.outputData.getString("cause")
                meetingLoaded.value = workInfo.state == WorkInfo.State.SUCCEEDED
            }
        }
        meetingLoaded.observe(this, DispatchingObserver(0, this))
    }

    companion object {
        @JvmStatic
        fun onBooleanChanged(activity: SplashActivity, loaded: Boolean) {
            if (loaded) {
                activity.startActivity(Intent(activity, MeetingActivity::class.java))
                // Finishing takes the splash off the back stack, so Back does not return to it.
                activity.finish()
            } else {
                activity.findViewById<View>(R.id.splashProgress).visibility = View.GONE
                // With no cause in the output, for example after a cancelled run, the generic
                // message is shown.
                activity.findViewById<TextView>(R.id.splashStatus).text =
                    activity.failureCause?.let { activity.getString(R.string.meeting_load_failed, it) }
                        ?: activity.getString(R.string.meeting_load_failed_no_cause)
            }
        }
    }
}
