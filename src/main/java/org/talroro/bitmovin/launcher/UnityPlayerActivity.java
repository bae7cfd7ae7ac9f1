/*
 * Hosts a Unity player as the activity's whole content view and relays lifecycle, configuration,
 * memory, focus, intent and input events to it. onCreate drops a duplicate instance brought to
 * front outside the task root, passes one intent string extra through transformExtra and writes it
 * back, builds the player with this activity as its lifecycle listener, then initialises the
 * AppConfig singleton with a new UnityBridge. The unityPlayer field is shared by every callback
 * and stays null when onCreate returns early. A player quit ends the process, and a player unload
 * sends the task to the back.
 */
package org.talroro.bitmovin.launcher;

import app.unity.UnityBridge;

import app.core.StringDecryptor;

import startup.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer unityPlayer;

    /**
     * Only ACTION_MULTIPLE key events go straight to the player here, and only once it exists;
     * every other event takes the normal Activity dispatch.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && unityPlayer != null)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (unityPlayer != null) {
            unityPlayer.configurationChanged(newConfig);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate and before setContentView, because window features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // finish a duplicate instance that was brought to front outside the task root
        if (!isTaskRoot()
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            // Returning right after finish leaves unityPlayer null, so this instance never builds
            // a player or touches AppConfig.
            finish();
            return;
        }
        // The extra is read and stored back under the same key from StringDecryptor.decrypt,
        // replacing the value on this activity's intent before the player is built; a missing
        // extra reaches transformExtra as null.
        String data = transformExtra(getIntent().getStringExtra(StringDecryptor.decrypt("", "")));
        getIntent().putExtra(StringDecryptor.decrypt("", ""), data);
        // The second argument registers this activity as the player's IUnityPlayerLifecycleEvents
        // listener, which is how the quit and unload callbacks below are reached.
        unityPlayer = new UnityPlayer(this, this);

        setContentView(unityPlayer);
        unityPlayer.requestFocus();

        AppConfig config = AppConfig.getInstance();
        UnityBridge unityBridge = new UnityBridge();
        // AppConfig is initialised only after the player exists and is the content view.
        config.init(this, unityBridge);
    }

    @Override protected void onDestroy ()
    {
        // Teardown tries destroy first and falls back to quit; exceptions from either, and from
        // super.onDestroy, are caught and dropped.
        try {
            if (unityPlayer != null) {
                try {
                    unityPlayer.destroy();
                } catch (Exception ignore) {
                    try {
                        unityPlayer.quit(); // Fallback to quit if destroy fails
                    } catch (Exception ignored) {
                    }
                }
            }
            super.onDestroy();
        } catch (final Exception ignored) {
        }
    }

    // Called when the Unity player quits: ends the app process.
    @Override public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    // Called when the Unity player is unloaded: moves the task to the background.
    @Override public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    /**
     * Generic motion events are handed to the player, and its return value reports whether they
     * were handled; key down, key up and touch below do the same.
     */
    @Override public boolean onGenericMotionEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        return  unityPlayer.injectEvent(event);
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        if(unityPlayer != null){
            unityPlayer.lowMemory();
        }
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // setIntent runs first so later getIntent calls return the new intent.
        setIntent(intent);
        if (unityPlayer != null) {
            unityPlayer.newIntent(intent);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (unityPlayer != null)
            unityPlayer.pause();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onResume() {
        super.onResume();
        if (unityPlayer != null)
            unityPlayer.resume();
    }

    @Override protected void onStart()
    {
        super.onStart();
    }

    @Override protected void onStop()
    {
        super.onStop();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level makes the player release memory; other levels just reach
        // the super implementation.
        if(level == TRIM_MEMORY_RUNNING_CRITICAL && unityPlayer != null){
            unityPlayer.lowMemory();
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (unityPlayer != null) {
            unityPlayer.windowFocusChanged(hasFocus);
        }
    }

    /**
     * Identity hook that returns the extra unchanged, including null; being protected, a subclass
     * can override it to rewrite the value onCreate stores back.
     */
    protected String transformExtra(String extraValue){
        return extraValue;
    }
}
