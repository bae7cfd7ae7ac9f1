// Stand-in for the Unity player: a plain View in place of the engine's surface. The game itself
// does not run here; messages the app sends to it are kept in SENT ("target, method, message")
// where a run or a test can read them.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    public static final List<String> SENT = new ArrayList<>();
    public UnityPlayer(Activity activity) {
        this(activity, null);
    }

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents events) {
        super(activity);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String target, String method, String message) {
        synchronized (SENT) {
            SENT.add(target + ", " + method + ", " + message);
        }
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void quit() {
    }
}
