/*
 * Drives VRdvnbx's static entry points the way the game does, with a UnityPlayerActivity running.
 * Before each test a fresh player is set up, debug mode is turned on, a receiver name is set and
 * UnityPlayer.SENT is cleared; after each test the player is destroyed. The tests cover messages
 * to the game, permission, feature and package queries, configuration storage, ad loading, stored
 * flags and the touch overlay across a pause and resume.
 */
package com.bitmovin.player.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.tracking.ActivityStack;
import app.util.Prefs;

import com.applovin.impl.mediation.v.TouchOverlayLayout;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.talroro.bitmovin.launcher.UnityPlayerActivity;

// The game's calls through VRdvnbx, as the game makes them once its player has started.
@RunWith(RobolectricTestRunner.class)
public class VRdvnbxTest {
    private ActivityController<UnityPlayerActivity> player;

    @Before
    public void startPlayer() {
        ActivityStack.getInstance().finishAll(); // activities other test classes left open
        player = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Turns debug mode on, which asj needs before it sends anything.
        VRdvnbx.bef(true);
        // Sets "Receiver", under key "", as the name that messages to the game carry.
        VRdvnbx.hmnfd("{\"\":\"Receiver\"}");
        // Drops what setup already sent, so each test counts only its own messages.
        UnityPlayer.SENT.clear();
    }

    @Test
    public void messagesReachTheGameOnlyInDebugMode() {
        assertTrue(VRdvnbx.asj("hello"));
        // The recorded message holds "Receiver" twice, followed by the text wrapped as JSON under
        // key "".
        assertEquals("Receiver, Receiver, {\"\":\"hello\"}", UnityPlayer.SENT.get(0));
        VRdvnbx.bef(false);
        // With debug mode off, asj returns false and sends nothing, so SENT keeps one entry.
        assertFalse(VRdvnbx.asj("again"));
        assertEquals(1, UnityPlayer.SENT.size());
    }

    @Test
    public void permissionFeatureAndPackageChecks() {
        Application app = RuntimeEnvironment.getApplication();
        // axe follows the permission state: false until the shadow grants CAMERA.
        assertFalse(VRdvnbx.axe("android.permission.CAMERA"));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertTrue(VRdvnbx.axe("android.permission.CAMERA"));
        // dbl asks about system features and dka about installed packages; both turn true only
        // after the shadow package manager is given the feature or package.
        assertFalse(VRdvnbx.dbl("android.hardware.nfc"));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        assertTrue(VRdvnbx.dbl("android.hardware.nfc"));
        assertFalse(VRdvnbx.dka("com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(VRdvnbx.dka("com.example.other"));
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // cer starts the package's launcher activity. It is found only because a MAIN/LAUNCHER
        // filter was registered for it, and the next started intent names that component.
        VRdvnbx.cer("com.example.other");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
    }

    @Test
    public void configurationIsKeptAndBadJsonLeavesIt() {
        // acnbvc stores the configuration, and both ccj and nzopjz read "value-1" back under key
        // "".
        VRdvnbx.acnbvc("{\"\":\"value-1\"}");
        assertEquals("value-1", VRdvnbx.ccj(""));
        assertEquals("value-1", VRdvnbx.nzopjz(""));
        // Text that is not JSON, and empty text, leave the stored configuration unchanged.
        VRdvnbx.acnbvc("not json");
        VRdvnbx.acnbvc("");
        assertEquals("value-1", VRdvnbx.ccj(""));
    }

    @Test
    public void adUnitIdsFromTheConfigurationStartMediationAndTheAdLoads() {
        // The nested object under "" supplies the ad unit id "unit-9".
        VRdvnbx.acnbvc("{\"\":{\"\":\"unit-9\"}}");
        assertFalse(VRdvnbx.gw()); // the new ad unit loads on the main looper
        // Running the main looper for 300 ms executes the delayed load, after which gw reports
        // true.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(VRdvnbx.gw());
        // After bwm, at least one log line exists under the AppLovinSdk tag.
        VRdvnbx.bwm();
        assertFalse(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
    }

    @Test
    public void analyticsFlagsAreStored() {
        // acgi and agpeoz write the same key "", so each call overwrites the other's value.
        VRdvnbx.acgi(-1);
        assertEquals(-1, Prefs.getInt("", 0));
        VRdvnbx.agpeoz(0);
        assertEquals(0, Prefs.getInt("", -1));
        VRdvnbx.acgi(5); // only -1 and 0 are flags
        // The 0 from agpeoz is still there.
        assertEquals(0, Prefs.getInt("", -1));
    }

    @Test
    public void overlayLeavesWithTheAppAndComesBackWithWhatTheGameSet() {
        // While the player runs, the overlay is the last child of the content view.
        ViewGroup content = player.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof TouchOverlayLayout);
        // Sets the block that, after the trip through stop and start, keeps touches from the
        // overlay's child.
        VRdvnbx.ekb(3, "", "true");
        // Stopping takes the overlay out of the content view; starting and resuming on the next
        // lines puts a TouchOverlayLayout back on top.
        player.pause().stop();
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof TouchOverlayLayout);
        player.start().resume();
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay instanceof TouchOverlayLayout);
        List<MotionEvent> reached = new ArrayList<>();
        overlay.getChildAt(0).setOnTouchListener((v, e) -> reached.add(e));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(reached.isEmpty()); // the block set before the trip holds
        // "false" lifts the block, so the next DOWN reaches the child.
        VRdvnbx.ekb(3, "", "false");
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, reached.size());
    }

    @After
    public void closePlayer() {
        // Takes the player through pause, stop and destroy, so the next test's setup starts from a
        // fresh player.
        player.pause().stop().destroy();
    }
}
