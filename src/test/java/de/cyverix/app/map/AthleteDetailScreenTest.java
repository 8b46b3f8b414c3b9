/*
 * Checks the athlete detail screen that MeetingActivity hosts for the map module. The tests cover
 * the bottom sheet's details and splits table, the colours of tagged splits, the premium lock and
 * its exceptions, the favorite button with its limit, and the rotating sponsor image. Every test
 * goes through loaded and show, which load the test meeting, open the activity and wait until the
 * splits table holds a data row. Helpers then flatten views into visible texts, wait for click
 * listeners, and write or read favorites through offMainThread. loaded, show and row are public
 * because SettingsTest reuses them.
 */
package de.cyverix.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.common.MeetingPrefs;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.common.data.FavoriteData;
import de.cyverix.app.common.dom.SponsorLink;
import de.cyverix.app.databinding.BottomSheetAthleteDetailsBinding;
import de.cyverix.app.databinding.FragmentAthleteDetailBinding;
import de.cyverix.app.home.MeetingActivity;
import de.cyverix.app.map.widget.AthleteDetailFragment;

@RunWith(MikaTestRunner.class)
public class AthleteDetailScreenTest {

    @Test
    public void showsTheParticipantsDetailsAndSplits() throws Exception {
        BottomSheetAthleteDetailsBinding sheet = show(loaded(), "101").getBinding().bottomSheet;
        assertEquals(List.of("AB"), texts(sheet.favoritesBar));
        assertEquals(List.of("10 km", "Anna Berg", "LG Nord"), texts(sheet.infoSectionTop));
        assertEquals(List.of("Bib", "101", "Status", "F", "Results"), texts(sheet.infoSection));
        assertEquals(List.of("Finish time", "43:18"), texts(sheet.raceTimeLayout));
        assertEquals(List.of("Split", "Time", "Diff", "km/h", "Pace"), row(sheet.splitsTable, 0));
        // Speed and pace are per segment: 5 km in 0:21:10 is 1270 s, about 14.17 km/h shown as
        // 14.2, and 254 s per km, shown as 04:14. The first split has no earlier one, so its diff
        // is empty.
        assertEquals(List.of("5 km", "0:21:10", "", "14.2", "04:14"), row(sheet.splitsTable, 1));
        // The diff is the gap to the previous split, 0:43:18 − 0:21:10 = 0:22:08. Over the last 5
        // km of the 10 km event those 1328 s give 265.6 s per km, shown truncated as 04:25, and
        // about 13.55 km/h, shown as 13.6.
        assertEquals(List.of("Finish", "0:43:18", "+0:22:08", "13.6", "04:25"), row(sheet.splitsTable, 2));
        assertEquals("All times are provisional.", sheet.splitsTableTimingHint.getText().toString());
    }

    @Test
    public void cellsTakeTheColoursOfTheirSplitTags() throws Exception {
        TableLayout table = show(loaded(), "101").getBinding().bottomSheet.splitsTable;
        // the 5k split is tagged "fastest"; the finish has no tag and keeps the default cell
        TextView tagged = (TextView) ((TableRow) table.getChildAt(1)).getChildAt(0);
        TextView plain = (TextView) ((TableRow) table.getChildAt(2)).getChildAt(0);
        // Colours are compared as exact ARGB ints, on the cell's ColorDrawable background and on
        // its current text colour.
        assertEquals(0xFFE6F4EA, ((ColorDrawable) tagged.getBackground()).getColor());
        assertEquals(0xFF137333, tagged.getCurrentTextColor());
        // The untagged cell still has a ColorDrawable background, but its alpha is 0, so it is
        // fully transparent.
        assertEquals(0x00FFFFFF, ((ColorDrawable) plain.getBackground()).getColor());
        assertEquals(0xFF202124, plain.getCurrentTextColor());
    }

