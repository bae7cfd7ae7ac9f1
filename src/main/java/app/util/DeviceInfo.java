package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.core.StringDecryptor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class DeviceInfo {

    public static boolean hasIdentifier() {
        if (getStoredLong() == -1L) return false;
        return !TextUtils.isEmpty(getBuildSerial());
    }

    public static String getBuildProperty() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getBuildId() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getBuildSerial() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getSystemProperty() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getPropertyValue() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getSerialProperty() {
        return Prefs.getString(StringDecryptor.decrypt("", ""), "");
    }

    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", ""));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBootId() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    public static String getHardwareInfo() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    public static String getProcessorInfo() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    public static String getKernelVersion() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    public static String getCommandOutput() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    public static String getDeviceName() {
        return getSystemPropertyByReflection(StringDecryptor.decrypt("", ""));
    }

    // Looks up a property through a reflectively loaded class; any failure yields a fixed fallback.
    private static String getSystemPropertyByReflection(String property) {
        try {
            Class<?> spClass = Class.forName(StringDecryptor.decrypt("", ""));
            Method initMethod = spClass.getMethod(StringDecryptor.decrypt("", ""), String.class);
            return (String) initMethod.invoke(spClass, property);
        } catch (Exception e) {
            return StringDecryptor.decrypt("", "");
        }
    }

    public static String getRawSystemProperty() {
        return System.getProperty(StringDecryptor.decrypt("", ""));
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getManufacturer() {
        return AppUtils.trimSpaces(Build.MANUFACTURER);
    }

    public static String getDeviceModel() {
        return AppUtils.trimSpaces(Build.MODEL);
    }

    public static String getScreenSize(Context context) {
        if (context == null) return "";
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager vm = (WindowManager) context.getSystemService(StringDecryptor.decrypt("", ""));
        if (vm == null) { // no window service under the hidden name: the resources' metrics
            dm = context.getResources().getDisplayMetrics();
        } else {
            vm.getDefaultDisplay().getRealMetrics(dm);
        }

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        String dsp = width + StringDecryptor.decrypt("", "") + height;
        return dsp;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildType() {
        return Build.TYPE;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocaleFromContext(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString();
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.replace(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            String[] splitted = locale.split(StringDecryptor.decrypt("", ""));
            if (splitted.length > 2) {
                locale = splitted[0] + StringDecryptor.decrypt("", "") + splitted[1];
            }
        }
        return locale;
    }

    public static String getLocaleString() {
        String locale = AppContextHolder.getInstance().getContext().getResources().getConfiguration().locale.toString();
        if (!TextUtils.isEmpty(locale)) {
            locale = locale.replace(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            String[] splitted = locale.split(StringDecryptor.decrypt("", ""));
            if (splitted.length > 2) {
                locale = splitted[0] + StringDecryptor.decrypt("", "") + splitted[1];
            }
        }
        return locale;
    }

    public static int getMobileCountryCode() {
        return AppContextHolder.getInstance().getContext().getResources().getConfiguration().mcc;

    }

    public static int getMobileNetworkCode() {
        return AppContextHolder.getInstance().getContext().getResources().getConfiguration().mnc;
    }

    public static boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecryptor.decrypt("", ""))) {
            return true;
        }
        String[] paths = {StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", "")
        };
        for (String path : paths) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        ArrayList<String> result = runCommand(new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")});
        if (result != null && result.size() > 0) {
            return true;
        }
        return false;
    }


    // Runs the command and collects its standard output line by line; null if it cannot be started.
    private static ArrayList<String> runCommand(String[] arrayOfCommand) {
        ArrayList<String> result = new ArrayList<>();
        Process sh;
        try {
            sh = Runtime.getRuntime().exec(arrayOfCommand);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(sh.getOutputStream()));
        BufferedReader ein = new BufferedReader(new InputStreamReader(sh.getInputStream()));
        try {
            String line;
            do {
                line = ein.readLine();
                if (line == null) {
                    break;
                }
                result.add(line);
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sh.destroy();
        return result;
    }

    public static boolean isMockLocationEnabled() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isUsbDebugEnabled() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAdbEnabled() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAirplaneModeOn() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isStayAwakeEnabled() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInstallNonMarketEnabled() {
        try {
            return Settings.Global.getInt(
                    AppContextHolder.getInstance().getContext().getContentResolver(),
                    StringDecryptor.decrypt("", "")) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bundle getMemoryInfo() {
        ActivityManager actManager = (ActivityManager) AppContextHolder.getInstance().getContext()
                .getSystemService(StringDecryptor.decrypt("", ""));
        if (actManager != null) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            Bundle bundle = new Bundle();
            bundle.putLong(StringDecryptor.decrypt("", ""), memInfo.totalMem);
            bundle.putLong(StringDecryptor.decrypt("", ""), memInfo.availMem);
            bundle.putBoolean(StringDecryptor.decrypt("", ""), memInfo.lowMemory);
            return bundle;
        }
        return null;
    }

    public static long getStoredLong() {
		return Prefs.getLong(StringDecryptor.decrypt("", ""), -1L);
    }


    public static String getSecureString() {
        try {
            String str = Settings.Secure.getString(AppContextHolder.getInstance().getContext().getContentResolver(), StringDecryptor.decrypt("", ""));
            return TextUtils.isEmpty(str) ? StringDecryptor.decrypt("", "") : str;
        } catch (Exception e) {
            AppUtils.logException(e);
            return StringDecryptor.decrypt("", "");
        }
    }

}
