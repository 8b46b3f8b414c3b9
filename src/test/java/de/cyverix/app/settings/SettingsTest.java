/*
 * Tests SettingsActivity: the unit switch, whose change must reach the athlete screen's splits
 * table, and the debug panel, which stores the app environment and the API base URL in
 * SharedPrefsManager. Environment changes are checked through the topic names AWSUtils builds,
 * which must follow each choice at once.
 */
package de.cyverix.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import de.cyverix.app.AppTestSupport;
import de.cyverix.app.MikaApplication;
import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.map.AthleteDetailScreenTest;
import de.cyverix.app.push.AWSUtils;

@RunWith(MikaTestRunner.class)
public class SettingsTest {

    @Test
    public void theUnitSwitchTurnsTheSplitsTableToMiles() throws Exception {
        MikaApplication app = AthleteDetailScreenTest.loaded();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The root view of the fragment in the settings container is the switch itself, so it is
        // cast directly.
        CompoundButton units = (CompoundButton) settings.getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getView();
        // The switch starts checked; a tap asks for confirmation in a dialog, and the change takes
        // effect once the positive button is pressed.
        assertTrue(units.isChecked());
        units.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> !dialog.isShowing());
        settings.findViewById(R.id.settingsClose).performClick();
        assertTrue(settings.isFinishing());

        // the athlete screen computes speed and pace per mile now
        TableLayout table = AthleteDetailScreenTest.show(app, "101").getBinding().bottomSheet.splitsTable;
        assertEquals("mi/h", AthleteDetailScreenTest.row(table, 0).get(3));
        // Values convert by 1.609344: 14.17 km/h becomes 8.80 mi/h, and 254 s per km becomes about
        // 408.8 s per mile, shown truncated as 06:48. The split name stays 5 km.
        assertEquals(List.of("5 km", "0:21:10", "", "8.8", "06:48"), AthleteDetailScreenTest.row(table, 1));
    }

    @Test
    public void theDebugEnvironmentIsStoredAndNamesThePushTopics() throws Exception {
        MikaApplication app = AppTestSupport.app();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settingsDebug).performClick();
        // Idling the main looper runs the posted work that shows the debug panel.
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup environments = settings.findViewById(R.id.debugEnvironment);
        assertEquals(R.id.debugEnvironmentProd, environments.getCheckedRadioButtonId());
        // With nothing stored, production is both the checked button and the word in the topic
        // name.
        assertEquals("mika-production-favorite-m-1", AWSUtils.INSTANCE.getTopicNameForFavorite("m", "1"));

        Object[][] cases = {{R.id.debugEnvironmentTest, AppConstants.AppEnvironmentEnum.TEST, "testing"},
                {R.id.debugEnvironmentStage, AppConstants.AppEnvironmentEnum.STAGE, "staging"},
                {R.id.debugEnvironmentProd, AppConstants.AppEnvironmentEnum.PROD, "production"}};
        // Each radio tap is stored at once, and the next topic name already uses it without
        // another AWSUtils.init; the loop ends on production, the default.
        for (Object[] choice : cases) {
            settings.findViewById((Integer) choice[0]).performClick();
            assertEquals(choice[1], SharedPrefsManager.getAppEnvironment(app));
            assertEquals("mika-" + choice[2] + "-favorite-m-1", AWSUtils.INSTANCE.getTopicNameForFavorite("m", "1"));
        }

        // the API address: stored for the next start, a blank one restores the default
        EditText address = settings.findViewById(R.id.debugApiBaseUrl);
        address.setText("http://api.race.example:8080");
        settings.findViewById(R.id.debugApiBaseUrlSave).performClick();
        // A trailing slash is appended to the stored address.
        assertEquals("http://api.race.example:8080/", SharedPrefsManager.getApiBaseUrl(app));
        // A blank, whitespace-only address restores AppConstants.API_BASE_URL.
        address.setText(" ");
        settings.findViewById(R.id.debugApiBaseUrlSave).performClick();
        assertEquals(AppConstants.API_BASE_URL, SharedPrefsManager.getApiBaseUrl(app));
    }
}
