package de.cyverix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;

import de.cyverix.app.common.SharedPrefsManager;
import de.cyverix.app.common.task.api.MeetingDataWorker;
import stubs.api.ApiStubServer;

/**
 * What the tests share: the API stand-in, the app pointed at it, and waiting for the app's background work.
 */
public final class AppTestSupport {
    public static final String MEETING_ID = "demo-meeting";
    private static ApiStubServer server;

    private AppTestSupport() {
    }

    public static synchronized ApiStubServer server() throws IOException {
        if (server == null) {
            server = ApiStubServer.start();
        }
        return server;
    }

    /** The test's app, with its API client pointed at the stand-in (plus pathPrefix) and a WorkManager of its own. */
    public static MikaApplication app(String pathPrefix) throws Exception {
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        SharedPrefsManager.getPrefs(app).edit()
                .putString(SharedPrefsManager.KEY_API_BASE_URL, server().baseUrl() + pathPrefix).commit();
        // WorkManager and lifecycle's ViewModel factory keep static instances that would still hold the previous test's app
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        // the database file outlives the test's app
        offMainThread(() -> {
            app.getDatabase().clearAllTables();
            return null;
        });
        return app;
    }

    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static MikaApplication app() throws Exception {
        return app("");
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the work off the main thread, as the app does with the database, and waits for its result. */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Loads the meeting as SplashActivity does and returns the finished work. */
    public static WorkInfo loadMeeting(MikaApplication app, String meetingId) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MeetingDataWorker.class)
                .setInputData(new Data.Builder().putString("meetingId", meetingId).putBoolean("initMeeting", true).build())
                .build();
        WorkManager workManager = WorkManager.getInstance(app);
        workManager.enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        idleUntil(() -> {
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }
}
