package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.bitmovin.player.api.VRdvnbx;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talroro.bitmovin.launcher.UnityPlayerActivity;

import app.net.HttpClient;
import app.net.LocalServer;

/**
 * The host's part, not a test: starts the app as Android would (PlayerApplication from the
 * manifest with its content providers, then the launcher activity), then reads the game's calls from standard input, one a
 * line: a VRdvnbx method name and its arguments as JSON values (numbers, true/false, "strings";
 * a {...} or [...] is passed as its text). After each call it runs the main looper on for a few
 * seconds and prints the return value and every message the app sent to the game. The app
 * talks to the app server stand-in (stubs/java/appserver), started here unless app.server.url
 * names another.
 * Run it with the start command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private int printed = 0;

    @Test
    public void run() throws Exception {
        // Android creates the manifest's content providers at start; Robolectric only on first use.
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        if (System.getProperty(HttpClient.SERVER_SETTING) == null) { // else the server named there
            System.out.println("# app server stand-in on 127.0.0.1:" + LocalServer.SERVER.port());
        }
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                Object result = call(line);
                settle();
                System.out.println("< " + result);
            } catch (Exception e) {
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private Object call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        List<Object> args = new ArrayList<>();
        JSONTokener tokens = new JSONTokener(space < 0 ? "" : line.substring(space + 1));
        while (tokens.more()) {
            args.add(tokens.nextValue());
        }
        for (Method m : VRdvnbx.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.size()
                    || (types.length > 0 && types[0] == Activity.class)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object a = args.get(i);
                values[i] = types[i] == int.class ? ((Number) a).intValue()
                        : types[i] == boolean.class ? a : String.valueOf(a);
            }
            return m.invoke(null, values);
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    // Runs the main looper on (delayed tasks included) while answers from other threads arrive.
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        synchronized (UnityPlayer.SENT) {
            for (; printed < UnityPlayer.SENT.size(); printed++) {
                System.out.println("  to game: " + UnityPlayer.SENT.get(printed));
            }
        }
    }
}
