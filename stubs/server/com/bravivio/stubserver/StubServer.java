/*
 * Stand-in for the app's servers (Server_BJQ, chat_server, Bravivio_BJQ and their file roots),
 * which cannot be had. One small HTTP server on 127.0.0.1 answers every endpoint the app calls,
 * doing the work on the values sent; its state lives in memory. The app reaches it through the
 * JVM's proxy setting (http.proxyHost/http.proxyPort), so the app's addresses stay as they are and
 * each request is told apart by its path.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    final File uploadDir;
    public final Accounts accounts = new Accounts(this);
    public final ServerBjq bjq;
    public final Contacts contacts;
    public final ChatUsers chatUsers;
    public final ChatGroups chatGroups;
    public final Collections collections;
    public final ChatFiles chatFiles;
    public final ChatMessages chatMessages;
    public final Pay pay;
    public final Reds reds;
    public final ThirdPartyLogin thirdPartyLogin;

    /**
     * An endpoint: takes the request, answers with its data (or fails with Failure).
     */
    interface Api {
        Object call(Request request) throws Failure;
    }

    /**
     * Refuses a request with the message the app shows.
     */
    static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /**
     * An answer whose message is not the default one, or which carries "other".
     */
    static class Answer {
        final String message;
        final Object data;
        final Object other;

        Answer(String message, Object data, Object other) {
            this.message = message;
            this.data = data;
            this.other = other;
        }
    }

    /**
     * The form of a request: its fields and its uploaded files (kept, with their served paths).
     */
    public static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();

        public String get(String key) {
            return params.get(key);
        }

        int getInt(String key) throws Failure {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                throw new Failure("参数" + key + "有误");
            }
        }

        String required(String key, String message) throws Failure {
            String value = params.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure(message);
            }
            return value.trim();
        }
    }

    private StubServer() throws IOException {
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        bjq = new ServerBjq(this);
        contacts = new Contacts(this);
        chatUsers = new ChatUsers(this);
        chatGroups = new ChatGroups(this);
        collections = new Collections(this);
        chatFiles = new ChatFiles(this);
        chatMessages = new ChatMessages(this);
        pay = new Pay(this);
        reds = new Reds(this);
        thirdPartyLogin = new ThirdPartyLogin(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The running server of this JVM, started on first use, with the proxy setting pointed at it.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        // https too, so that no SDK reaches past this machine: the server refuses to tunnel.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        }
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    /**
     * The fields of the last request to the path, e.g. "/Server_BJQ/mobile/user/login".
     */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /**
     * Runs an endpoint as another user's own device calls it (the app sends "userId" and
     * "userCode" with every request), with the fields given as name, value, …, a File value as an
     * uploaded file; answers its data.
     */
    public Object callAs(Accounts.User user, String path, Object... fields) throws Failure, IOException {
        Request request = new Request();
        request.params.put("userId", String.valueOf(user.userId));
        request.params.put("userCode", user.userCode);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] instanceof File) {
                File file = (File) fields[i + 1];
                request.files.put(String.valueOf(fields[i]), keep(file.getName(), Files.readAllBytes(file.toPath())));
            } else {
                request.params.put(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
            }
        }
        Object result = routes.get(path).call(request);
        return result instanceof Answer ? ((Answer) result).data : result;
    }

    void route(String path, Api api) {
        routes.put(path, api);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
                return;
            }
            Api api = routes.get(path);
            if (api == null) {
                send(exchange, 404, "no such endpoint: " + path);
                return;
            }
            Request request = parse(exchange);
            synchronized (this) {
                lastParams.put(path, request.params);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object result = api.call(request);
                answer.put("success", true);
                if (result instanceof Answer) {
                    answer.put("message", ((Answer) result).message);
                    answer.put("data", ((Answer) result).data);
                    answer.put("other", ((Answer) result).other);
                } else {
                    answer.put("message", "操作成功");
                    answer.put("data", result);
                }
            } catch (Failure failure) {
                answer.put("success", false);
                answer.put("message", failure.getMessage());
            }
            send(exchange, 200, JSON.toJSONString(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    /**
     * Uploaded files are served under any of the app's file roots, by their last two path parts.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(uploadDir, path.substring(path.lastIndexOf('/') + 1));
        if (!path.contains("/upload/") || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private void parseMultipart(Request request, byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            if (fileName == null) {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                request.files.put(name, keep(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
    }

    /**
     * Keeps an uploaded file; its path, relative to a file root, is "upload/<name>".
     */
    synchronized String keep(String fileName, byte[] content) throws IOException {
        String stored = System.nanoTime() + "_" + fileName.replaceAll("[^\\w.]", "_");
        Files.write(new File(uploadDir, stored).toPath(), content);
        return "upload/" + stored;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
