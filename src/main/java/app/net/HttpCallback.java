package app.net;

import okhttp3.Request;

/**
 * The answer to an HttpClient request, delivered on the main thread.
 */
public interface HttpCallback {
    void onSuccess(String responseData);

    void onFailure(Request request, int statusCode, String message);
}
