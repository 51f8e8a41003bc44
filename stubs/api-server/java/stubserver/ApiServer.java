// Stand-in for the app's API server (and the partner host): answers from in-memory data seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app host (requests to 127.0.0.1/localhost, e.g. "/other/common/config?...") and the other hosts
 * the app names, which arrive in proxy form ("GET http://apiv2.partner.example/other/init/?env=lrzm") when the
 * JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Routes are keyed by (host, path).
 */
public class ApiServer {
    public static final String APP = "app";
    public static final String PARTNER = "apiv2.partner.example";

    /** One endpoint: returns the "result"/"data" part of the answer (a Raw is sent as it is), or throws ApiError. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** An error answer in the host's envelope: {"status":status,"msg":msg} (app) or {"code":0,"msg":msg} (partner), sent as HTTP 200 unless told. */
    public static class ApiError extends Exception {
        final int status, httpStatus;

        public ApiError(int status, String msg) {
            this(status, msg, 200);
        }

        public ApiError(int status, String msg, int httpStatus) {
            super(msg);
            this.status = status;
            this.httpStatus = httpStatus;
        }
    }

    /** A body sent as it is, outside the envelope (images, pages). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A parsed request: host ("app" for the app host), path without trailing '/', query and form params, cookies. */
    public static class Request {
        public final String host, path;
        public final Map<String, String> params = new HashMap<>(), cookies = new HashMap<>();
        /** The file parts of a multipart form, by name. */
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String host, String path) {
            this.host = host;
            this.path = path;
        }

