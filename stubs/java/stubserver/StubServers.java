// Stands in for the app's servers as one program: the REST API and pay server over HTTP and the card and gift-voucher VANs, all on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServers {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static int httpPort = -1;

    /** Starts the HTTP server (port 0: a free one) and the VANs once per JVM; returns the HTTP port. */
    public static synchronized int start(int port) {
        if (httpPort < 0) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/mobilee/", new RestApi());
                server.createContext("/pay/m400", new PayServer());
                // started from a daemon thread, so its dispatcher thread is a daemon too
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                httpPort = server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            try {
                VanServer.start(9701);
            } catch (IOException e) {
                System.out.println("card VAN not started on 9701: " + e.getMessage());
            }
            try {
                GiftVanServer.start(4457);
            } catch (IOException e) {
                System.out.println("gift VAN not started on 4457: " + e.getMessage());
            }
        }
        return httpPort;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("REST API http://127.0.0.1:" + port + "/mobilee/, pay server http://127.0.0.1:" + port
                + "/pay/m400, card VAN 127.0.0.1:9701, gift VAN 127.0.0.1:4457");
        System.out.println("-Dallqr.main_address=http://127.0.0.1:" + port + "/mobilee/ -Dallqr.pay_address=http://127.0.0.1:"
                + port + "/pay/m400 -Dallqr.van_ip=127.0.0.1 -Dallqr.task_server=http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    static JsonObject resource(String name) {
        return GSON.fromJson(new InputStreamReader(StubServers.class.getResourceAsStream(name), StandardCharsets.UTF_8), JsonObject.class);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
