package de.cyverix.app.tracking

import android.content.DialogInterface
import de.cyverix.app.common.MeetingBaseFragment

/**
 * The tracking module's screen.
 */
class TrackingFragment : MeetingBaseFragment() {
    companion object {
        @JvmStatic
        fun onTrackingDialogClick(dialog: DialogInterface, which: Int) {
        }
    }
}
