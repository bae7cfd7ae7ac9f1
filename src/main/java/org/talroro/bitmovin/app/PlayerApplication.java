/*
 * Application subclass whose onCreate runs the multidex base setup first, then hands itself to a
 * new InitManager's initialize.
 */
package org.talroro.bitmovin.app;

import startup.InitManager;

import androidx.multidex.MultiDexApplication;

public class PlayerApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        InitManager initManager = new InitManager();
        initManager.initialize(this);
    }
}
