/*
 * Stand-in for the game platform's server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that serves the files under stubs/gmserver/www (config and events) and answers the
 * SDK's API actions (POST /api/{Action}) from memory: {"Code":0,"Msg":"","Data":...}, Code 1
 * with a message when refused. Balances are 0 and BalancePay answers unpaid until a test's own call
 * to credit() gives a user credit; each item costs 1.
 */
package gmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GMServer implements HttpHandler {
    public static final int PORT = 18731;
    private static GMServer instance;
    private final HttpServer server;
    private final File www = new File("stubs/gmserver/www");
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;

    private GMServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized GMServer start() throws IOException {
        if (instance == null) {
            instance = new GMServer();
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** For a test: adds amount to the balance of the user with this UserId. */
    public synchronized void credit(long userId, int amount) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getLong("UserId") == userId) {
                user.put("Balance", user.getInt("Balance") + amount);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/api/")) {
            String answer;
            try {
                answer = answer(path.substring(5), form(exchange.getRequestBody())).toString();
            } catch (JSONException e) {
                answer = "{\"Code\":1,\"Msg\":\"" + e.getMessage() + "\"}";
            }
            body = answer.getBytes("UTF-8");
        } else {
            File file = new File(www, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(www.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "not found".getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("Code", 0).put("Msg", "").put("Data", data);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Code", 1).put("Msg", message).put("Data", "");
    }

    private synchronized JSONObject answer(String action, Map<String, String> form) throws JSONException {
        if (action.equals("Login")) {
            return login(form);
        }
        JSONObject user = null;
        for (JSONObject known : users.values()) {
            if (String.valueOf(known.getLong("UserId")).equals(form.get("UserId"))
                    && known.getString("UserKey").equals(form.get("UserKey"))) {
                user = known;
            }
        }
        if (user == null) {
            return refuse("Please log in again");
        }
        JSONObject order = orders.get(form.getOrDefault("OrderSN", ""));
        switch (action) {
            case "Balance":
                return ok(user.getInt("Balance"));
            case "BalancePay":
                if (user.getInt("Balance") < 1) {
                    return refuse("Balance is not enough");
                }
                user.put("Balance", user.getInt("Balance") - 1);
                return ok(newOrder(form).put("Paid", true).getString("OrderSN"));
            case "CreateOrder":
                return ok(newOrder(form).getString("OrderSN"));
            case "PayCallback":
                if (order == null) {
                    return refuse("Unknown order");
                }
                order.put("Paid", true).put("ChannelOrderSN", form.get("ChannelOrderSN"));
                return ok(order.getString("OrderSN"));
            case "PaymentResult":
                return order == null ? refuse("Unknown order") : ok(order.put("Delivered", true).getString("OrderSN"));
            default:
                return refuse("unknown action " + action);
        }
    }

    private JSONObject newOrder(Map<String, String> form) throws JSONException {
        JSONObject order = new JSONObject(form).put("OrderSN", String.format("GM%08d", nextOrder++)).put("Paid", false);
        orders.put(order.getString("OrderSN"), order);
        return order;
    }

    /** A new name registers; an account login (RegType 1) needs its password. */
    private JSONObject login(Map<String, String> form) throws JSONException {
        String regType = form.getOrDefault("RegType", "1");
        String name = form.getOrDefault("UserName", "");
        String password = form.getOrDefault("Password", "");
        if (name.isEmpty()) {
            return refuse("Account is empty");
        }
        if (regType.equals("3")) {
            name = "wx_" + name;
        }
        JSONObject user = users.get(name);
        if (user == null) {
            user = new JSONObject().put("UserId", nextUserId++).put("UserName", name).put("NickName", name)
                    .put("Password", password).put("UserKey", UUID.randomUUID().toString()).put("Balance", 0);
            users.put(name, user);
        } else if (regType.equals("1") && !user.getString("Password").equals(password)) {
            return refuse("Wrong password");
        }
        return ok(new JSONObject().put("UserId", user.getLong("UserId")).put("UserSign", UUID.randomUUID().toString())
                .put("UserKey", user.getString("UserKey")).put("UserName", name).put("NickName", user.getString("NickName")));
    }
}
