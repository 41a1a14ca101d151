// Stand-in for the seller app's backend, which can't be had: a small JSON HTTP server on this
// machine. It keeps an in-memory store seeded from backend/seed.json, checks tokens, passwords and
// inputs, and answers {"code", "errdesc", "result"} with the codes that ApiUtils knows.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    public static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 5;

    /** A handler's refusal: the code goes back to the app. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    interface Endpoint {
        JsonElement handle(Request request) throws ApiError;
    }

    /** One call: its form or query fields, its uploaded files and the address it reached. */
    static class Request {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String baseUrl;

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A field the call can't do without: missing or blank answers 30000 (data incomplete). */
        String required(String name) throws ApiError {
            String value = param(name).trim();
            if (value.isEmpty()) {
                throw new ApiError(30000);
            }
            return value;
        }
    }

    final JsonObject db;
    final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private HttpServer server;
    private int nextId = 1000;

    Backend() {
        InputStream seed = Backend.class.getResourceAsStream("/backend/seed.json");
        db = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement id : table("seed_images")) {
            try (InputStream in = Backend.class.getResourceAsStream("/backend/images/" + id.getAsString() + ".png")) {
                images.put(id.getAsString(), readAll(in));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AccountApi.register(this);
        DemandApi.register(this);
        ProductApi.register(this);
        FlashApi.register(this);
        OrderApi.register(this);
        ShowApi.register(this);
        SellerApi.register(this);
        ChatApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The row of the table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The seller named by uid whose token matches; else 30001, which logs the app out. */
    JsonObject seller(Request request) throws ApiError {
        JsonObject seller = find("sellers", "id", request.param("uid"));
        if (seller == null || !request.param("token").equals(seller.get("token").getAsString())) {
            throw new ApiError(30001);
        }
        return seller;
    }

    /** The main account that owns the seller's shop: itself, or the parent of a sub-account. */
    static String shopId(JsonObject seller) {
        String parent = seller.get("parent_id").getAsString();
        return parent.equals("0") ? seller.get("id").getAsString() : parent;
    }

    /**
     * One page of rows, newest first: the rows after the one whose id is cursor ("" starts at the
     * top). Adds the rows to result under listName and has_more (1 when more follow).
     */
    static void page(JsonArray rows, String cursor, JsonObject result, String listName) {
        int start = 0;
        if (!cursor.isEmpty()) {
            start = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getAsJsonObject().get("id").getAsString().equals(cursor)) {
                    start = i + 1;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < rows.size() && list.size() < PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        result.add(listName, list);
        result.addProperty("has_more", start + list.size() < rows.size() ? 1 : 0);
    }

    String imageUrl(Request request, String imageId) {
        return imageId.isEmpty() ? "" : request.baseUrl + "image/" + imageId;
    }

    /** A stored picture as the app reads one: {id, image (its URL)}. */
    JsonObject image(Request request, String imageId) {
        JsonObject image = new JsonObject();
        image.addProperty("id", imageId);
        image.addProperty("image", imageUrl(request, imageId));
        return image;
    }

    /** Stored pictures as the app reads them: [{id, image}]. */
    JsonArray images(Request request, JsonArray imageIds) {
        JsonArray list = new JsonArray();
        for (JsonElement id : imageIds) {
            list.add(image(request, id.getAsString()));
        }
        return list;
    }

    /** Whether the JSON array of strings holds value. */
    static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Adds value to the set kept as a JSON array, or takes it out; answers whether it is in now. */
    static boolean toggle(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return false;
            }
        }
        array.add(value);
        return true;
    }

    /** The rows of a table that pass the filter, newest (highest id) first. */
    JsonArray newestFirst(String table, java.util.function.Predicate<JsonObject> filter) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<JsonObject>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        return sorted;
    }

    /** The JSON array held under the row's field, made empty when missing. */
    static JsonArray list(JsonObject row, String field) {
        if (!row.has(field)) {
            row.add(field, new JsonArray());
        }
        return row.getAsJsonArray(field);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "");
        if (path.startsWith("image/")) {
            byte[] image = images.get(path.substring("image/".length()));
            send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        JsonObject answer = new JsonObject();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JsonElement result;
            synchronized (this) {
                result = endpoint.handle(request);
            }
            answer.addProperty("code", 0);
            answer.addProperty("errdesc", "");
            answer.add("result", result == null ? new JsonObject() : result);
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("errdesc", e.getMessage());
        } catch (RuntimeException e) {
            // A fault of the server itself: the call fails as HTTP.
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
