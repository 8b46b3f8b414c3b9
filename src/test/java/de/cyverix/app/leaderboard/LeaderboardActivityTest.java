/*
 * Drives the leaderboard screen and the request task behind it under Robolectric, against the
 * meeting that AppTestSupport loads. The screen tests open LeaderboardActivity with the module
 * name extra and wait for the RecyclerView to reach a row count. They then tap the sex and event
 * controls and read rows back through the text helper. A row tap must start MeetingActivity on the
 * map module for that participant and fill the application's split results. The task test calls
 * LeaderAsyncTask directly through the leaders helper to pin its defaults, paging and refusals.
 */
package de.cyverix.app.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.home.MeetingActivity;
import de.cyverix.app.leaderboard.dom.Leaders;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;

@RunWith(MikaTestRunner.class)
public class LeaderboardActivityTest {

    /**
     * setup runs create, start and resume, so the first leaderboard load has begun before the
     * caller looks at the list.
     */
    private static LeaderboardActivity open(MikaApplication app) {
        Intent intent = new Intent(app, LeaderboardActivity.class).putExtra(MeetingActivity.INTENT_KEY_MODULE_NAME, "leaderboard");
        return Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
    }

    /**
     * Works on a row or on the decor view alike; a missing id or a view that is not a TextView
     * throws, which fails the test instead of yielding empty text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leadersShowAndARowOpensTheAthletesMap() throws Exception {
        MikaApplication app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        LeaderboardActivity activity = open(app);
        RecyclerView list = activity.findViewById(R.id.leaderboardList);
        // Four rows appear for the first event and split before any filter is applied.
        AppTestSupport.idleUntil(() -> list.getChildCount() == 4);
        assertEquals("10 km", text(activity.getWindow().getDecorView(), R.id.leaderboardEvent));
        assertEquals("5 km", text(activity.getWindow().getDecorView(), R.id.leaderboardSplit));
        assertEquals("David O'Brien", text(list.getChildAt(0), R.id.list_item_leaderboard_name));
        assertEquals("1", text(list.getChildAt(0), R.id.list_item_leaderboardimg_left));

        // The sex control narrows the list from four rows to two; the second row is then rank 2,
        // with its own split time and its gap to the leader.
        activity.findViewById(R.id.leaderboardSex).performClick();
        AppTestSupport.idleUntil(() -> list.getChildCount() == 2);
        View second = list.getChildAt(1);
        assertEquals("Clara Diaz", text(second, R.id.list_item_leaderboard_name));
        assertEquals("2", text(second, R.id.list_item_leaderboardimg_left));
        assertEquals("0:23:02", text(second, R.id.list_item_leaderboard_split_time));
        assertEquals("+1:52", text(second, R.id.list_item_leaderboard_split_diff));

        // The tap goes to the row's centre view, not to the row itself.
        second.findViewById(R.id.list_item_leaderboard_center).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("map", map.getStringExtra(MeetingActivity.INTENT_KEY_MODULE_TYPE));
        assertEquals("103", map.getStringExtra(MeetingActivity.INTENT_KEY_PARTICIPANT_ID));
        // The same tap also loads split results into the application; the test waits until they
        // hold exactly one entry, for participant 103.
        AppTestSupport.idleUntil(() -> app.getSplitResults().getValue().size() == 1);
        assertEquals("103", app.getSplitResults().getValue().get(0).getIdParticipant());
    }

    @Test
    public void anEventTheApiRefusesLeavesTheListEmpty() throws Exception {
        MikaApplication app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        // The copy is a LinkedHashMap so insertion order holds: two keys are dropped and relay is
        // appended after the remaining events, and the test expects one tap on the event label to
        // reach it.
        Map<String, Event> events = new LinkedHashMap<>(app.getMeetingConfig().getGlobal().getEvents());
        events.remove("half");
        events.remove("kids");
        // An empty Event carries none of the data the other events have; the test expects the
        // request for it to fail, leaving the adapter empty while the label still moves on.
        events.put("relay", new Event());
        app.getMeetingConfig().getGlobal().setEvents(events);
        LeaderboardActivity activity = open(app);
        RecyclerView list = activity.findViewById(R.id.leaderboardList);
        AppTestSupport.idleUntil(() -> list.getChildCount() == 4);

        activity.findViewById(R.id.leaderboardEvent).performClick();
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("relay", ((TextView) activity.findViewById(R.id.leaderboardEvent)).getText().toString());
    }

    /**
     * Runs the task on a bare Activity and idles until its callback fires. The one-element arrays
     * let the lambda write back, since it can only capture effectively final locals. A null return
     * means the callback delivered null.
     */
    private static Leaders leaders(String... params) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Leaders[] result = new Leaders[1];
        boolean[] done = {false};
        new LeaderAsyncTask(activity, leaders -> {
            result[0] = leaders;
            done[0] = true;
        }).execute(params);
        AppTestSupport.idleUntil(() -> done[0]);
        return result[0];
    }

    @Test
    public void leaderRequestDefaultsAndPaging() throws Exception {
        AppTestSupport.app();
        String meeting = AppTestSupport.MEETING_ID;
        // skip and take that are not numbers fall back to 0 and 20
        Leaders all = leaders(meeting, "10k", "5k", null, null, "first", null);
        assertEquals(4, all.getLeaders().size());
        assertEquals("104", all.getLeaders().get(0).getIdParticipant());

        // Skip 1 and take 2 return the second and third leaders while the total still counts all
        // four; the first of this page, 101, trails the leader by 0:39.
        Leaders page = leaders(meeting, "10k", "5k", null, null, "1", "2");
        assertEquals(4, page.getTotal());
        assertEquals(2, page.getLeaders().size());
        assertEquals("101", page.getLeaders().get(0).getIdParticipant());
        assertEquals("+0:39", page.getLeaders().get(0).getSplitDiff());

        // a missing event or split is sent as "undefined", which the API refuses
        assertNull(leaders(meeting, null, "5k", null, null, "0", "20"));
        assertNull(leaders(meeting, "10k", null, null, null, "0", "20"));
    }
}
