package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's server, not the real service. It listens on 127.0.0.1 and is reached
 * as an HTTP proxy: the app keeps its own urls (api.shop.example, mapi..., mtrade..., muser...)
 * and its requests arrive here with absolute uris. Every part has one handler class (server.
 * CoreApi, server.GoodsApi, ... see HANDLERS) that answers that part's requests from the state
 * below; a handler class is picked up when it exists, and more can be added with register.
 *
 * The catalogue (config, goods, brands, categories, users...) is read from
 * stubs/server/catalogue.json, relative to the working folder, or from the file named by the
 * system property "shop.catalogue".
 */
public class ShopServer {

    private static final String[] HANDLERS = {"server.CoreApi", "server.HomeApi", "server.GoodsApi",
            "server.BagApi", "server.OrderApi", "server.AfterSalesApi", "server.ChatApi", "server.UserApi",
            "server.PointsApi", "server.PushApi", "server.StatistApi"};

    /** The catalogue as read from its file; handlers may change it (stock, prices...). */
    public final JSONObject catalogue;

    /** State kept by the handlers, under names of their choosing. */
    public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();

    /** ApiUrlUtils' keys (qimi3, qimisearch...) and the urls the server gives for them in its config. */
    public final Map<String, String> urlList = new ConcurrentHashMap<String, String>();

    /** The logged-in users: sign to uid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    /** Per-user counters (nopaynumber, shopcarNum...), shown by the message count request. */
    private final Map<String, Integer> counters = new ConcurrentHashMap<String, Integer>();
    private int nextCode = 123456;

    private final List<Api> apis = new ArrayList<Api>();

    /** The pictures uploaded, by their path on img.shop.example. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();

    /** The catalogue's pictures (host img.shop.example): one small placeholder picture answers every other url. */
    private static final String PICTURE_HOST = "img.shop.example";

    private HttpServer http;

    /** The https side: a CONNECT proxy that ends the TLS and hands the requests to http. */
    public Tunnel tunnel;

    private ShopServer(JSONObject catalogue) {
        this.catalogue = catalogue;
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(readCatalogue());
        for (String name : HANDLERS) {
            try {
                Class<?> type = Class.forName(name);
                server.register((Api) type.getConstructor(ShopServer.class).newInstance(server));
            } catch (ClassNotFoundException absent) {
                // that part's handler is not written yet
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server.new Dispatcher());
        server.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ShopServer");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.http.start();
        server.tunnel = Tunnel.start(server.getPort());
        return server;
    }

    public void register(Api api) {
        apis.add(api);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        tunnel.stop();
        http.stop(0);
    }

    /**
     * The logged-in user of a request (its uid and sign parameters), or null.
     */
    public JSONObject user(Request request) {
        String uid = sessions.get(request.param("sign"));
        if (uid == null || !uid.equals(request.param("uid"))) {
            return null;
        }
        return userById(uid);
    }

    /**
     * Who buys with a request: its logged-in user, else, when the config's guest_switch is "1", the
     * device's guest (a user of the catalogue made at its first request), else null.
     */
    public synchronized JSONObject buyer(Request request) throws JSONException {
        JSONObject user = user(request);
        if (user != null || !"1".equals(catalogue.getJSONObject("config").getJSONObject("config").optString("guest_switch"))) {
            return user;
        }
        if (userById("guest-" + request.client) == null) {
            catalogue.getJSONArray("users").put(new JSONObject().put("uid", "guest-" + request.client));
        }
        return userById("guest-" + request.client);
    }

    /** A goods of the catalogue by its id, or null. */
    public JSONObject goodsById(String goodsId) {
        JSONArray goods = catalogue.optJSONArray("goods");
        for (int i = 0; goods != null && i < goods.length(); i++) {
            if (goodsId.equals(goods.optJSONObject(i).optString("goods_id"))) {
                return goods.optJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject userById(String uid) {
        JSONArray users = catalogue.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (uid.equals(user.optString("uid"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Opens a session for the user and gives its sign.
     */
    public String login(JSONObject user) {
        String sign = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sign, user.optString("uid"));
        return sign;
    }

    public void logout(String sign) {
        sessions.remove(sign);
    }

    public int counter(String uid, String name) {
        Integer value = counters.get(uid + "/" + name);
        return value == null ? 0 : value;
    }

    /** Sends a code to the number: the account codes (state "account.codes") keep the last one sent. */
    @SuppressWarnings("unchecked")
    public synchronized void sendCode(String mobile) {
        ((Map<String, String>) state.get("account.codes")).put(mobile, String.valueOf(nextCode++));
    }

    public synchronized int addCounter(String uid, String name, int delta) {
        int value = counter(uid, name) + delta;
        counters.put(uid + "/" + name, value);
        return value;
    }

    private static JSONObject readCatalogue() throws IOException {
        String path = System.getProperty("shop.catalogue", "stubs/server/catalogue.json");
        InputStream in = new FileInputStream(new File(path));
        try {
            return new JSONObject(new String(readAll(in), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("bad catalogue " + path, e);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void parseParams(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            String reply;
            try {
                URI uri = exchange.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
                // through the tunnel the Host header may carry a port (pushreg.example:8080)
                host = host == null ? null : host.replaceFirst(":\\d+$", "");
                String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
                if (PICTURE_HOST.equals(host)) {
                    sendPicture(exchange, pictures.get(path));
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                parseParams(uri.getRawQuery(), params);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(exchange.getRequestBody());
                if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                    parseParams(new String(body, "UTF-8"), params);
                }
                Request request = new Request(exchange.getRequestMethod(), host, path, params,
                        exchange.getRequestHeaders(), body, exchange.getRemoteAddress().getAddress().getHostAddress());
                reply = null;
                for (Api api : apis) {
                    reply = api.handle(request);
                    if (reply != null) {
                        break;
                    }
                }
                if (reply == null) {
                    status = 404;
                    reply = Api.fail("404", "no handler for " + host + "/" + path);
                }
            } catch (Api.Refused e) {
                status = e.status;
                reply = Api.fail(String.valueOf(e.status), e.getMessage());
            } catch (Exception e) {
                status = 500;
                reply = Api.fail("500", String.valueOf(e));
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    /** An uploaded picture as it was kept, else the placeholder. */
    private static void sendPicture(HttpExchange exchange, byte[] kept) throws IOException {
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            picture.setRGB(i % 8, i / 8, 0xC0C0C0);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (kept != null) {
            png.write(kept);
        } else {
            ImageIO.write(picture, "png", png);
        }
        exchange.getResponseHeaders().set("Content-Type", kept != null ? "image/jpeg" : "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        png.writeTo(out);
        out.close();
    }

    /**
     * Starts the server alone: java server.ShopServer [port]. The app reaches it with the proxy
     * settings http.proxyHost=127.0.0.1 and http.proxyPort=port, and for https with
     * https.proxyHost=127.0.0.1 and https.proxyPort=the tunnel's port, trusting its certificate.
     */
    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ShopServer listening on 127.0.0.1:" + server.getPort()
                + " (http proxy), https tunnel on 127.0.0.1:" + server.tunnel.getPort());
        Thread.currentThread().join();
    }
}
