/*
 * Static helpers: small JSON builders, a reader from a JSON object to a map of strings, text
 * helpers, a stack-trace formatter and a main-process check. There is also a crash file in the
 * app's files directory, which writeStoredFile encrypts and readDecryptedFile decrypts through
 * AeadCipher, using the package name as associated data. Both directions fall back to the text as
 * given when the cipher fails, so the file may hold either form. Failures are turned into "", null
 * or a silent no-op rather than thrown.
 */
package app.util;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    public static String buildJson(String id) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt("", ""), id);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildJson(String id, double amount) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt("", ""), id);
            json.put(StringDecryptor.decrypt("", ""), amount);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildJson(List<String> channels) {
        // A null list gives "" rather than "[]". For example, ["a","b"] renders as ["a","b"].
        return channels == null ? "" : new JSONArray(channels).toString();
    }

    public static void logException(Exception e) {
        AnalyticsTracker.getInstance().logException(e);
    }

    public static String trimSpaces(String value) {
        // Removes only the space character; tabs and newlines stay. For example, "a b c" gives
        // "abc".
        return value == null ? "" : value.replace(" ", "");
    }

    public static String hashToHex(String value) {
        // This is String.hashCode in hex, not a digest, and different strings can collide. For
        // example, "a" (97) gives "61", and -1 gives "ffffffff".
        return value == null ? "" : Integer.toHexString(value.hashCode());
    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    // The crash kept from an earlier run, named as Prefs names its file.
    private static File storedFile() {
        Context context = AppContextHolder.getInstance().getContext();
        return new File(context.getFilesDir(), context.getPackageName() + StringDecryptor.decrypt("", ""));
    }

    public static void writeStoredFile(String value) {
        Context context = AppContextHolder.getInstance().getContext();
        // FileOutputStream truncates, so each write replaces the previously kept crash. Any
        // failure is ignored.
        try (FileOutputStream out = new FileOutputStream(storedFile())) {
            out.write(getSecureString(context, value, context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public static String readDecryptedFile() {
        Context context = AppContextHolder.getInstance().getContext();
        File file = storedFile();
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The length is read once and cast to int. read can return fewer bytes than asked,
            // hence the loop, which stops early at end of file and decodes only what was read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // The associated data must be the same package name the write used, or decryption
            // fails and the raw text is returned.
            return getVerifiedSecureString(context, new String(data, 0, read, StandardCharsets.UTF_8), context.getPackageName());
        } catch (Exception e) {
            return "";
        }
    }

    public static void deleteStoredFile() {
        // The boolean result is ignored, so a missing file or a failed delete goes unreported.
        storedFile().delete();
    }

    public static Map<String, String> parseJsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns nested values into text. For example, {"a":1,"b":{"c":2}} gives
                // a="1" and b="{\"c\":2}", which callers parse again. Malformed or null input
                // returns null, not an empty map.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName exists only from API 28, so on older versions every process
        // counts as the main one.
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        // The default process is named after the package. A process such as "<package>:remote"
        // fails this test.
        return TextUtils.equals(Application.getProcessName(), context.getPackageName());
    }

    // Encrypts with the app's AEAD keyset; where no keyset can be had the value stays as it is.
    public static String getSecureString(Context context, String value, String aad) {
        // Null and "" are returned unchanged without touching the cipher.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return AeadCipher.getInstance(context).encrypt(value, aad);
        } catch (Throwable e) {
            return value;
        }
    }

    // Decrypts what getSecureString wrote; a value that does not decrypt is returned as it is.
    public static String getVerifiedSecureString(Context context, String value, String aad) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return AeadCipher.getInstance(context).decrypt(value, aad);
        } catch (Throwable e) {
            // A value that fails to decrypt, whether plaintext stored by the fallback or altered
            // ciphertext, comes back unchanged.
            return value;
        }
    }
}
