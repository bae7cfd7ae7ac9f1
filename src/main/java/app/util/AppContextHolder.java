package app.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.core.StringDecryptor;

import java.lang.reflect.Method;

public class AppContextHolder {

    private static AppContextHolder instance;
    private Application application;
    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getDisplayWidth(Context context) {
        if (context == null) return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    // Resolves the application context lazily through reflection.
    public Context getContext() {
        if (context == null) {
            try {
                Class<?> activityThreadCls = Class.forName(StringDecryptor.decrypt("", ""));
                Method currentApplication = activityThreadCls.getDeclaredMethod(StringDecryptor.decrypt("", ""));
                Application application = (Application) currentApplication.invoke(null);
                context = application.getApplicationContext();
            } catch (Exception ignored) {
                return context;
            }
        }
        return context;
    }

    // Hands on the running application, which the reflective look-up below may not find.
    public void setApplication(Application app) {
        application = app;
        context = app.getApplicationContext();
    }

    public Application getApplication() {
        if (application == null) {
            try {
                Class<?> activityThreadCls = Class.forName(StringDecryptor.decrypt("", ""));
                Method currentApplication = activityThreadCls.getDeclaredMethod(StringDecryptor.decrypt("", ""));
                application = (Application) currentApplication.invoke(null);
            } catch (Exception ignored) {
                return application;
            }
        }
        return application;
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public static int getScreenWidth(Context context) {
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getFullScreenHeight(Context context) {
        if (context == null) return 0;
        return context.getResources().getDisplayMetrics().heightPixels
                + getStatusBarHeight(context) + getNavigationBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""),
                StringDecryptor.decrypt("", ""));
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

}
