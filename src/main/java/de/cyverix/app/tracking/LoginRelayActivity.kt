package de.cyverix.app.tracking

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Sends a user who is not logged in to LoginActivity.
 */
class LoginRelayActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun dispatchClick(activity: LoginRelayActivity, view: View) {
        }
    }
}
