/*
 * Static facade whose methods pass their arguments unchanged to a static method on AppBridge and
 * return its result when it has one; buv is the only method that answers without calling
 * AppBridge. The class holds no state of its own, so any needed call order or setup comes from
 * AppBridge rather than from here.
 */
package com.bitmovin.player.api;

import app.ads2.AppBridge;

import android.app.Activity;

/**
 * Both overloads of axe, and both of dbl, end in the same AppBridge call, so the Activity argument
 * makes no difference to the result.
 */
public class VRdvnbx {

    public static void acgi(int i) {
        AppBridge.trackCount(i);
    }

    public static void acnbvc(String config) {
        AppBridge.applyConfig(config);
    }

    public static void acwn(int i) {
        AppBridge.flushEvents(i);
    }

    public static void agpeoz(int i) {
        AppBridge.trackStat(i);
    }

    /**
     * The boolean comes straight from AppBridge.dispatchMessage; nothing here checks or changes
     * the string first.
     */
    public static boolean asj(String status) {
        return AppBridge.dispatchMessage(status);
    }

    public static boolean axe(String key) {
        return AppBridge.checkPermission(key);
    }

    public static void bef(boolean debug) {
        AppBridge.setDebugMode(debug);
    }

    public static void btf(String path) {
        AppBridge.setSessionKey(path);
    }

    public static void bwm() {
        AppBridge.startService();
    }

    /**
     * This two-argument form calls recordEvent, while the four-argument cabw below calls
     * recordEventDetail, so the two overloads reach different bridge methods.
     */
    public static void cabw(String category, String action) {
        AppBridge.recordEvent(category, action);
    }

    public static String ccj(String key) {
        return AppBridge.resolveProperty(key);
    }

    public static void cer(String id) {
        AppBridge.launchPackage(id);
    }

    public static boolean dbl(String name) {
        return AppBridge.checkFeature(name);
    }

    public static boolean dfjjlkm() {
        return AppBridge.isSessionActive();
    }

    public static boolean dka(String key) {
        return AppBridge.hasFeature(key);
    }

    /**
     * The int and both strings are passed in the same order they arrive, with no checks.
     */
    public static void ekb(int a, String b, String c) {
        AppBridge.reportByType(a, b, c);
    }

    /**
     * All three ints go to updateRect untouched; no range is enforced here.
     */
    public static void eos(int a, int b, int c) {
        AppBridge.updateRect(a, b, c);
    }

    public static void fal(String endpoint) {
        AppBridge.scheduleUpload(endpoint);
    }

    public static boolean gw() {
        return AppBridge.isReady();
    }

    public static void hmnfd(String message) {
        AppBridge.handleJsonEvent(message);
    }

    public static void jcwpwz(String state) {
        AppBridge.setSession(state);
    }

    /**
     * The result depends only on what AppBridge.isActive returns for the given state string.
     */
    public static boolean nmig(String expectedState) {
        return AppBridge.isActive(expectedState);
    }

    public static String nzopjz(String key) {
        return AppBridge.encodeValue(key);
    }

    // The activity is not used.
    public static boolean axe(Activity activity, String key) {
        return AppBridge.checkPermission(key);
    }

    public static void cabw(String key, String type, String auth, String credentials) {
        AppBridge.recordEventDetail(key, type, auth, credentials);
    }

    // The activity is not used.
    public static boolean dbl(Activity activity, String name) {
        return AppBridge.checkFeature(name);
    }

    // Always returns an empty string.
    public static String buv(String containerId, String usageName) {
        return "";
    }
}
