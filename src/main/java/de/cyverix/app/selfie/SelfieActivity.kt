/*
 * Takes a photo through the TakePicture contract, writing it to selfie.jpg in the cache directory
 * via a content URI from the app's FileProvider. When the camera reports a saved photo, the same
 * URI is passed as data to SelfiePreviewActivity. Each capture overwrites that one file.
 */
package de.cyverix.app.selfie

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import de.cyverix.app.R
import de.cyverix.app.map.widget.ViewClickDispatcher
import java.io.File

/**
 * The photosharing module: takes a photo with the camera.
 */
class SelfieActivity : AppCompatActivity() {
    /** Where the camera app writes the photo. */
    private val photoUri by lazy { FileProvider.getUriForFile(this, "$packageName.fileprovider", File(cacheDir, "selfie.jpg")) }

    /**
     * The launcher is registered as a property initializer because registration must happen before
     * the activity is started. A false result, for example a cancelled capture, starts nothing.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) startActivity(Intent(this, SelfiePreviewActivity::class.java).setData(photoUri))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selfie)
        // onSelfieViewClick launches the camera with photoUri, which the lazy delegate creates on
        // first use.
        findViewById<View>(R.id.selfieCaptureButton).setOnClickListener(ViewClickDispatcher(1, this))
    }

    companion object {
        @JvmStatic
        fun onSelfieViewClick(activity: SelfieActivity, view: View) {
            activity.takePhoto.launch(activity.photoUri)
        }
    }
}
