package de.cyverix.app.leaderboard

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.MikaApplication
import de.cyverix.app.common.dom.MeetingConfig

/**
 * The leaderboard module.
 */
class LeaderboardActivity : AppCompatActivity() {
    val mikaApplication: MikaApplication get() = application as MikaApplication
    val meetingConfig: MeetingConfig? get() = mikaApplication.meetingConfig
    val moduleName: String? get() = intent.getStringExtra("intent_key_module_name")

    companion object {
        @JvmStatic
        fun dispatchClick(activity: LeaderboardActivity, view: View) {
        }
    }
}
