package apistub;

import billing.StoreBilling;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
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
 * app's API clients from a JSON seed (users with bearer token and fraud flag, courses,
 * enrollments, the visitor's country), changes that state and keeps every request it was sent.
 * Calls that need a user answer 405 without a known "Authorization: Bearer" token.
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
        return json(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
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
        String fields = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : fields.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                request.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        for (String header : new String[]{"Authorization", "X-Visit", "X-Visitor"}) {
            if (exchange.getRequestHeaders().containsKey(header)) {
                request.put(header, exchange.getRequestHeaders().getFirst(header));
            }
        }
        requests.add(request);
        int status = 200;
        String answer = "{}";
        try {
            answer = answer(request, request.get("path").split("/")).toString();
        } catch (Status s) {
            status = s.code;
        } catch (RuntimeException e) {
            status = 500;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(Map<String, String> request, String[] path) {
        switch (request.get("method") + " " + request.get("path").replaceAll("/\\d+(/|$)", "/{id}$1")) {
            case "GET /users/me":
                return json("{id:" + user(request).get("id") + "}");
            case "GET /users/{id}/fraud":
                user(request);
                JsonObject checked = find("users", path[2]);
                if (checked == null || !checked.get("fraud").getAsBoolean()) {
                    throw new Status(404);
                }
                return json("{id:" + checked.get("id") + "}");
            case "GET /visits/hash":
                visits++;
                String visitor = request.getOrDefault("X-Visitor", "visitor-" + visits);
                return json("{hash:'visit-" + visits + "',visitor:{hash:'" + visitor + "'},country:{id:" + seed.get("country") + "}}");
            case "GET /courses/{id}":
                return course(path[2]);
            case "POST /courses/{id}/enroll-paid":
                JsonObject user = user(request);
                JsonObject course = course(path[2]);
                if (!StoreBilling.isPaid(request.get("receipt"))) {
                    throw new Status(402);
                }
                seed.getAsJsonArray("enrollments").add(json("{user:" + user.get("id") + ",course:" + path[2] + ",archived:false}"));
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
        JsonElement userId = user(request).get("id");
        List<JsonElement> courses = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("enrollments")) {
            JsonObject enrollment = e.getAsJsonObject();
            if (enrollment.get("user").equals(userId) && enrollment.get("archived").getAsBoolean() == archived) {
                courses.add(course(enrollment.get("course").getAsString()));
            }
        }
        int size = Integer.parseInt(request.get("page_size"));
        int from = Math.min(courses.size(), (Integer.parseInt(request.get("page")) - 1) * size);
        JsonObject page = json("{count:" + courses.size() + ",results:[]}");
        courses.subList(from, Math.min(courses.size(), from + size)).forEach(page.getAsJsonArray("results")::add);
        return page;
    }

    private JsonObject user(Map<String, String> request) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (("Bearer " + e.getAsJsonObject().get("token").getAsString()).equals(request.get("Authorization"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Status(405);
    }

    private JsonObject course(String id) {
        JsonObject course = find("courses", id);
        if (course == null) {
            throw new Status(404);
        }
        return course;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
