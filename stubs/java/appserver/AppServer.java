// Stand-in for the app's own server (remote product configuration, orders, verification,
// consumption) for runs and tests on this machine: it listens on 127.0.0.1 only.
// Start: java -cp <target/classes and org.json> appserver.AppServer PORT
//
// Written from what the app sends (app.net.HttpClient, billing.BillingManager2). The app's paths,
// header names and JSON field names are hidden strings, "" in this build: every request comes to
// the server's root and every field is named "", so the server tells the posts apart by the one
// value they carry, and answers under the same name:
//   {"": "coins_500"}         an order for a product of its list: held, answered {"": {"": order id}}
//   {"": {"": "coins_500"}}   a verification of a product with an order held: answered {"": {"": 1}}
//   {"": order id}            a consumption of an order held: dropped, answered {"": 0}
// Anything else is answered {"": 1}, an error number. A GET (the remote product configuration and
// the owned products are the same request here) answers the products of app-server-products.json
// as {"": [{"": {"": "coins_500"}}, ...]}. Another path answers 404, a body that is not JSON 400.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private static final String FIELD = ""; // the app's field names, hidden in this build

    private final HttpServer server;
    private final JSONArray products;
    private final Map<Long, String> orders = new LinkedHashMap<>(); // order id -> product id
    private long nextOrder = 1;

    private AppServer(HttpServer server, JSONArray products) {
        this.server = server;
        this.products = products;
    }

    public static AppServer start(int port) throws IOException, JSONException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer app;
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream("app-server-products.json")) {
            app = new AppServer(server, new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        server.createContext("/", app::handle);
        server.start();
        return app;
    }

    public static void main(String[] args) throws Exception {
        AppServer app = start(Integer.parseInt(args[0]));
        System.out.println("app server on http://127.0.0.1:" + app.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized int orderCount() {
        return orders.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = "";
        try {
            if (!"/".equals(exchange.getRequestURI().getPath())) {
                status = 404;
            } else if ("GET".equals(exchange.getRequestMethod())) {
                reply = productConfig().toString();
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = answer(new JSONObject(body).opt(FIELD)).toString();
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject productConfig() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            list.put(wrap(wrap(products.getString(i))));
        }
        return wrap(list);
    }

    private synchronized JSONObject answer(Object value) throws JSONException {
        if (value instanceof String && listed((String) value)) {
            long id = nextOrder++;
            orders.put(id, (String) value);
            return wrap(wrap(id));
        }
        if (value instanceof JSONObject && orders.containsValue(((JSONObject) value).optString(FIELD))) {
            return wrap(wrap(1));
        }
        if (value instanceof Number && orders.remove(((Number) value).longValue()) != null) {
            return wrap(0);
        }
        return wrap(1);
    }

    private boolean listed(String productId) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            if (products.getString(i).equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject wrap(Object value) throws JSONException {
        return new JSONObject().put(FIELD, value);
    }
}