        /** The param, or null when absent or empty. */
        public String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : value;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer server;
    private HttpServer hostsServer;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Endpoints endpoints;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // seed.json, then every seed-AREA.json beside it (each adds its own top-level keys).
        String seedPath = System.getProperty("stub.seed", "stubs/api-server/seed.json");
        JsonObject seed = new JsonObject();
        File[] seedFiles = Paths.get(seedPath).toAbsolutePath().getParent().toFile().listFiles((dir, name) -> name.matches("seed-.*\\.json"));
        Arrays.sort(seedFiles);
        for (File file : seedFiles) merge(seed, file.toPath());
        merge(seed, Paths.get(seedPath));
        endpoints = new Endpoints(seed);
        // The route table: one line per (host, path), path as in enums/HTTP_REQUEST without a trailing '/'; a path
        // ending in "/*" matches every path under it. A new endpoint is one method in Endpoints and one line here.
        route(APP, "/other/common/config", endpoints::config);
        route(APP, "/wh/common/cats", endpoints::categoryList);
        route(APP, "/other/common/ip_location", endpoints::ipLocation);
        route(PARTNER, "/other/init", endpoints::partnerInit);
        route(APP, "/img/*", endpoints::image);
        route(APP, "/doc/*", endpoints::document);
        // Each area's endpoints (a class of its own beside Endpoints, over the same seed and sessions) go below
        // the line that names the area.
        // shell
        ShellEndpoints shell = new ShellEndpoints(endpoints, seed);
        route(APP, "/other/common/download", shell::update);
        route(APP, "/download/*", shell::download);
        route(APP, "/user/common/bind_push", shell::bindPush);
        route(APP, "/cover/common/get_covers", shell::covers);
        route(APP, "/covers/*", shell::cover);
        route(APP, "/common/common/cf015018c8055d4b88a9c43024f55c77", shell::tickInfo);
        // content
        ContentEndpoints content = new ContentEndpoints(endpoints);
        route(APP, "/main/recommend/index", content::recommendList);
        route(APP, "/main/recommend/latest", content::latestList);
        route(APP, "/main/recommend/recommend", content::likeList);
        route(APP, "/main/recommend/closest", content::closestList);
        route(APP, "/wh/common/leos", content::searchList);
        route(APP, "/wh/common/hot_key", content::hotKeywords);
        route(APP, "/district/list/allcity", content::allCities);
        route(APP, "/wh/common/leo_detail", content::leoDetail);
        route(APP, "/user/common/collectors", content::collectors);
        route(APP, "/common/common/comments_collector", content::commentsCollector);
        route(PARTNER, "/common/ad", content::partnerAd);
        // lohas
        LohasEndpoints lohas = new LohasEndpoints(endpoints);
        route(APP, "/market/event/index", lohas::marketList);
        route(APP, "/push/event/get_user_push", lohas::userPush);
        route(APP, "/lohas/articles", lohas::articleList);
        route(APP, "/lohas/like", lohas::like);
        route(APP, "/lohas/biz/leos", lohas::bizLeos);
        route(APP, "/lohas/*", lohas::dispatch);
        route("api.sample-app.example", "/lohas/*", lohas::dispatch);
        route("api.sampleapp.example", "/lohas/*", lohas::dispatch);
        // account
        AccountEndpoints account = new AccountEndpoints(endpoints);
        route(APP, "/user/common/login", account::login);
        route(APP, "/user/common/register", account::register);
        route(APP, "/user/common/auth_login", account::thirdPartyLogin);
        route(APP, "/user/common/logout", account::logout);
        route(APP, "/user/common/captch", account::captch);
        route(APP, "/user/common/modify_password", account::modifyPassword);
        route(APP, "/user/common/update_info", account::updateInfo);
        route(APP, "/user/common/get_user_interest", account::interests);
        route(APP, "/user/common/update_user_interest", account::updateInterests);
        route(APP, "/user/common/get_user_collect", account::collectList);
        route(APP, "/user/common/add_user_collect", account::addCollect);
        route(APP, "/user/common/delete_user_collect", account::deleteCollect);
        route(APP, "/user/common/check_user_collect", account::checkCollect);
        route(APP, "/notify", account::messages);
        // orders
        OrdersEndpoints orders = new OrdersEndpoints(endpoints);
        route(APP, "/order/order/list", orders::list);
        route(APP, "/order/order/detail", orders::detail);
        route(APP, "/order/order/cancel", orders::cancel);
        route(APP, "/order/order/pay", orders::pay);
        route(APP, "/order/order/create", orders::create);
        route(APP, "/order/tailor/create", orders::createScheme);
        route(APP, "/price/price/get", orders::timePrices);
        route(APP, "/order/cashier", orders::cashier);
        // chat
        ChatEndpoints chat = new ChatEndpoints(endpoints);
        route(APP, "/common/common/get_chat_token", chat::chatToken);
        route(APP, "/tailor/requirement/list", chat::requireList);
        route(APP, "/tailor/requirement/create", chat::sendRequire);
        route(APP, "/tailor/session/list", chat::conversationList);
        route(APP, "/tailor/session/set_isread", chat::setIsRead);
        route(APP, "/tailor/session/chat_info", chat::rongUser);
        route(APP, "/faq/topic/list", chat::topicList);
        route(APP, "/faq/topic/add", chat::addTopic);
        route(APP, "/faq/topic/detail", chat::topicDetail);
        route(APP, "/faq/comment/list", chat::commentList);
        route(APP, "/faq/comment/add", chat::addComment);
        route(APP, "/tailor/scheme/detail", chat::schemeDetail);
        route(PARTNER, "/lrzm/tuanjian/appointment/create", chat::teamBuildEntry);
        // maps
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
        // The other hosts the code names without a port (see the hosts file beside seed.json, given to the JVM as
        // jdk.net.hosts.file) come to port 80 of this machine; a second listener serves them when it can bind there.
        try {
            hostsServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            hostsServer.createContext("/", this::serve);
            hostsServer.setExecutor(executor);
            hostsServer.start();
        } catch (IOException e) {
            System.err.println("stand-in API server: port 80 not available (" + e.getMessage() + "); named hosts reach it only through the HTTP proxy");
        }
    }

    private void merge(JsonObject seed, Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("${server}", "http://127.0.0.1:" + server.getAddress().getPort());
        JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
    }

    void route(String host, String path, Endpoint endpoint) {
        routes.put(host + " " + path, endpoint);
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in API server did not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (hostsServer != null) hostsServer.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in API server on http://127.0.0.1:" + apiServer.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = APP;
        try {
            Request request = parse(exchange);
            host = request.host;
            Endpoint endpoint = routes.get(host + " " + request.path);
            int slash = request.path.indexOf('/', 1);
            if (endpoint == null && slash > 0) {
                endpoint = routes.get(host + " " + request.path.substring(0, slash) + "/*");
            }
            if (endpoint == null) {
                sendJson(exchange, 404, envelope(host, 404, "no such endpoint: " + host + " " + request.path, null));
                return;
            }
            Object result;
            try {
                result = endpoint.handle(request);
            } catch (ApiError error) {
                sendJson(exchange, error.httpStatus, envelope(host, error.status, error.getMessage(), null));
                return;
            }
            if (result instanceof Raw) {
                send(exchange, 200, ((Raw) result).type, ((Raw) result).bytes);
            } else {
                sendJson(exchange, 200, envelope(host, 200, "success", result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(host, 500, "server error: " + e, null));
        } finally {
            exchange.close();
        }
    }

    /** App host: {"status","msg","result"}; partner hosts: {"code" (1 = success),"msg","data"}. */
    private static JsonObject envelope(String host, int status, String msg, Object result) {
        JsonObject body = new JsonObject();
        if (!PARTNER.equals(host)) {
            body.addProperty("status", status);
        } else {
            body.addProperty("code", status == 200 ? 1 : 0);
        }
        body.addProperty("msg", msg);
        if (result != null) {
            body.add(PARTNER.equals(host) ? "data" : "result", GSON.toJsonTree(result));
        }
        return body;
    }

    /** The app envelope around result, with append_info beside it (outside "result", where the app reads it). */
    static Raw withAppendInfo(Object result, JsonObject appendInfo) {
        JsonObject body = envelope(APP, 200, "success", result);
        body.add("append_info", appendInfo);
        return new Raw("application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // Proxy form carries the host in the request line; direct form only in the Host header.
        String host = uri.getHost();
        if (host == null) {
            String header = exchange.getRequestHeaders().getFirst("Host");
            host = header == null ? "127.0.0.1" : header.replaceAll(":\\d+$", "");
        }
        // The app hosts DevToolActivity offers (listed in the hosts file) are the app host too.
        if (host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.matches("(?i)api(\\.dev|\\.pre)?\\.weekend\\.example")) {
            host = APP;
        }
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Request request = new Request(host.toLowerCase(), path);
        decodeInto(request.params, uri.getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(request.params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            decodeMultipart(request, exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
                }
            }
        }
        return request;
    }

    private static void decodeInto(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into params, file parts (those with a filename) into files. */
    private static void decodeMultipart(Request request, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length() + 2, headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    request.files.put(name.group(1), content);
                } else {
                    request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
