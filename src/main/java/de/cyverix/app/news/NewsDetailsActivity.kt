/*
 * Shows a NewsItem taken from the starting intent. Its title becomes the activity title, its full
 * description is rendered from HTML and its link is shown as plain text. When the item has a
 * non-blank image URL, the image is fetched on the IO dispatcher through the application's API
 * client and posted into a MutableLiveData, which delivers it on the main thread to an observer
 * bound to this activity. onInputStreamLoaded decodes a stream into the image view's bitmap and
 * closes the stream.
 */
package de.cyverix.app.news

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.home.DispatchingObserver
import de.cyverix.app.news.dom.NewsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.InputStream

/**
 * One news item in full, with its image.
 */
class NewsDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        // The cast throws if the extra is missing or is not a NewsItem, so every caller must put
        // one under INTENT_KEY_NEWS_ITEM.
        val item = intent.getSerializableExtra(INTENT_KEY_NEWS_ITEM) as NewsItem
        title = item.title
        findViewById<TextView>(R.id.newsDetailsDescription).text =
            HtmlCompat.fromHtml(item.fullDescription ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<TextView>(R.id.newsDetailsLink).text = item.link
        val imageUrl = item.imageUrl
        if (!imageUrl.isNullOrBlank()) {
            val image = MutableLiveData<InputStream>()
            image.observe(this, DispatchingObserver(1, this))
            val apiClient = (application as MikaApplication).component.apiClient()
            // postValue is needed because this block runs on an IO thread. lifecycleScope cancels
            // the load when the activity is destroyed. A null body posts nothing and leaves the
            // image empty, and only IOException is caught here.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    apiClient.getResponse(imageUrl).execute().body()?.let { image.postValue(it.byteStream()) }
                } catch (e: IOException) {
                    Log.w(TAG, "Could not load image $imageUrl: $e")
                }
            }
        }
    }

    companion object {
        const val INTENT_KEY_NEWS_ITEM = "intent_key_news_item"
        private const val TAG = "MIKA-1910-NewsDetailsActivity"

        @JvmStatic
        fun onInputStreamLoaded(activity: NewsDetailsActivity, stream: InputStream) {
            // use closes the stream even if decoding throws. decodeStream returns null for
            // undecodable data, which leaves the image view without a bitmap.
            activity.findViewById<ImageView>(R.id.newsDetailsImage).setImageBitmap(stream.use { BitmapFactory.decodeStream(it) })
        }
    }
}
