/*
 * Shows one button that opens LoginActivity and then finishes this activity, so Back from the
 * login does not return here.
 */
package de.cyverix.app.tracking

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.R
import de.cyverix.app.leaderboard.LeaderboardClickDispatcher

/**
 * Sends a user who is not logged in to LoginActivity.
 */
class LoginRelayActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_relay)
        findViewById<View>(R.id.loginRelayButton).setOnClickListener(LeaderboardClickDispatcher(3, this))
    }

    companion object {
        @JvmStatic
        fun dispatchClick(activity: LoginRelayActivity, view: View) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        }
    }
}
