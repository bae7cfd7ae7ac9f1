/*
 * Checks the app's start-up wiring under Robolectric: Adjust being started when the configuration
 * brings a token, foreground reporting and session timing on the first activity, a new session
 * after a long pause, crash traces being kept and reported once, and plain storage when no keyset
 * can be built. Adjust events are counted from the Adjust log tag, and each count clears the log
 * so the next count sees only new lines. Tests that expect events call withToken first, and
 * firstActivity empties the activity stack so the activity it builds is the first one.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config3.ConfigManager;
import app.tracking.ActivityStack;
import app.util.AeadCipher;
import app.util.AppUtils;
import app.util.Prefs;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.talroro.bitmovin.launcher.UnityPlayerActivity;

import startup.AppConfig;

// Hidden strings are "": every pref key is "", so the tests write that one slot as the code would.
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Adjust never starts here (its hidden environment name is ""), so it logs each event it is given.
    static int adjustEvents() {
        int n = 0;
        // Only lines ending in trackEvent count; other Adjust log lines are ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.endsWith("trackEvent")) n++;
        }
        ShadowLog.clear();
        return n;
    }

    // AnalyticsTracker sends only with the configuration's app token.
    static void withToken() throws InterruptedException {
        // The update runs only while no app id is set, so later calls keep the existing
        // configuration.
        if (ConfigManager.getInstance().getAppId().isEmpty()) {
            ConfigManager.getInstance().update("{\"\":\"token\"}");
            Thread.sleep(200); // Adjust answers the SDK version (AnalyticsInit's listener) through the main looper
            ShadowLooper.idleMainLooper();
        }
    }

    private ActivityController<UnityPlayerActivity> firstActivity() {
        // Finishing every tracked activity makes the new one count as the first, which triggers
        // the foreground report.
        ActivityStack.getInstance().finishAll();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @Test
    public void adjustStartsWhenTheConfigurationBringsItsToken() {
        // Starting from an empty configuration makes the next update the one that brings the
        // token; the log is cleared in between so only that update's lines are searched.
        ConfigManager.getInstance().update("{}");
        ShadowLog.clear();
        ConfigManager.getInstance().update("{\"\":\"token\"}");
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream()
                .anyMatch(i -> i.msg.equals("AdjustConfig not initialized correctly")));
    }

    @Test
    public void firstActivityReportsForegroundAndStartsSession() throws Exception {
        withToken();
        AppConfig.getInstance().setDebugMode(true);
        // Cleared so that any message found afterwards comes from this activity's start.
        UnityPlayer.SENT.clear();
        firstActivity();
        ShadowLooper.idleMainLooper();
        assertFalse(UnityPlayer.SENT.isEmpty());
        // Discards the start-up events so the next count covers only the 30 s of looper time.
        adjustEvents();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(adjustEvents() > 0); // the session's periodic report, through logTimings
    }

    @Test
    public void pauseOverThirtySecondsStartsNewSession() throws Exception {
        withToken();
        ActivityController<UnityPlayerActivity> activity = firstActivity();
        activity.pause().stop();
        // Backdates the stored pause time to 31 s ago, just past the 30 s limit.
        Prefs.putLong("", System.currentTimeMillis() - 31_000);
        adjustEvents();
        activity.start().resume();
        // One event marks the new session; the immediate pause and resume that follow stay within
        // the limit and add none.
        assertEquals(1, adjustEvents());
        activity.pause().stop();
        adjustEvents();
        activity.start().resume();
        assertEquals(0, adjustEvents());
    }

    @Test
    public void crashIsKeptThenReportedOnceAtNextStart() throws Exception {
        withToken();
        // Calls the installed default handler directly, which is expected to write the trace to
        // the stored file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("kept"));
        String trace = AppUtils.readDecryptedFile();
        assertTrue(trace.contains("kept"));
        adjustEvents();
        // The next start reports the stored trace once and empties the file.
        new CrashHandlerInit().init(app);
        assertEquals(1, adjustEvents());
        assertEquals("", AppUtils.readDecryptedFile());
        // Writing the same trace back and starting again gives no event and leaves the file
        // unchanged.
        AppUtils.writeStoredFile(trace);
        new CrashHandlerInit().init(app);
        assertEquals(0, adjustEvents());
        assertEquals(trace, AppUtils.readDecryptedFile());
        AppUtils.deleteStoredFile();
        // A caught exception is reported at once, without going through the file.
        AppUtils.logException(new Exception("caught"));
        assertEquals(1, adjustEvents());
    }

    // KeystoreKeys' hidden alias "" makes KeyGenParameterSpec throw, so no keyset can be had:
    // secure strings are stored as they are and read back as they are.
    @Test
    public void secureStringsStayPlainWithoutKeyset() throws Exception {
        assertThrows(Throwable.class, () -> AeadCipher.getInstance(app));
        Prefs.putString("", "value");
        assertEquals("value", Prefs.getString("", ""));
        AppUtils.writeStoredFile("trace");
        // The raw file bytes equal the written text, so the trace was stored as is.
        assertEquals("trace", new String(Files.readAllBytes(new File(app.getFilesDir(), app.getPackageName()).toPath())));
        AppUtils.deleteStoredFile();
    }
}
