// The app's start in its host, Robolectric (no device or emulator runs here): starts the API
// stand-in, points the app at it, launches the launcher activity as a user would, follows the
// activities that it opens, then prints the activity shown with its visible texts and saves a
// picture of the screen as target/screen.png. Run it with the README's start command.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.home.SplashActivity;
import stubs.api.ApiStubServer;

@RunWith(MikaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (ApiStubServer api = ApiStubServer.start()) {
            SharedPrefsManager.getPrefs(RuntimeEnvironment.getApplication()).edit()
                    .putString(SharedPrefsManager.KEY_API_BASE_URL, api.baseUrl()).commit();
            Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // follow the activities that the shown one opens, while the app works in the background
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(shown).getNextStartedActivity();
                if (next != null) {
                    shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
                Thread.sleep(50);
            }
            System.out.println("Shown: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/screen.png");
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
