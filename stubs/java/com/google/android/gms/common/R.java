// Stand-in for the library R class that an Android build generates for Play services' common
// module; Firebase Analytics reads these two ids and runs with them as 0 here.
package com.google.android.gms.common;

public final class R {
    public static final class integer {
        public static int google_play_services_version = 0;
    }

    public static final class string {
        public static int common_google_play_services_unknown_issue = 0;
    }
}
