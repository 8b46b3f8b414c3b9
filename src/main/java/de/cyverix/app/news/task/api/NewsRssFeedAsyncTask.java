package de.cyverix.app.news.task.api;

import static java.lang.String.format;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.Pair;

import com.amazonaws.util.StringUtils;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.news.dom.NewsItem;


import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches each news category's RSS feed off the main thread. It publishes one progress update per
 * feed that loads, so the activity receives items feed by feed rather than all at once.
 */
public class NewsRssFeedAsyncTask extends AsyncTask<Void, Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>, Void> {
    private static final String TAG = "MIKA-1910-NewsRssFeedAsyncTask";
    private final NewsActivity newsActivity;
    private final NewsModule newsModule;

    @Inject ApiClient apiClient;

    /**
     * Instantiates a new News rss feed async task.
     *
     * @param newsActivity The Activity, to invoke the {@code addNewsItems} Method
     * @param newsModule the news module
     */
    public NewsRssFeedAsyncTask(final NewsActivity newsActivity, final NewsModule newsModule){
        super();
        this.newsActivity = newsActivity;
        this.newsModule = newsModule;

        ((MikaApplication)newsActivity.getApplication()).getComponent().inject(this);
    }

    /**
     * Convert RSS feed items to a list of <code>Pair&lt;NewsItem, NewsCategory&gt;</code>
     * @param feedContent   content of the feed
     * @param newsCategory  The News Category the items belong to
     * @return  list of <code>Pair&lt;NewsItem, NewsCategory&gt;</code>
     */
    public static List<Pair<NewsItem, NewsCategory>> extractNewsItems(final String feedContent, final NewsCategory newsCategory) {
        try {
            final List<Pair<NewsItem, NewsCategory>> result = new ArrayList<>();
            final XPath xPath = XPathFactory.newInstance().newXPath();

            // Only the first rss/channel is read. A feed without a channel yields an empty list,
            // with no title entry either.
            final NodeList channels = (NodeList) xPath.evaluate("rss/channel", new InputSource(new StringReader(feedContent)),XPathConstants.NODESET);
            if (channels.getLength() > 0) {
                final Element channel = (Element) channels.item(0);
                final String categoryTitle = xPath.evaluate("title", channel);

                // Add a special NewsItem for the category title
                result.add(new Pair<>(new NewsItem(true, categoryTitle), newsCategory));

                final NodeList newsItems = (NodeList)xPath.evaluate("item", channel, XPathConstants.NODESET);
                for (int i = 0; i < newsItems.getLength(); ++i) {

                    final Element item = (Element) newsItems.item(i);
                    final NewsItem newsItem = new NewsItem();
                    newsItem.setCategoryTitle(categoryTitle);
                    newsItem.setTitle(xPath.evaluate("title", item));

                    // content:encoded is matched by its literal prefixed name because this XPath
                    // has no namespace context; the plain description element is the fallback.
                    String description = xPath.evaluate("*[name()='content:encoded']", item);
                    if (StringUtils.isNullOrEmpty(description)) {
                        description = xPath.evaluate("description", item);
                    }
                    newsItem.setDescription(description);
                    newsItem.setShortDescription(toShortDescription(description));
                    newsItem.setFullDescription(toFullDescription(description));
                    newsItem.setLink(xPath.evaluate("link", item));
                    newsItem.setImageUrl(xPath.evaluate("image", item));
                    // XPath names are case-sensitive, so "pubdate" and "pubDate" are different
                    // elements; both spellings are tried.
                    newsItem.setPubdate(xPath.evaluate("pubdate", item));
                    newsItem.setGuId(xPath.evaluate("guid", item));
                    if (StringUtils.isNullOrEmpty(newsItem.getPubdate())) {
                        // try to read the different pubDate
                        newsItem.setPubdate(xPath.evaluate("pubDate", item));
                    }
                    result.add(new Pair<>(newsItem, newsCategory));
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, format("Could not extract NewsItems from xml: %s; ExceptionMsg: %s", feedContent, e), e);
        }
        return Collections.emptyList();
    }

    /**
     * Convert the description of the RSS feed item to a fullDescription.
     *
     * Line breaks are removed. This description can contain HTML-Tags.
     * @param feedDescription   The Description of the RSS Feed Item
     * @return  the fullDescription
     */
    private static String toFullDescription(final String feedDescription) {
        // Only CR and LF are removed; tabs and spaces inside stay, and only the ends are trimmed.
        // Example: " a\r\nb " becomes "ab".
        return feedDescription != null
                ? feedDescription.replace("\n", "").replace("\r", "").trim()
                : null;
    }

    /**
     * Convert the html-description of the RSS feed item to a shortDescription.
     *
     * The HTML is converted to plain text and cut to at most 256 characters.
     * This description can not contain any HTML-Tags, but it can contain line breaks and special characters.
     * @param feedDescription   The Description of the RSS Feed Item
     * @return  the shortDescription
     */
    private static String toShortDescription(final String feedDescription) {
        String fullDescription = toFullDescription(feedDescription);
        if (fullDescription != null) {
            String shortDescription = Html.fromHtml(fullDescription).toString();
            // The 256-character cut applies to the plain text after HTML conversion, so markup
            // does not count toward it. The trim after cutting can make the result shorter still.
            // Example: 300 characters of text keep the first 256, minus any trailing spaces.
            return shortDescription.substring(0, Math.min(256, shortDescription.length())).trim();
        }
        return null;
    }

    @Override
    public Void doInBackground(final Void... args) {
        Log.d(TAG, format("Load NewsModule with CaptionTile: %s", newsModule.getCaptionTile()));
        final List<NewsCategory> newsCategories = newsModule.getNewsCategories();
        Log.d(TAG,"LIST: " + newsCategories.toString());

        // reset stays true until the first feed succeeds. Feeds that fail before it therefore do
        // not use up the reset flag passed to addNewsItems.
        boolean reset = true;
        for (NewsCategory newsCategory : newsCategories) {
            Log.d(TAG, format("Load RSS: %s", newsCategory));
            // Null entries in the category list are skipped, but a null list itself throws at the
            // toString call above.
            if(newsCategory != null) {
                final Call<ResponseBody> newsFeedCall = apiClient.getResponse(newsCategory.getUrl());
                try {
                    final Response<ResponseBody> response = newsFeedCall.execute();
                    // Only HTTP 200 with a body is parsed. Other responses and exceptions are
                    // logged, and the loop moves on to the next category.
                    if(response != null && response.body() != null && response.code() == HttpURLConnection.HTTP_OK) {
                        final List<Pair<NewsItem, NewsCategory>> newsItems = extractNewsItems(response.body().string(), newsCategory);
                        //noinspection unchecked
                        publishProgress(new Pair<>(reset, newsItems));
                        reset = false;
                    } else {
                        Log.w(TAG, format("Could not process Response '%s' from RSS Feed URL: %s", (response != null ? "Response Code: " + response.code() : "null"), newsCategory));
                    }
                } catch (Exception e) {
                    Log.e(TAG, format("Could not process RSS Feed URL: %s; ExceptionMsg: %s", newsCategory, e), e);
                }
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>... progress) {
        // Its safe to get the first item at index 0, because we only publish one items at a time.
        Pair<Boolean, List<Pair<NewsItem, NewsCategory>>> itemPair = progress[0];
        // Runs on the main thread, so addNewsItems may touch views.
        newsActivity.addNewsItems(itemPair.first, itemPair.second);
    }
}
