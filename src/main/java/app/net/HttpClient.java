/*
 * Sends requests to one base address fixed when the instance is built, using a single shared
 * OkHttpClient. send posts a JSON body to base plus path, and fetch makes a GET to the base
 * address with the caller's headers. Both run asynchronously, and each outcome reaches the
 * HttpCallback on the main thread through Display.mainHandler. The exception is a malformed
 * address, which fails at once on the caller's thread with a null request and status -1.
 */
package app.net;

import app.util.Display;
import galvoRix.ConfigConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the app's own server. Its address is built from ConfigConstants' scheme, host and
 * path, unless the setting app.server.url (a system property, read at start) names another one.
 */
public class HttpClient {
    public static final String SERVER_SETTING = "app.server.url";
    private static final HttpClient instance = new HttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private final String baseUrl;

    private HttpClient() {
        // The property is read once, when the class creates its instance. Setting it after the
        // first getInstance has no effect.
        baseUrl = System.getProperty(SERVER_SETTING,
                ConfigConstants.valueScheme + "://" + ConfigConstants.valueHost + ConfigConstants.valuePath);
    }

    public static HttpClient getInstance() {
        return instance;
    }

    // Posts the JSON body to the given path under the server's address.
    public void send(String json, String path, HttpCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(baseUrl + path);
        } catch (IllegalArgumentException e) {
            // url throws IllegalArgumentException for an address it cannot parse. Here the
            // callback fires synchronously, not on the main handler.
            callback.onFailure(null, -1, e.getMessage());
            return;
        }
        enqueue(builder.post(RequestBody.create(json, JSON)).build(), callback);
    }

    // Gets the server's address with the given headers.
    public void fetch(Headers headers, HttpCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(baseUrl);
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, -1, e.getMessage());
            return;
        }
        enqueue(builder.headers(headers).get().build(), callback);
    }

    private void enqueue(final Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Display.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures carry status -1, the same as a bad address.
                        callback.onFailure(request, -1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Non-2xx responses also arrive here; they are told apart only on the main thread
                // below.
                final int code = response.code();
                String body;
                try {
                    // The body is read on OkHttp's thread. A read error keeps the status but gives
                    // an empty body.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    body = "";
                } finally {
                    // Closing releases the connection even when reading failed.
                    response.close();
                }
                final String data = body;
                Display.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200–299 counts as success. A 404, for example, goes to onFailure
                        // with the body text as its message.
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailure(request, code, data);
                        }
                    }
                });
            }
        });
    }
}
