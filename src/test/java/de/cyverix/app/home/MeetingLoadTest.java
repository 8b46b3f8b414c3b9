/*
 * Robolectric tests of meeting loading against ApiStubServer, reached through AppTestSupport. The
 * tests cover SplashActivity starting MeetingActivity and the module menus it builds, the splash
 * status text for a failing config or an unreachable API, how events merge over "_default", which
 * language the config is taken in, reuse of a stored config until its next request time, and the
 * cause output of a failing MeetingDataWorker. Each test starts with AppTestSupport.app, which
 * empties the database and resets the static WorkManager instance, so no test sees another's rows
 * or work.
 */
package de.cyverix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.work.WorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.common.data.MeetingData;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.NewsModule;

@RunWith(MikaTestRunner.class)
public class MeetingLoadTest {

    @Test
    public void splashLoadsTheMeetingAndTheMeetingShowsItsModules() throws Exception {
        MikaApplication app = AppTestSupport.app();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), next.getComponent().getClassName());
        // These counts are checked right after the splash moves on, so they test what the splash's
        // load put into the application, not anything MeetingActivity does.
        assertEquals(2, app.getOverlayCategories().size());
        assertEquals(3, app.getOverlays().size());
        assertEquals(2, app.getTracks().size());

        // The splash's own intent is passed on, so MeetingActivity starts with whatever the splash
        // put in it.
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next).setup().get();
        Menu nav = meeting.binding.botNav.getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nav.size(); i++) {
            titles.add(nav.getItem(i).getTitle().toString());
        }
        // the text module "info" has no screen; the sixth screen module goes to the options menu
        assertEquals(List.of("Map", "Leaderboard", "News", "Favorites", "Tracking"), titles);
        // The PopupMenu is never shown; it only supplies a real Menu to fill through
        // onCreateOptionsMenu.
        Menu options = new PopupMenu(meeting, meeting.binding.botNav).getMenu();
        meeting.onCreateOptionsMenu(options);
        assertEquals("Selfie", options.getItem(0).getTitle().toString());
        assertEquals("Settings", options.getItem(1).getTitle().toString());
        assertEquals(2, options.size());
    }

    @Test
    public void splashSaysWhyTheMeetingDidNotLoad() throws Exception {
        // With "unknown/" appended to the base URL, the test expects the config step to fail and
        // to be named in parentheses in the status.
        AppTestSupport.app("unknown/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.splashStatus);
        AppTestSupport.idleUntil(() -> status.getText().toString().contains("not be loaded"));
        assertEquals("The meeting could not be loaded (config).", status.getText().toString());
        // A null here shows the splash stayed on screen and started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashSaysTheMeetingDidNotLoadWhenTheApiDoesNotAnswer() throws Exception {
        // the worker throws and gives no cause
        MikaApplication app = AppTestSupport.app();
        // Binding to port 0 picks a free port. Closing the socket at once leaves nothing listening
        // there, so the app's requests are refused instead of answered.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // This overrides the URL that app() just stored, and commit writes it synchronously,
        // before the splash reads it.
        SharedPrefsManager.getPrefs(app).edit()
                .putString(SharedPrefsManager.KEY_API_BASE_URL, "http://127.0.0.1:" + closedPort + "/").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.splashStatus);
        AppTestSupport.idleUntil(() -> status.getText().toString().contains("not be loaded"));
        // Unlike the "(config)" case, the message has no step in parentheses.
        assertEquals("The meeting could not be loaded.", status.getText().toString());
    }

    @Test
    public void eventsAreMergedOverTheDefaultEvent() throws Exception {
        MikaApplication app = AppTestSupport.app();
        // loadMeeting runs MeetingDataWorker directly, without the splash, and waits until the
        // work has finished.
        assertEquals(WorkInfo.State.SUCCEEDED, AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID).getState());
        MeetingConfig config = app.getMeetingConfig();
        Event defaultEvent = config.getGlobal().getEvents().get("_default");
        Event half = config.getGlobal().getEvents().get("half");
        Event tenK = config.getGlobal().getEvents().get("10k");
        Event kids = config.getGlobal().getEvents().get("kids");
        // a field that the event leaves out is taken from _default, one that it sets stays
        assertEquals(defaultEvent.getColors(), half.getColors());
        assertEquals(Boolean.FALSE, half.getIapEnabled());
        // 10k has its own colors but _default's corner radius, which shows that merging works
        // field by field, not event by event.
        assertFalse(defaultEvent.getColors().equals(tenK.getColors()));
        assertEquals(defaultEvent.getEventLabelCornerRadius(), tenK.getEventLabelCornerRadius());
        // an event known only from the definitions starts as a copy of _default
        assertEquals("Kids run", kids.getName());
        assertEquals(defaultEvent.getAssets(), kids.getAssets());
        assertNull(defaultEvent.getEventDefinition());
        assertNotNull(config.getModuleByName("_map"));
    }

    @Test
    public void configTakesTheDeviceLanguageWhenTheMeetingHasIt() throws Exception {
        assertEquals("news-en.xml", newsFeedOfFirstCategory(Locale.ENGLISH));
        // else the meeting's first language
        assertEquals("news-de.xml", newsFeedOfFirstCategory(Locale.FRENCH));
    }

    private String newsFeedOfFirstCategory(Locale locale) throws Exception {
        Locale before = Locale.getDefault();
        // Locale.setDefault is process-wide, so the finally block restores it to keep later tests
        // in the original locale.
        Locale.setDefault(locale);
        try {
            MikaApplication app = AppTestSupport.app();
            // A stored config row would be reused instead of asking the API again, as
            // storedConfigIsReusedUntilItsNextRequestTime shows, so the tables are emptied before
            // every load in a new language.
            AppTestSupport.offMainThread(() -> {
                app.getDatabase().clearAllTables();
                return null;
            });
            AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
            NewsModule news = (NewsModule) app.getMeetingConfig().getModuleByName("news");
            String url = news.getNewsCategories().get(0).getUrl();
            // Only the file name after the last slash is compared, so the result does not depend
            // on the server's address or port.
            return url.substring(url.lastIndexOf('/') + 1);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void storedConfigIsReusedUntilItsNextRequestTime() throws Exception {
        MikaApplication app = AppTestSupport.app();
        // A minimal config whose telling value is maxFavorites 42. Reading 42 after the load
        // proves the stored row was used, while the API's config gives 3.
        String stored = "{\"global\":{\"languagesAvailable\":[\"en\"],\"maxFavorites\":42,\"events\":{}},\"modules\":{}}";
        long future = System.currentTimeMillis() + 60000;
        // nextRequest lies one minute ahead, so the row still counts as fresh when the meeting
        // loads.
        insert(app, new MeetingData(app.getApiKey(), AppTestSupport.MEETING_ID, future, stored, "{}"));
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        assertEquals(Integer.valueOf(42), app.getMeetingConfig().getGlobal().getMaxFavorites());

        // once its time has passed, the API is asked again and the new config stored
        insert(app, new MeetingData(app.getApiKey(), AppTestSupport.MEETING_ID, 0, stored, "{}"));
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        assertEquals(Integer.valueOf(3), app.getMeetingConfig().getGlobal().getMaxFavorites());
        MeetingData row = AppTestSupport.offMainThread(() -> app.getDatabase().meetingDataDao().getByIdMeeting(app.getApiKey(), AppTestSupport.MEETING_ID));
        // The row now read back has a next request time more than a minute ahead of the test's
        // start, so the API's config was stored with a new time.
        assertTrue(row.nextRequest > future);
    }

    @Test
    public void failureCausesNameTheStepAndTheSource() throws Exception {
        MikaApplication app = AppTestSupport.app();
        // The meeting is unknown and has no stored row, so the load fails, and the cause names the
        // config step.
        WorkInfo unknown = AppTestSupport.loadMeeting(app, "no-such-meeting");
        assertEquals(WorkInfo.State.FAILED, unknown.getState());
        assertEquals("config", unknown.getOutputData().getString("cause"));

        // a stored row without i18n strings is not used, and the API does not know the meeting either
        insert(app, new MeetingData(app.getApiKey(), "no-such-meeting", Long.MAX_VALUE, "{\"global\":{}}", null));
        assertEquals("config_room", AppTestSupport.loadMeeting(app, "no-such-meeting").getOutputData().getString("cause"));
    }

    private static void insert(MikaApplication app, MeetingData row) throws Exception {
        // Room rejects database calls on the main thread unless it is set up to allow them, so
        // every insert goes through offMainThread.
        AppTestSupport.offMainThread(() -> {
            app.getDatabase().meetingDataDao().insert(row);
            return null;
        });
    }
}
