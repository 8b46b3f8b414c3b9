/*
 * Displays the image at the intent's data URI and routes the share and back buttons to one
 * dispatcher. onPreviewViewClick tells them apart by view id. Share hands the URI to a chooser as
 * a JPEG stream, and any other view finishes the activity.
 */
package de.cyverix.app.selfie

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.R
import de.cyverix.app.map.widget.ViewClickDispatcher

/**
 * Shows the photo taken (the intent's data) and shares it.
 */
class SelfiePreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selfie_preview)
        // A null data URI leaves the image view empty.
        findViewById<ImageView>(R.id.selfiePreviewImage).setImageURI(intent.data)
        val dispatcher = ViewClickDispatcher(2, this)
        findViewById<View>(R.id.selfieShareButton).setOnClickListener(dispatcher)
        findViewById<View>(R.id.selfieBackButton).setOnClickListener(dispatcher)
    }

    companion object {
        @JvmStatic
        fun onPreviewViewClick(activity: SelfiePreviewActivity, view: View) {
            if (view.id == R.id.selfieShareButton) {
                val send = Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, activity.intent.data)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A null title lets the system use its default chooser heading.
                activity.startActivity(Intent.createChooser(send, null))
            } else {
                activity.finish()
            }
        }
    }
}
