/*
 * Stand-in for the app's own backend server, which can't be had. It answers, on 127.0.0.1, the
 * endpoints that the app's Retrofit (IMainServerApi) and Volley (UserApi) clients call, and no
 * others. It keeps everything in memory for as long as it runs: accounts with salted password
 * hashes and cookie sessions, user settings, client and doer profiles with their services and
 * work days, uploaded photos, portfolios, favourites, reviews and comments, chat messages,
 * bookings and manual orders, complaints, proposals, device views and premium impressions.
 * Categories, countries and cities come from seed.json beside this file. It cannot reach e-mail
 * or the social networks: sign-up mails are not sent (new accounts start verified), and social
 * sign-up links an e-mail to the provider that first used it without checking the provider's
 * token. It refuses every purchase receipt: no store receipt is ever treated as paid.
 */
package mobi.lorviro.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrimServer {

    interface Handler {
        Object handle(Call call) throws Call.HttpError;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    final Store store = new Store();

    private TrimServer(HttpServer http) {
        this.http = http;
        AccountApi.register(this);
        CatalogApi.register(this);
        BookingApi.register(this);
        SocialApi.register(this);
        PortfolioApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on a free port. */
    public static TrimServer start() throws IOException {
        return start(0);
    }

    public static TrimServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        TrimServer server = new TrimServer(http);
        http.start();
        return server;
    }

    /** Makes this deployment serve only the given API generations (the seed serves v3). */
    public TrimServer serveApiVersions(String... versions) {
        synchronized (store) {
            while (store.apiVersions.size() > 0) store.apiVersions.remove(0);
            for (String v : versions) store.apiVersions.add(v);
        }
        return this;
    }

    /** For example http://127.0.0.1:41234, with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{[^/]+}", "([^/]+)")), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(exchange.getRequestBody());
            Route found = null;
            String[] params = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
                found = route;
                params = new String[m.groupCount()];
                for (int i = 0; i < params.length; i++) params[i] = m.group(i + 1);
                break;
            }
            if (found == null) {
                Call.HttpError error = Call.HttpError.notFound(exchange.getRequestMethod() + " " + path);
                send(exchange, error.status, "application/json", gson.toJson(error.errors).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(exchange.getRequestMethod(), path, params, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body, store);
            Object result;
            try {
                synchronized (store) {
                    result = found.handler.handle(call);
                }
            } catch (Call.HttpError error) {
                send(exchange, error.status, "application/json", gson.toJson(error.errors).getBytes(StandardCharsets.UTF_8));
                return;
            } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException | ClassCastException e) {
                Call.HttpError error = Call.HttpError.invalid("body", "Malformed request: " + e.getMessage());
                send(exchange, error.status, "application/json", gson.toJson(error.errors).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (call.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
            if (result instanceof Call.Reply) {
                Call.Reply reply = (Call.Reply) result;
                send(exchange, reply.status, reply.contentType, reply.bytes);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Call.HttpError error = new Call.HttpError(500, "server", String.valueOf(e));
            send(exchange, 500, "application/json", gson.toJson(error.errors).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