    @Test
    public void othersAreLockedUntilTheMapIsBoughtUnlessTheirEventOrTheMeetingIsFree() throws Exception {
        MikaApplication app = loaded();
        // 201 becomes a favorite before the screen opens, so it already sits first in the
        // favorites bar.
        favorite(app, "201");
        AthleteDetailFragment fragment = show(app, "102");
        FragmentAthleteDetailBinding binding = fragment.getBinding();
        // The lock appears only after loading, so the test waits on the top-level premium view
        // before checking the sheet's one.
        AppTestSupport.idleUntil(() -> binding.mapPremiumView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, binding.bottomSheet.mapPremiumView.getVisibility());
        // A locked table sets a mask filter on the cell's paint; the test takes its presence as
        // the sign of the lock.
        assertNotNull(((TextView) ((TableRow) binding.bottomSheet.splitsTable.getChildAt(1)).getChildAt(0)).getPaint().getMaskFilter());
        assertEquals("Unlock", binding.mapUnlock.unlockViewButtonBuy.getText().toString());
        // The purchase goes through the application's billing data source, which records the SKU
        // it launched.
        binding.mapUnlock.unlockViewButtonBuy.performClick();
        assertEquals("map_live_tracking", app.getBillingDataSource().getLastLaunchedSku());

        // the bar holds the favorite 201, then 102; the half marathon sells no map
        binding.bottomSheet.favoritesBar.getChildAt(0).performClick();
        AppTestSupport.idleUntil(() -> binding.mapPremiumView.getVisibility() == View.GONE);
        binding.bottomSheet.favoritesBar.getChildAt(1).performClick();
        AppTestSupport.idleUntil(() -> binding.mapPremiumView.getVisibility() == View.VISIBLE);
        // nor is the logged-in participant locked
        SharedPrefsManager.setMeetingPrefs(app, AppTestSupport.MEETING_ID, new MeetingPrefs("102", new HashMap<>()));
        // The view model is asked directly about 102's latest split result; once 102 is the
        // logged-in participant, the lock check returns false.
        assertFalse(fragment.getMapViewModel().needPremiumLock(fragment.getViewModel().getLatestSplitResult("102")));
        // Marking the SKU as bought lifts the lock on the open screen without reopening it.
        app.getBillingDataSource().setPurchasedForTest("map_live_tracking");
        AppTestSupport.idleUntil(() -> binding.mapPremiumView.getVisibility() == View.GONE);

        // With in-app purchases off for the meeting and the login cleared, a fresh screen for 102
        // shows neither lock view.
        app.getMeetingConfig().getGlobal().setIapEnabled(false);
        SharedPrefsManager.setMeetingPrefs(app, AppTestSupport.MEETING_ID, new MeetingPrefs());
        FragmentAthleteDetailBinding free = show(app, "102").getBinding();
        assertEquals(View.GONE, free.mapPremiumView.getVisibility());
        assertEquals(View.GONE, free.bottomSheet.mapPremiumView.getVisibility());
    }

    @Test
    public void aFavoriteIsAddedBelowTheLimitAndRemovedAgain() throws Exception {
        MikaApplication app = loaded();
        // Two favorites exist beforehand, so adding 102 makes three, which is still allowed.
        favorite(app, "103");
        favorite(app, "104");
        View add = addButton(show(app, "102"));
        // The class of the click listener tells adding from removing; the test waits for it to
        // change rather than reading the button's look.
        Class<?> adding = shadowOf(add).getOnClickListener().getClass();
        add.performClick();
        AppTestSupport.idleUntil(() -> favoriteIds(app).contains("102") && shadowOf(add).getOnClickListener().getClass() != adding);
        add.performClick();
        AppTestSupport.idleUntil(() -> !favoriteIds(app).contains("102") && shadowOf(add).getOnClickListener().getClass() == adding);

        // A third stored favorite fills the limit of three, so the next add is refused with a
        // toast and the count stays at three.
        favorite(app, "105");
        addButton(show(app, "102")).performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You can follow at most 3 favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, favoriteIds(app).size());

