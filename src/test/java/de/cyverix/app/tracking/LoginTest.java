/*
 * Tests logging in with a record locator and a last name for the meeting loaded before each test.
 * The first test goes through the screens a user sees: the tracking module and its dialog, a relay
 * screen, the login screen, and back to tracking, which then shows the race info. The others call
 * logIn on fresh LoginActivity instances to pin how the last name is matched and which attempts
 * fail. Success shows as the login activity finishing and as the login id that MeetingViewModel
 * reports.
 */
package de.cyverix.app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.home.MeetingActivity;
import de.cyverix.app.home.MeetingViewModel;

@RunWith(MikaTestRunner.class)
public class LoginTest {
    private MikaApplication app;

    @Before
    public void loadMeeting() throws Exception {
        app = AppTestSupport.app();
        AppTestSupport.loadMeeting(app, AppTestSupport.MEETING_ID);
    }

    @Test
    public void trackingLeadsToTheLoginAndThenShowsTheRaceInfo() throws Exception {
        ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class,
                new Intent(app, MeetingActivity.class).putExtra(MeetingActivity.INTENT_KEY_MODULE_TYPE, "tracking")).setup();
        MeetingActivity meeting = controller.get();
        // Opening tracking shows a dialog first; the test presses its positive button and waits
        // until it is gone before using the login button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> !dialog.isShowing());

        meeting.findViewById(R.id.trackingLoginButton).performClick();
        LoginRelayActivity relay = Robolectric.buildActivity(LoginRelayActivity.class, shadowOf(meeting).getNextStartedActivity()).setup().get();
        // The relay's button finishes the relay and starts LoginActivity, whose intent is replayed
        // into a built activity.
        relay.findViewById(R.id.loginRelayButton).performClick();
        assertTrue(relay.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(relay).getNextStartedActivity()).setup().get();
        // Spaces around the locator do not stop the match, and a straight apostrophe matches the
        // stored name.
        assertTrue(logIn(login, " RL-1001 ", "O'Brien").isFinishing());
        // A freshly made view model sees the login and reports participant 104.
        assertEquals("104", new MeetingViewModel(app).getLoginId());

        // Pausing and resuming makes the screen read the login again: the button hides and the
        // info fragment fills.
        controller.pause().resume();
        assertEquals(android.view.View.GONE, meeting.findViewById(R.id.trackingLoginButton).getVisibility());
        Fragment tracking = meeting.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        TextView info = (TextView) tracking.getChildFragmentManager().findFragmentById(R.id.trackingInfoContainer).getView();
        AppTestSupport.idleUntil(() -> info.getText().length() > 0);
        // The name appears as stored, with the typographic apostrophe, above the participant line
        // and the event.
        assertEquals("O’Brien\nParticipant 104\n10 km", info.getText().toString());
    }

    @Test
    public void theLastNameMatchesInAnyCaseAsTypedOrWithTypographicApostrophe() throws Exception {
        // the stand-in stores RL-1001 as O’Brien (U+2019)
        assertTrue(logIn(newLogin(), "RL-1001", "O'Brien").isFinishing());
        assertTrue(logIn(newLogin(), "RL-1001", "o’brien").isFinishing());
        assertTrue(logIn(newLogin(), "RL-1002", "BERG").isFinishing());
        // Each successful login replaces the one before, so after RL-1002 the id is 101.
        assertEquals("101", new MeetingViewModel(app).getLoginId());
    }

    @Test
    public void anotherNameOrMeetingOrAnUnknownLocatorDoNotLogIn() throws Exception {
        String failed = app.getString(R.string.login_failed);
        // Pairs of locator and last name. In the first, the name belongs to another locator; going
        // by the test's name, the second is another meeting's locator and the third is unknown.
        String[][] cases = {{"RL-1002", "O'Brien"}, {"RL-2001", "Berg"}, {"RL-9999", "Berg"}};
        for (String[] attempt : cases) {
            // A failed attempt leaves the screen open and shows login_failed; the locator serves
            // as the assertion message.
            assertFalse(attempt[0], logIn(newLogin(), attempt[0], attempt[1]).isFinishing());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        }
        // an empty field is refused before any request
        LoginActivity login = newLogin();
        login.binding.lastnameInput.setText("Berg");
        login.binding.loginButton.performClick();
        // The button never became disabled, showing that no request was sent.
        assertTrue(login.binding.loginButton.isEnabled());
        assertEquals(app.getString(R.string.login_missing_input), ShadowToast.getTextOfLatestToast());
        assertFalse(new MeetingViewModel(app).isLoggedIn());
    }

    private static LoginActivity newLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields, taps login and waits until the button is enabled again, which marks the
     * end of the attempt; callers check isFinishing for success.
     */
    private static LoginActivity logIn(LoginActivity login, String recordLocatorId, String lastname) throws Exception {
        login.binding.recordLocatorInput.setText(recordLocatorId);
        login.binding.lastnameInput.setText(lastname);
        login.binding.loginButton.performClick();
        AppTestSupport.idleUntil(() -> login.binding.loginButton.isEnabled());
        return login;
    }
}
