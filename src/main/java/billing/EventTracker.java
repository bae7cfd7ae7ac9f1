/*
 * Builds analytics event payloads and sends them. reportEvent drops events whose keyD argument
 * fails a prefix test, copies the non-empty arguments into a JSONObject under keys returned by
 * StringDecryptor.decrypt, and passes the object to the AnalyticsTracker singleton under a fixed
 * event name. When a positive price comes with the event named by priceEventName, convertToUsd
 * divides it by a rate from a static table that initCurrencyRates fills on the first conversion
 * and leaves alone afterwards. The public static fields are shared state that reportEvent reads on
 * every call. toJson and toJsonWithCode are separate helpers that wrap one string, and optionally
 * an int code, into a JSON string.
 */
package billing;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;

/**
 * All members are static and keep their state in class fields, so every caller in the process
 * shares the same key strings and the same rate table.
 */
public class EventTracker {

    public static final String eventTypeKey = StringDecryptor.decrypt("", "");
    /**
     * reportEvent compares its type argument against this constant, calling equals on the
     * constant. A match unlocks the three extra fields keyG, keyI and keyH.
     */
    public static final String revenueEventType = StringDecryptor.decrypt("", "");

    /**
     * These key fields, unlike the two above, are not final, so any code can reassign them.
     * reportEvent reads priceEventName and currencyCode fresh on each call, so reassigning either
     * changes every event sent after that point.
     */
    public static String paramKeyA = StringDecryptor.decrypt("", "");
    public static String paramKeyB = StringDecryptor.decrypt("", "");
    public static String paramKeyC = StringDecryptor.decrypt("", "");
    public static String paramKeyD = StringDecryptor.decrypt("", "");
    public static String paramKeyE = StringDecryptor.decrypt("", "");
    public static String priceEventName = StringDecryptor.decrypt("", "");

    public static String paramKeyF = StringDecryptor.decrypt("", "");
    public static String paramKeyG = StringDecryptor.decrypt("", "");
    public static String paramKeyH = StringDecryptor.decrypt("", "");
    public static String currencyCode = StringDecryptor.decrypt("", "");
    public static String paramKeyI = StringDecryptor.decrypt("", "");

    /**
     * Shared by every call to convertToUsd. It starts empty and is filled in one pass by
     * initCurrencyRates, so lookups made before the first conversion would find nothing.
     */
    private static final Map<String, Double> currencyRates = new HashMap<>();

