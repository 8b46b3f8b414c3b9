package de.cyverix.app.selfie

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The photosharing module: takes a photo with the camera.
 */
class SelfieActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun onSelfieViewClick(activity: SelfieActivity, view: View) {
        }
    }
}
