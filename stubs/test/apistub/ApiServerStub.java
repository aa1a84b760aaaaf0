package apistub;

import billing.StoreBilling;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server: an HTTP server on 127.0.0.1 that serves every call of the
 * app's API clients from a JSON seed (users with their bearer token and fraud flag, courses,
 * enrollments, the visitor's country), changes that state and keeps every request it was sent.
 * A user is known by the "Authorization: Bearer" token; without a known one it answers 405.
 */
public class ApiServerStub {
    /** Every request: method, path, query and form fields, and the token headers. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final JsonObject seed;
    private final HttpServer server;
    private int visits;

    public ApiServerStub(JsonObject seed) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JsonObject readSeed(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("method", exchange.getRequestMethod());
        request.put("path", exchange.getRequestURI().getPath());
        readFields(exchange.getRequestURI().getRawQuery(), request);
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder form = new StringBuilder();
            for (int c; (c = body.read()) != -1; ) {
                form.append((char) c);
            }
            readFields(form.toString(), request);
        }
        for (String header : new String[]{"Authorization", "X-Visit", "X-Visitor"}) {
            if (exchange.getRequestHeaders().containsKey(header)) {
                request.put(header, exchange.getRequestHeaders().getFirst(header));
            }
        }
        requests.add(request);
        int status = 200;
        String answer;
        try {
            answer = answer(request, request.get("path").split("/")).toString();
        } catch (Status s) {
            status = s.code;
            answer = "{}";
        } catch (RuntimeException e) {
            status = 500;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readFields(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private JsonElement answer(Map<String, String> request, String[] path) {
        String route = request.get("method") + " " + request.get("path").replaceAll("/\\d+(/|$)", "/{id}$1");
        switch (route) {
            case "GET /users/me":
                return userJson(user(request));
            case "GET /users/{id}/fraud":
                user(request);
                JsonObject checked = find("users", "id", Long.parseLong(path[2]));
                if (checked == null || !checked.get("fraud").getAsBoolean()) {
                    throw new Status(404);
                }
                return userJson(checked);
            case "GET /visits/hash":
                visits++;
                JsonObject visit = new JsonObject();
                visit.addProperty("hash", "visit-" + visits);
                visit.add("visitor", idObject("hash", request.getOrDefault("X-Visitor", "visitor-" + visits)));
                visit.add("country", idObject("id", seed.get("country").getAsString()));
                return visit;
            case "GET /courses/{id}":
                return course(Long.parseLong(path[2]));
            case "POST /courses/{id}/enroll-paid":
                JsonObject user = user(request);
                JsonObject course = course(Long.parseLong(path[2]));
                if (!StoreBilling.isPaid(request.get("receipt"))) {
                    throw new Status(402);
                }
                JsonObject enrollment = new JsonObject();
                enrollment.add("user", user.get("id"));
                enrollment.add("course", course.get("id"));
                enrollment.addProperty("archived", false);
                seed.getAsJsonArray("enrollments").add(enrollment);
                return course;
            case "POST /devices":
                return new JsonObject();
            case "GET /2.0/users/me/courses":
                return myCourses(request, false);
            case "GET /2.0/users/me/archived-courses":
                return myCourses(request, true);
            default:
                throw new Status(404);
        }
    }

    private JsonObject myCourses(Map<String, String> request, boolean archived) {
        long userId = user(request).get("id").getAsLong();
        List<JsonElement> courses = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("enrollments")) {
            JsonObject enrollment = e.getAsJsonObject();
            if (enrollment.get("user").getAsLong() == userId && enrollment.get("archived").getAsBoolean() == archived) {
                courses.add(course(enrollment.get("course").getAsLong()));
            }
        }
        int size = Integer.parseInt(request.get("page_size"));
        int from = Math.min(courses.size(), (Integer.parseInt(request.get("page")) - 1) * size);
        JsonArray results = new JsonArray();
        courses.subList(from, Math.min(courses.size(), from + size)).forEach(results::add);
        JsonObject page = new JsonObject();
        page.addProperty("count", courses.size());
        page.add("results", results);
        return page;
    }

    private JsonObject user(Map<String, String> request) {
        String authorization = request.get("Authorization");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (("Bearer " + e.getAsJsonObject().get("token").getAsString()).equals(authorization)) {
                return e.getAsJsonObject();
            }
        }
        throw new Status(405);
    }

    private JsonObject course(long id) {
        JsonObject course = find("courses", "id", id);
        if (course == null) {
            throw new Status(404);
        }
        return course;
    }

    private JsonObject find(String list, String key, long id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userJson(JsonObject user) {
        JsonObject id = new JsonObject();
        id.add("id", user.get("id"));
        return id;
    }

    private static JsonObject idObject(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
