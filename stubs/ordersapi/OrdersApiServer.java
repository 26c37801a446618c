// Stand-in for the restaurant orders API that the app reaches through Urls: a small working server
// for this machine. Its users, restaurants and orders are read from a JSON data file (orders.json
// beside it, or one that the run names) and kept in memory; the SMS of a reset code is a log line.
// Start: java ordersapi.OrdersApiServer [port] [data file], then run the app with
// -Dmonshat.domain=http://localhost:<port>/api/v1/
package ordersapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersApiServer {
    static final int PAGE_SIZE = 5;
    static final List<Integer> PREVIOUS_STATUSES = Arrays.asList(2, 3);

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** The users, restaurants and orders, changed in place by the requests. */
    public JSONObject data;
    /** Reset codes sent by SMS and not yet used, each with its user's mobile. */
    public final Map<String, String> codes = new HashMap<>();
    /** Every request served, as "METHOD endpoint params". */
    public final List<String> requests = new ArrayList<>();

    public OrdersApiServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        OrdersApiServer api = new OrdersApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                readData(args.length > 1 ? args[1] : null));
        System.out.println("orders API at " + api.url());
    }

    /** Reads the named data file, or the one that ships beside this class when the name is null. */
    public static JSONObject readData(String file) throws IOException, JSONException {
        byte[] bytes;
        if (file != null) {
            bytes = Files.readAllBytes(Paths.get(file));
        } else {
            try (InputStream in = OrdersApiServer.class.getResourceAsStream("orders.json")) {
                bytes = in.readAllBytes();
            }
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/v1/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestMethod() + " " + endpoint + " " + params);
        JSONObject answer;
        byte[] body;
        try {
            answer = answer(endpoint, params, query, exchange);
            body = new JSONObject().put("data", answer).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> params, Map<String, String> query, HttpExchange exchange)
            throws JSONException {
        String[] path = endpoint.split("/");
        if (path[0].equals("login")) {
            JSONObject user = find("users", "mobile", params.get("mobile"));
            if (user == null || !user.getString("password").equals(params.get("password"))) {
                return message(0, "رقم الجوال أو كلمة المرور غير صحيحة", "Wrong mobile or password");
            }
            return message(1, "تم تسجيل الدخول", "Signed in").put("user", new JSONObject()
                    .put("id", user.getInt("id")).put("mobile", user.getString("mobile")).put("api_token", user.getString("api_token")));
        }
        if (path[0].equals("change_password")) {
            JSONObject user = find("users", "mobile", params.get("mobile"));
            if (user == null) {
                return message(0, "رقم الجوال غير مسجل", "This mobile is not registered");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(code, user.getString("mobile"));
            System.out.println("SMS to " + user.getString("mobile") + ": your code is " + code);
            return message(1, "أرسلنا رمزا إلى جوالك", "A code was sent to your mobile");
        }
        if (path[0].equals("password")) {
            String mobile = codes.get(params.get("code"));
            if (mobile == null) {
                return message(0, "الرمز غير صحيح", "Wrong code");
            }
            String password = params.get("password");
            if (password == null || password.isEmpty() || !password.equals(params.get("password_confirmation"))) {
                return message(0, "كلمتا المرور غير متطابقتين", "The passwords do not match");
            }
            codes.remove(params.get("code"));
            find("users", "mobile", mobile).put("password", password);
            return message(1, "تم تغيير كلمة المرور", "Your password was changed");
        }
        if (path[0].equals("order") && path.length == 2) {
            JSONObject order = find("orders", "id", path[1]);
            return order == null ? message(0, "الطلب غير موجود", "No such order") : new JSONObject().put("data", detail(order));
        }
        if (path[0].equals("ask-for-worker") && path.length == 2) {
            JSONObject order = find("orders", "id", path[1]);
            if (order == null) {
                return message(0, "الطلب غير موجود", "No such order");
            }
            order.put("worker_requested", true);
            return message(1, "تم طلب عامل للطلب", "A worker was asked for");
        }
        JSONObject user = find("users", "api_token", params.get("api_token"));
        if (user == null) {
            return message(0, "يجب تسجيل الدخول", "Please sign in");
        }
        JSONObject restaurant = find("restaurants", "id", user.getString("restaurant_id"));
        switch (path[0]) {
            case "recent-orders":
            case "restaurant-last-orders":
                return new JSONObject().put("data", page(restaurant, path[0].equals("restaurant-last-orders"),
                        query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1, exchange));
            case "cancel_order":
                JSONObject order = find("orders", "id", params.get("order_id"));
                if (order == null || order.getInt("restaurant_id") != restaurant.getInt("id")) {
                    return message(0, "الطلب غير موجود", "No such order");
                }
                order.put("status", 3);
                return message(1, "تم إلغاء الطلب", "The order was cancelled");
            case "aquire-worker":
                String address = params.get("address");
                if (address == null || address.isEmpty() || params.get("latitude") == null || params.get("longitude") == null) {
                    return message(0, "العنوان مطلوب", "An address is needed");
                }
                data.getJSONArray("agent_requests").put(new JSONObject().put("restaurant_id", restaurant.getInt("id"))
                        .put("address", address).put("latitude", params.get("latitude")).put("longitude", params.get("longitude")));
                return message(1, "تم طلب مندوب توصيل", "A delivery agent was asked for");
            case "user_restaurant":
                return new JSONObject().put("data", restaurant);
            case "register-token":
                user.put("device_token", params.get("device_token"));
                return message(1, "تم تسجيل الجهاز", "The device was registered");
            default:
                return null;
        }
    }

    /** One page of the restaurant's new orders, or of its finished and cancelled ones. */
    private JSONObject page(JSONObject restaurant, boolean previous, int page, HttpExchange exchange) throws JSONException {
        List<JSONObject> matching = new ArrayList<>();
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getInt("restaurant_id") == restaurant.getInt("id")
                    && PREVIOUS_STATUSES.contains(order.getInt("status")) == previous) {
                matching.add(order);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matching.size()); i++) {
            JSONObject order = matching.get(i);
            rows.put(new JSONObject().put("id", order.getInt("id")).put("restaurant_name", restaurant.getString("name"))
                    .put("restaurant_name_en", restaurant.getString("name_en")).put("total", order.getString("total"))
                    .put("address", order.getString("address")).put("status", order.getInt("status")));
        }
        Object next = page * PAGE_SIZE < matching.size()
                ? "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + "?page=" + (page + 1)
                : JSONObject.NULL;
        return new JSONObject().put("current_page", page).put("data", rows).put("next_page_url", next);
    }

    /** The order as its detail is served: each cart with its restaurant, the order's time and notes, and its items. */
    private JSONObject detail(JSONObject order) throws JSONException {
        JSONObject detail = new JSONObject(order.toString());
        JSONArray carts = detail.getJSONArray("carts");
        for (int i = 0; i < carts.length(); i++) {
            JSONObject cart = carts.getJSONObject(i);
            JSONObject restaurant = find("restaurants", "id", cart.getString("restaurant_id"));
            cart.put("restaurant", new JSONObject().put("id", restaurant.getInt("id"))
                    .put("name", restaurant.getString("name")).put("name_en", restaurant.getString("name_en")));
            cart.put("order", new JSONObject().put("order_time", order.getString("order_time")).put("notes", order.get("notes")));
            JSONArray items = cart.getJSONArray("cartitems");
            for (int j = 0; j < items.length(); j++) {
                items.getJSONObject(j).put("cart_id", cart.getInt("id"));
            }
        }
        return detail;
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; value != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject message(int status, String msg, String msgEn) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).put("msg_en", msgEn);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
