/*
 * Checks that the run's application is PlayerApplication and that launching UnityPlayerActivity
 * puts a UnityPlayer as the first child of its content view.
 */
package org.talroro.bitmovin.launcher;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talroro.bitmovin.app.PlayerApplication;

import startup.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void launcherShowsTheUnityPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlayerApplication);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // After setup, AppConfig reports the launched activity as the current one.
        assertSame(activity, AppConfig.getInstance().getCurrentActivity());
    }
}
