package de.cyverix.app.news

import android.util.Pair
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.common.dom.NewsCategory
import de.cyverix.app.news.dom.NewsItem

/**
 * The news module: the items of its RSS feeds, by category.
 */
class NewsActivity : AppCompatActivity() {
    fun addNewsItems(reset: Boolean, items: List<Pair<NewsItem, NewsCategory>>) {
    }
}