    /**
     * Every argument is optional apart from key. Strings are included only when TextUtils.isEmpty
     * is false, which means both null and "" are skipped. Numbers are included only when they are
     * above zero. Nothing is returned, and a failure inside the try is only printed.
     */
    public static void reportEvent(String key, String keyA, String keyB, String type, long timeMillis,
                                   String keyD, double price, String currency, double keyG, String keyH, String keyI) {

        // The filter runs before any JSON is built. A null or empty keyD passes and the event is
        // sent. A non-empty keyD must begin with the decrypted prefix, otherwise the method
        // returns and nothing is tracked.
        if (!TextUtils.isEmpty(keyD) && !keyD.startsWith(StringDecryptor.decrypt("", ""))) return;

        try {
            JSONObject json = new JSONObject();
            // key is the one value put without a check, so it is present on every event that
            // passes the filter above.
            json.put(StringDecryptor.decrypt("", ""), key);
            if (!TextUtils.isEmpty(keyA)) {
                json.put(StringDecryptor.decrypt("", ""), keyA);
            }
            if (!TextUtils.isEmpty(keyB)) {
                json.put(StringDecryptor.decrypt("", ""), keyB);
            }
            if (!TextUtils.isEmpty(type)) {
                json.put(StringDecryptor.decrypt("", ""), type);
            }
            // A time of zero or less is treated as absent, so an unset timestamp of 0 never
            // reaches the payload.
            if (timeMillis > 0) {
                json.put(StringDecryptor.decrypt("", ""), timeMillis);
            }
            if (!TextUtils.isEmpty(keyD)) {
                json.put(StringDecryptor.decrypt("", ""), keyD);
            }

            // This uses the shared currencyCode field, not the currency argument, and it is added
            // to every event. The argument, when present, goes under its own key further down.
            json.put(StringDecryptor.decrypt("", ""), currencyCode);

            // NaN fails the comparison and is skipped here. Skipping it keeps
            // JSONObject.put(double) from throwing on a non-finite value.
            if (price > 0) {
                json.put(StringDecryptor.decrypt("", ""), price);
                // Only the event whose key equals priceEventName gets the converted amount in
                // addition to the raw price. For example, price 9.0 with a currency mapped to 1.8
                // adds 5.0 next to the raw 9.0.
                if (priceEventName.equals(key)) {
                    // currency may be null or unknown here. In that case the lookup misses and the
                    // converted value equals the raw price.
                    double price_us = convertToUsd(currency, price);
                    json.put(StringDecryptor.decrypt("", ""), price_us);
                }
            }
            if (!TextUtils.isEmpty(currency)) {
                json.put(StringDecryptor.decrypt("", ""), currency);
            }

            // Each of these three fields needs both conditions: a type equal to revenueEventType
            // and a non-empty or positive value. Any other type drops keyG, keyI and keyH even
            // when they are set.
            if (EventTracker.revenueEventType.equals(type) && (keyG > 0)) {
                json.put(StringDecryptor.decrypt("", ""), keyG);
            }
            if (EventTracker.revenueEventType.equals(type) && !TextUtils.isEmpty(keyI)) {
                json.put(StringDecryptor.decrypt("", ""), keyI);
            }
            if (EventTracker.revenueEventType.equals(type) && !TextUtils.isEmpty(keyH)) {
                json.put(StringDecryptor.decrypt("", ""), keyH);
            }
            // The payload is always sent under the same decrypted event name, whatever key holds.
            // Callers tell events apart by the key field inside the JSON.
            AnalyticsTracker.getInstance().trackNamedEvent(StringDecryptor.decrypt("", ""), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is price divided by the stored rate for that code. A code with no entry,
     * including null, which HashMap.get accepts, returns price unchanged. For example, price 10
     * with rate 2.525815 gives about 3.959.
     */
    public static double convertToUsd(String currency, double price) {
        // This runs on every call so that the table exists before the lookup. After the first fill
        // the guard below makes it a single isEmpty check.
        initCurrencyRates();
        Double rate = currencyRates.get(currency);
        if (rate != null) {
            return price / rate;
        } else {
            return price;
        }
    }

    /**
     * The map is filled in a single pass the first time it is found empty. It is never cleared or
     * updated afterwards, so the rates stay fixed for the life of the process.
     */
    private static void initCurrencyRates() {
        // 防止重复初始化
        if (currencyRates != null && currencyRates.isEmpty()) {
            // Each put maps a code string to the divisor that convertToUsd uses. If two calls
            // produced the same key, the later put would overwrite the earlier rate.
            currencyRates.put(StringDecryptor.decrypt("", ""), 136.197019d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18.569987d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 11.204737d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 30.896601d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.813219d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.000422d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 55.890503d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 6.913325d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 6.908024d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 13.429442d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 15004.39915d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2377.000118d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 23502.50124d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 681.988535d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4119.999901d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.640503d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.833747d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4.82501d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 36.951301d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.7094d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.8d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.749762d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.92693d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 7.834381d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.905935d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.800724d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 19600.00104d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 111.300718d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.525815d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 356.999847d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 6.976112d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 177.720352d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 34.701502d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 607.736206d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.341369d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 54.946476d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 38.746081d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 36.59661d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18195.0012d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2512.522336d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 10.1425d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 63.250475d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 250.349741d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18.629951d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 131.845119d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 321.999609d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 463.496255d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 541.985363d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.673d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.79363d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1017.496381d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 6.79103d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 307.661678d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 287.558202d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 343.237012d);
            // A rate of 1.0 makes the conversion return the price unchanged, the same result as a
            // code that is missing from the table.
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.0d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18.570095d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3491.641969d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 387.210011d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3721.736266d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.751018d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 154.501118d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.605031d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.21675d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 86.999922d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2100.996549d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 900.029735d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 23.634299d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 108.400085d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 7.167701d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 139.567426d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 19750.0012d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4509.132923d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.803122d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 172.402226d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1140.00006d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 10.663191d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 8.072081d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 82.314154d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 17.211098d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 22.077702d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 10.930148d);
            // Rates below 1 make the converted amount larger than the input. With this rate, price
            // 1 becomes about 25641 after division.
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.9e-05d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 82.403177d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4178.530221d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4.616961d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.510001d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 46.098159d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 14872.00079d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 24.523435d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.217398d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 137.840053d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.635983d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.016687d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.559901d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 54.601627d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.800724d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 17.823691d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.000524d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 10.720798d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 9001.200882d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.800724d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.47882d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 37.973005d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 26.500002d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.029268d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.02004d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 457.824982d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1270.620281d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 59.298424d);
            // The largest divisor in the table. Price 1000000 with this rate converts to about
            // 0.364, so small prices here round to near zero.
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.744467077E06d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.800724d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.0d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 807.602595d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18.983385d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.95274d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 98.966976d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.70255d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 448.804149d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 83.879916d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.042304d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2370.000151d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4.5996d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.38497d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4.862202d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 8.354803d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 4.156191d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 7247.881053d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 139.498049d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 57.025848d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.700254d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.35565d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 15.360166d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 118.938177d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 8655.000845d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2.722362d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1309.50007d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 15.000001d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.812042d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 13.373379d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.33114d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 104.999744d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.30735d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 2835.00015d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.596626d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 568.499661d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 30.654801d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.342635d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 11470.95263d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 20697.9821d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 42250.00209d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 8.754465d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 607.741836d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 3.105967d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 211.599585d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.628119d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.800724d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.60489d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 1.0d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 87.589897d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 247.121611d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 18.564982d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 7.838977d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 108.660133d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.376998d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 140.289004d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 600.999997d);
            // Entries are read only through convertToUsd's get, so the order of the puts affects
            // nothing except overwrites of duplicate keys.
            currencyRates.put(StringDecryptor.decrypt("", ""), 0.000515d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 22.606541d);
            currencyRates.put(StringDecryptor.decrypt("", ""), 26.987238d);
        }
    }


    /**
     * Returns "{}" when value is null or empty, and an object with one string field otherwise. It
     * returns null only if building the JSON throws.
     */
    public static String toJson(String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put(StringDecryptor.decrypt("", ""), value);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block throws. Callers must therefore handle a null string as
        // well as "{}".
        return null;
    }

    /**
     * code is always written, so 0 or a negative code still appears in the output. value is added
     * only when non-empty. For example, code 3 with an empty value yields an object with one
     * numeric field.
     */
    public static String toJsonWithCode(int code, String value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(StringDecryptor.decrypt("", ""), code);
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put(StringDecryptor.decrypt("", ""), value);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in toJson, null means an exception was caught and printed, not that the inputs were
        // empty.
        return null;
    }

}
