package de.cyverix.app.news

import androidx.appcompat.app.AppCompatActivity
import java.io.InputStream

/**
 * One news item in full, with its image.
 */
class NewsDetailsActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun onInputStreamLoaded(activity: NewsDetailsActivity, stream: InputStream) {
        }
    }
}
