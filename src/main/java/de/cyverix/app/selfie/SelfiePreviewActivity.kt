package de.cyverix.app.selfie

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the photo taken and shares it.
 */
class SelfiePreviewActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun onPreviewViewClick(activity: SelfiePreviewActivity, view: View) {
        }
    }
}
