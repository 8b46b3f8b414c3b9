/*
 * Lists a news module's RSS items in a RecyclerView built in code. The module is found by the name
 * in the launching intent and a feed task is started for it; addNewsItems then replaces or extends
 * the shown list with the items it is given, dropping their categories. Category title rows are
 * items of the same list, drawn bold without description or date and not clickable.
 */
package de.cyverix.app.news

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.dom.NewsCategory
import de.cyverix.app.common.dom.NewsModule
import de.cyverix.app.home.MeetingActivity
import de.cyverix.app.news.dom.NewsItem
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask

/**
 * The news module: the items of its RSS feeds, by category.
 */
class NewsActivity : AppCompatActivity() {
    private val newsItems = mutableListOf<NewsItem>()
    private val adapter = NewsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        val moduleName = intent.getStringExtra(MeetingActivity.INTENT_KEY_MODULE_NAME)
        // Throws when there is no config, no module of that name, or a module of another kind.
        val module = (application as MikaApplication).meetingConfig?.getModuleByName(moduleName) as NewsModule
        NewsRssFeedAsyncTask(this, module).execute()
    }

    /** Shows the items of one feed after those shown, or instead of them with reset. */
    fun addNewsItems(reset: Boolean, items: List<Pair<NewsItem, NewsCategory>>) {
        if (reset) newsItems.clear()
        items.mapTo(newsItems) { it.first }
        // The whole list is rebound, since rows may be both removed and added.
        adapter.notifyDataSetChanged()
    }

    /** A category's title row, then its items with title, short description and date; an item opens its details. */
    private inner class NewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = newsItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.list_item_news, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = newsItems[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.newsTitle).apply {
                text = item.title
                // Typeface, visibility and click listener are set on every bind because holders
                // are reused between title and item rows.
                setTypeface(null, if (item.isCategoryTitle) Typeface.BOLD else Typeface.NORMAL)
            }
            view.findViewById<TextView>(R.id.newsDescription).apply {
                text = item.shortDescription
                isGone = item.isCategoryTitle
            }
            view.findViewById<TextView>(R.id.newsDate).apply {
                text = item.pubdate
                isGone = item.isCategoryTitle
            }
            // Title rows get a null listener so a reused holder drops the one set for an item row.
            view.setOnClickListener(if (item.isCategoryTitle) null else View.OnClickListener {
                startActivity(Intent(this@NewsActivity, NewsDetailsActivity::class.java).putExtra(NewsDetailsActivity.INTENT_KEY_NEWS_ITEM, item))
            })
        }
    }
}
