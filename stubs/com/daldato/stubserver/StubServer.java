// Stands in for the app's server: the REST API that server/ServerApiProvider calls. It keeps all
// state in memory and is meant for tests and local runs only.
package com.daldato.stubserver;

import com.daldato.utils.ServerStatusCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the app's server on the JDK's HTTP server, listening on 127.0.0.1 only. It
 * reads the request (query, form or JSON body, Bearer token, Accept-Language), hands it to
 * {@link ShopApi} and writes the JSON reply, or the bytes of an uploaded image for
 * GET /images/&lt;name&gt;.
 */
public class StubServer {

    private final HttpServer http;
    private final ShopApi api;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Starts a server on the given port of 127.0.0.1; port 0 takes any free port. */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            api = new ShopApi(baseUrl);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The root URL of the API, ending in "/", e.g. "http://127.0.0.1:8080/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last one-time code sent to this mobile (by registration or forgot-password), or null. */
    public String lastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** The push token the server holds for this mobile's user, or null. */
    public String fcmId(String mobile) {
        return api.fcmId(mobile);
    }

    /** Starts the server alone: {@code java -cp ... com.daldato.stubserver.StubServer [port]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub server listening on " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = readRequest(exchange);
            if (request.method.equals("GET") && request.path.startsWith("images/")) {
                ShopApi.StoredImage image = api.image(request.path.substring("images/".length()));
                if (image != null) {
                    exchange.getResponseHeaders().set("Content-Type", image.contentType);
                    send(exchange, 200, image.bytes);
                    return;
                }
            }
            ShopApi.Reply reply;
            try {
                reply = api.handle(request);
            } catch (ApiError e) {
                reply = errorReply(e);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = errorReply(new ApiError(500, ServerStatusCode.ERROR_UNHANDLED_ERROR, "Unhandled error: " + e));
            }
            if (reply.token != null) {
                exchange.getResponseHeaders().set("Authorization", "Bearer " + reply.token);
            }
            if (reply.status == 401) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, reply.status, gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static ShopApi.Reply errorReply(ApiError e) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", e.code);
        body.addProperty("message", e.getMessage());
        return new ShopApi.Reply(e.status, body, null);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Request readRequest(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod().toUpperCase();
        String path = decode(exchange.getRequestURI().getRawPath());
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        r.path = path;
        parseForm(exchange.getRequestURI().getRawQuery(), r.query);

        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            r.token = auth.substring(7).trim();
        }
        String lang = exchange.getRequestHeaders().getFirst("Accept-Language");
        r.arabic = lang != null && lang.trim().toLowerCase().startsWith("ar");

        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length > 0) {
            String body = new String(bytes, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ((type != null && type.toLowerCase().contains("json")) || body.trim().startsWith("{")) {
                try {
                    JsonElement json = JsonParser.parseString(body);
                    r.json = json.isJsonObject() ? json.getAsJsonObject() : null;
                } catch (JsonSyntaxException e) {
                    r.json = null;
                }
            } else {
                parseForm(body, r.form);
            }
        }
        return r;
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** One HTTP request as the API sees it. */
    static class Request {
        String method;
        /** The path without leading and trailing "/", e.g. "items/5/detailed"; "" for the root. */
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        /** The body when it is a JSON object, otherwise null. */
        JsonObject json;
        /** The Bearer token of the Authorization header, or null. */
        String token;
        /** True when Accept-Language asks for Arabic. */
        boolean arabic;

        /** A form field, else a query parameter, else null. */
        String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }
    }

    /** A failed request: the HTTP status and the ServerStatusCode code that the reply carries. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