        // the logged-in participant has no button, and a change of favorites does not bring back
        // the one of the participant shown before
        SharedPrefsManager.setMeetingPrefs(app, AppTestSupport.MEETING_ID, new MeetingPrefs("101", new HashMap<>()));
        AthleteDetailFragment fragment = show(app, "102");
        View own = addButton(fragment);
        // Selecting the first entry of the bar must leave the button gone.
        fragment.getBinding().bottomSheet.favoritesBar.getChildAt(0).performClick();
        AppTestSupport.idleUntil(() -> own.getVisibility() == View.GONE);
        List<List<String>> seen = new ArrayList<>();
        // Every emission of favorite ids is recorded, so the test knows when the insert of 106 has
        // reached the view model.
        fragment.getViewModel().getFavoriteIdsLiveData().observeForever(seen::add);
        favorite(app, "106");
        AppTestSupport.idleUntil(() -> !seen.isEmpty() && seen.get(seen.size() - 1).contains("106"));
        // The real-time sleep and one more idle give any delayed update from that emission time to
        // run before the check that the button stayed hidden.
        Thread.sleep(500);
        AppTestSupport.idleUntil(() -> true);
        assertEquals(View.GONE, own.getVisibility());
    }

    @Test
    public void sponsorsTakeTurnsAndOpenTheirLinks() throws Exception {
        // Either sponsor may come first, so the link is matched by a pattern that accepts both.
        AthleteDetailFragment fragment = show(loaded(), "101");
        View image = fragment.getBinding().bottomSheet.raceTimeSponsorImage;
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(opens(fragment, image).matches("https://sponsor-[ab].example/"));

        // after the last sponsor the first one follows, and stays for its time
        SponsorLink first = sponsor("https://first.example/", 600000);
        // Position 1 is the last of the two sponsors; its duration of 0 hands over at once to the
        // first one, whose 600000 ms keeps it shown while the test waits.
        fragment.startSponsorImageTimer(0, List.of(first, sponsor("https://second.example/", 0)), 1);
        AppTestSupport.idleUntil(() -> "https://first.example/".equals(opens(fragment, image)));
    }

    /**
     * Each call gives a fresh application with the test meeting loaded.
     */
    public static MikaApplication loaded() throws Exception {
        MikaApplication app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
        return app;
    }

    /** Opens MeetingActivity as the leaderboard does and waits for the participant's splits. */
    public static AthleteDetailFragment show(MikaApplication app, String participantId) throws Exception {
        // The extras name the map module and the participant whose details the screen shows.
        Intent intent = new Intent(app, MeetingActivity.class)
                .putExtra("intent_key_module_type", "map").putExtra("intent_key_participant_id", participantId);
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        // The cast fails if anything other than an AthleteDetailFragment sits in the fragment
        // container.
        AthleteDetailFragment fragment = (AthleteDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // More than one child means the header row plus at least one split row.
        AppTestSupport.idleUntil(() -> fragment.getBinding().bottomSheet.splitsTable.getChildCount() > 1);
        return fragment;
    }

    private static View addButton(AthleteDetailFragment fragment) throws Exception {
        View add = fragment.getBinding().bottomSheet.infoSectionTopAddFavoriteButton;
        // The button counts as ready only once the fragment has attached a click listener to it.
        AppTestSupport.idleUntil(() -> shadowOf(add).getOnClickListener() != null);
        return add;
    }

    private static void favorite(MikaApplication app, String id) throws Exception {
        AppTestSupport.offMainThread(() -> {
            // The id fills several fields of the row, and the event is always 10k.
            app.getDatabase().favoriteDao().insert(new FavoriteData(id, AppTestSupport.MEETING_ID, id, id, null, "10k"));
            return null;
        });
    }

    private static List<String> favoriteIds(MikaApplication app) throws Exception {
        return AppTestSupport.offMainThread(() -> app.getDatabase().favoriteDao().getFavoriteIds(AppTestSupport.MEETING_ID));
    }

    private static SponsorLink sponsor(String link, long durationMs) {
        SponsorLink sponsor = new SponsorLink();
        sponsor.setLink(link);
        sponsor.setDurationMs(durationMs);
        return sponsor;
    }

    /** The link that a tap on the view opens. */
    private static String opens(AthleteDetailFragment fragment, View view) {
        // getNextStartedActivity also removes the intent it returns, so each call sees only the
        // activity that its own tap started; with none, the result is null.
        view.performClick();
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    public static List<String> row(TableLayout table, int index) {
        return texts(table.getChildAt(index));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // A TextView adds its own text; ViewGroups are walked depth-first in child order, so the
        // list keeps the order on screen.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
