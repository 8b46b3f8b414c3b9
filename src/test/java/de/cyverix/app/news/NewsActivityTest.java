/*
 * Covers the news module: the list in NewsActivity, the detail screen an item opens, the
 * background work that stores the feeds when a meeting loads, and the RSS parser behind them. The
 * screen tests load the test meeting and wait on observable results, such as a row count, an image
 * drawable or a work state, rather than on fixed delays. The parser test feeds
 * NewsRssFeedAsyncTask.extractNewsItems hand-made XML, including broken input.
 */
package de.cyverix.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.home.MeetingActivity;
import de.cyverix.app.news.dom.NewsItem;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.news.task.api.RssFeedWorker;

@RunWith(MikaTestRunner.class)
public class NewsActivityTest {

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void newsShowsTheFeedsAndAnItemOpensItsDetails() throws Exception {
        MikaApplication app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        Intent intent = new Intent(app, NewsActivity.class).putExtra(MeetingActivity.INTENT_KEY_MODULE_NAME, "news");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // The list has no id here, so it is taken as the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
        // the archive answers 404 and the results feed has no channel
        AppTestSupport.idleUntil(() -> list.getChildCount() == 3);
        // Row 0 is the feed's category title, and the feed's two items follow it.
        assertEquals("Race news", text(list.getChildAt(0), R.id.newsTitle));
        assertEquals("Course changes", text(list.getChildAt(2), R.id.newsTitle));
        // The date is shown as the feed's pubDate text, unformatted.
        assertEquals("Fri, 11 Dec 2026 12:00:00 +0100", text(list.getChildAt(2), R.id.newsDate));

        list.getChildAt(1).performClick();
        // The intent the list started is replayed into a new NewsDetailsActivity, since
        // Robolectric does not launch it by itself.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        assertEquals("Start times for Sunday", details.getTitle().toString());
        assertTrue(text(details.getWindow().getDecorView(), R.id.newsDetailsDescription).contains("start block 15 minutes"));
        assertEquals("https://race.example/en/news/start-times", text(details.getWindow().getDecorView(), R.id.newsDetailsLink));
        ImageView image = details.findViewById(R.id.newsDetailsImage);
        // The image loads asynchronously; a set drawable shows that it arrived.
        AppTestSupport.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void meetingLoadStoresTheNewsFeeds() throws Exception {
        MikaApplication app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        AppTestSupport.idleUntil(() -> {
            // The worker's class name serves as the tag; exactly one run must exist, and it must
            // have succeeded.
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(RssFeedWorker.class.getName()).get();
            return work.size() == 1 && work.get(0).getState() == WorkInfo.State.SUCCEEDED;
        });
        // Feeds are keyed by index: feed 0 holds its category title and two items, while feeds 1
        // and 2 are present as empty lists rather than absent.
        Map<Integer, List<NewsItem>> feeds = app.getRssFeeds(AppTestSupport.MEETING_ID, "news");
        assertEquals(3, feeds.get(0).size());
        assertEquals("Start times for Sunday", feeds.get(0).get(1).getTitle());
        assertTrue(feeds.get(1).isEmpty());
        assertTrue(feeds.get(2).isEmpty());
    }

    @Test
    public void feedItemsAreParsedByTheirRules() {
        String rss = "<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>T</title>"
                + "<item><title>a</title><description>plain</description><pubDate>D1</pubDate></item>"
                + "<item><title>b</title><description>plain</description><pubdate>D2</pubdate><content:encoded>"
                + "&lt;b&gt;\n" + "x".repeat(300) + "&lt;/b&gt;</content:encoded></item></channel></rss>";
        // A channel yields one category-title entry, then one entry for each item, each paired
        // with the category passed in.
        List<Pair<NewsItem, NewsCategory>> items = NewsRssFeedAsyncTask.extractNewsItems(rss, new NewsCategory("n", "u"));
        assertEquals(3, items.size());
        assertTrue(items.get(0).first.isCategoryTitle());
        NewsItem plain = items.get(1).first;
        // Without content:encoded the description is taken as it stands, and the pubDate tag is
        // read.
        assertEquals("plain", plain.getDescription());
        assertEquals("D1", plain.getPubdate());
        NewsItem encoded = items.get(2).first;
        // The lower-case pubdate tag is read too.
        assertEquals("D2", encoded.getPubdate());
        // The escaped HTML of content:encoded is unescaped into the full description, losing the
        // newline; the short description strips the tags and is cut to 256 characters.
        assertEquals("<b>" + "x".repeat(300) + "</b>", encoded.getFullDescription());
        assertEquals("x".repeat(256), encoded.getShortDescription());
        // no channel, or no XML at all: no items
        assertTrue(NewsRssFeedAsyncTask.extractNewsItems("<rss/>", null).isEmpty());
        assertTrue(NewsRssFeedAsyncTask.extractNewsItems("not xml", null).isEmpty());
    }
}
