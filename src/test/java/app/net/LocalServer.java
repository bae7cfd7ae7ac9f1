package app.net;

import appserver.AppServer;

// The one app-server stand-in of a test run, named by HttpClient's setting before HttpClient first
// reads it: a test that uses HttpClient touches SERVER first.
public final class LocalServer {
    public static final AppServer SERVER = start();

    private static AppServer start() {
        try {
            AppServer server = AppServer.start(0);
            System.setProperty(HttpClient.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
