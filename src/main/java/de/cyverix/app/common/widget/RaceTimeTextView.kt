package de.cyverix.app.common.widget

import android.content.Context
import android.util.AttributeSet
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.AppUtils

/**
 * Shows a participant's race time: the finish time once finished, else the time since the start,
 * updated every second while the view is attached.
 */
class RaceTimeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MikaTextView(context, attrs) {
    private var participantId: String? = null
    private val ticker = object : Runnable {
        override fun run() {
            if (updateRaceTime()) postDelayed(this, 1000)
        }
    }

    fun startRaceTimeUpdates(participantId: String) {
        this.participantId = participantId
        removeCallbacks(ticker)
        ticker.run()
    }

    /** Shows the current race time; true while it is still running. */
    private fun updateRaceTime(): Boolean {
        val result = (context.applicationContext as MikaApplication).splitResults.value
            ?.lastOrNull { it.idParticipant == participantId }
        val seconds = result?.finishTimeSec
            ?: result?.startTime?.let { (System.currentTimeMillis() - it) / 1000 }?.takeIf { it >= 0 }
        text = seconds?.let { AppUtils.convertSecondsToTimeString(it) } ?: "–"
        return result?.finishTimeSec == null && result?.startTime != null
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }
}
