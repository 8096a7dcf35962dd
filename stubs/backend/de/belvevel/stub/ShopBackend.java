/*
 * Stand-in for the shop's backend, which can't be had here: a small server on this machine (the
 * JDK's HTTP server) with the session (anonymous, or a login checked against its accounts), the
 * session cookie, the navigation URLs, the logout and the customer photo upload. The shop's web
 * pages are not rebuilt. Run alone: java de.belvevel.stub.ShopBackend [port] [user:password ...]
 */
package de.belvevel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopBackend {

    public static final String SESSION_COOKIE = "BSESSION";
    private static final String NAVIGATION = "\"navigation\":{\"login\":\"/login\",\"logout\":\"/logout\","
            + "\"basket\":\"/basket\",\"orderHistory\":\"/account/orders\",\"apiScan\":\"/search?ean=\"}";

    /** A kept customer photo. */
    public static final class Upload {
        public final String product;
        public final String username;
        public final String caption;
        public final byte[] image;

        Upload(String product, String username, String caption, byte[] image) {
            this.product = product;
            this.username = username;
            this.caption = caption;
            this.image = image;
        }
    }

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Session id to the logged-in user, or "" for an anonymous session. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /** In maintenance the session answers an empty object: neither status nor result. */
    private volatile boolean maintenance;

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public ShopBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/session", this::session);
        server.createContext("/api/logout", this::logout);
        server.createContext("/api/customerpicture", this::customerPicture);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ShopBackend backend = new ShopBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (String account : Arrays.asList(args).subList(Math.min(1, args.length), args.length)) {
            String[] pair = account.split(":", 2);
            backend.addAccount(pair[0], pair[1]);
        }
        System.out.println("shop backend on " + backend.getUrl());
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public List<Upload> getUploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void session(HttpExchange exchange) throws IOException {
        if (maintenance) {
            send(exchange, 200, "{}");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String user = form.get("username");
        if (user != null && !form.getOrDefault("password", "").equals(accounts.get(user))) {
            // a refused login leaves the session that tried it logged out
            endLogin(exchange);
            send(exchange, 200, "{\"status\":{\"error\":true,\"errorCode\":1,\"message\":\"wrong credentials\"}}");
            return;
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, user == null ? "" : user);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
        send(exchange, 200, "{\"status\":{\"error\":false,\"errorCode\":0},\"result\":{" + NAVIGATION + "}}");
    }

    private void logout(HttpExchange exchange) throws IOException {
        endLogin(exchange);
        send(exchange, 200, "{\"status\":{\"error\":false,\"errorCode\":0},\"result\":{\"page\":\"/?loggedout=true\"}}");
    }

    private void customerPicture(HttpExchange exchange) throws IOException {
        String id = sessionId(exchange);
        if (id == null || sessions.getOrDefault(id, "").isEmpty()) {
            send(exchange, 403, "{\"status\":{\"error\":true,\"errorCode\":-1,\"message\":\"login required\"}}");
            return;
        }
        Map<String, byte[]> parts = parseMultipart(exchange);
        for (String name : new String[] {"product", "image", "username", "caption"}) {
            if (!parts.containsKey(name) || parts.get(name).length == 0) {
                send(exchange, 400, "{\"status\":{\"error\":true,\"errorCode\":2,\"message\":\"missing " + name + "\"}}");
                return;
            }
        }
        uploads.add(new Upload(text(parts.get("product")), text(parts.get("username")), text(parts.get("caption")),
                parts.get("image")));
        send(exchange, 200, "{\"status\":{\"error\":false,\"errorCode\":0}}");
    }

    /** Makes the session that sent the request anonymous. */
    private void endLogin(HttpExchange exchange) {
        String id = sessionId(exchange);
        if (id != null) {
            sessions.put(id, "");
        }
    }

    private static String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Splits a multipart/form-data body into its parts by name. */
    private static Map<String, byte[]> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with the delimiter less its line break
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            // past "--boundary" and its line break
            int headersStart = start + delimiter.length;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int k = 0;
            while (k < pattern.length && data[i + k] == pattern[k]) {
                k++;
            }
            if (k == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static String text(byte[] part) {
        return new String(part, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
