/*
 * Checks that HttpClient delivers the answers to both send and fetch on the main thread, and
 * reports a failed status together with the request path. Each callback answer is queued in
 * answers, and answer() waits for the first one by running the main looper.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import appserver.AppServer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private static final AppServer SERVER = LocalServer.SERVER;
    private final List<String> answers = new ArrayList<>();
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String responseData) {
            answers.add(thread() + responseData);
        }

        @Override
        public void onFailure(Request request, int statusCode, String message) {
            answers.add(thread() + statusCode + " " + request.url().encodedPath());
        }
    };

    private static String thread() {
        // An empty prefix on the main looper means an expected answer matches only when it was
        // delivered there.
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ";
    }

    private String answer() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so posted callbacks run; gives "no answer" when none came.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answers.isEmpty() ? "no answer" : answers.remove(0);
    }

    @Test
    public void postsAndGetsOnTheMainThreadAndReportsAFailedStatus() throws InterruptedException {
        HttpClient.getInstance().send("{\"\":\"coins_500\"}", "", callback);
        assertTrue(answer().matches("\\{\"\":\\{\"\":\\d+}}")); // an order of the posted product
        HttpClient.getInstance().fetch(Headers.of("Accept", "application/json"), callback);
        assertTrue(answer().contains("{\"\":{\"\":\"premium_monthly\"}}"));
        // onFailure joins the status and the encoded path, so a 404 on "missing" reads "404
        // /missing".
        HttpClient.getInstance().send("{}", "missing", callback);
        assertEquals("404 /missing", answer());
    }
}
