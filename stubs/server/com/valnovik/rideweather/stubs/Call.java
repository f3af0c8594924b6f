package com.valnovik.rideweather.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helper of the replacement servers: one request, with the host segment taken off the
 * path, its query and form parameters (the first value of a repeated name wins), and the answers
 * RestClient expects: exactly 200 with JSON on success, {"errorCode":..., "message":...} otherwise.
 */
final class Call {
    static final Gson GSON = new Gson();

    /**
     * One replaced server.
     */
    interface Handler {
        void handle(Call call) throws IOException;
    }

    final String host;
    final String method;
    final String path;
    private final HttpExchange exchange;
    private final String body;
    private final Map<String, String> parameters = new HashMap<>();

    Call(HttpExchange exchange, String host, String path) throws IOException {
        this.exchange = exchange;
        this.host = host;
        this.path = path;
        method = exchange.getRequestMethod();
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            parameters.putIfAbsent(name, value);
        }
    }

    /**
     * The groups of regex when the method is this one and the path matches it, else null.
     */
    String[] match(String method, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(path);
        if (!this.method.equals(method) || !matcher.matches()) {
            return null;
        }
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }

    String param(String name) {
        return parameters.get(name);
    }

    int intParam(String name, int defaultValue) {
        String value = param(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The token of an "Authorization: Bearer ..." header, or null.
     */
    String bearer() {
        String authorization = header("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    <T> T body(Class<T> type) {
        return GSON.fromJson(body, type);
    }

    void ok(Object value) throws IOException {
        send(200, GSON.toJson(value));
    }

    /**
     * errorCode may be null; RestClient reads errorCode first, then message.
     */
    void error(int status, String errorCode, String message) throws IOException {
        JsonObject error = new JsonObject();
        if (errorCode != null) {
            error.addProperty("errorCode", errorCode);
        }
        error.addProperty("message", message);
        send(status, error.toString());
    }

    void notFound() throws IOException {
        error(404, null, "Not found: " + method + " " + host + path);
    }

    void unauthorized() throws IOException {
        error(401, null, "Unauthorized");
    }

    /**
     * The OAuth authorize step: back to redirect_uri with the code.
     */
    void redirectWithCode(String code) throws IOException {
        String redirect = param("redirect_uri");
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    void send(int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
