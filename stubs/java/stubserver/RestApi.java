// Stands in for the app's REST server under /mobilee/ (Retrofit/UserApi): answers from stubs/data/seed.json and the sales PayServer records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class RestApi implements HttpHandler {
    static final JsonObject SEED = StubServers.resource("/seed.json");
    private static final int PAGE = 10;

    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().substring("/mobilee/".length()).split("/");
        Map<String, String> q = StubServers.query(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth == null ? null : tokens.get(auth);
        switch (ex.getRequestMethod() + " " + p[0]) {
            case "POST login":
                login(ex, body(ex));
                break;
            case "PATCH auto_login":
                if (user == null) {
                    message(ex, 401, "invalid token");
                } else {
                    visits.merge(user.get("store_id").getAsString(), 1, Integer::sum);
                    JsonObject d = new JsonObject();
                    d.add("cat_id", user.get("cat_id"));
                    StubServers.send(ex, 200, data(d));
                }
                break;
            case "DELETE logout":
                if (auth != null && tokens.remove(auth) != null) {
                    message(ex, 201, "logged out");
                } else {
                    message(ex, 401, "invalid token");
                }
                break;
            case "GET version":
                String min = SEED.get("min_version").getAsString();
                if (compareVersions(q.getOrDefault("client_version", "0"), min) < 0) {
                    message(ex, 403, "update required");
                } else {
                    JsonObject d = new JsonObject();
                    d.addProperty("min_version", min);
                    StubServers.send(ex, 200, data(d));
                }
                break;
            case "GET banners":
                JsonArray banners = new JsonArray();
                for (JsonElement e : SEED.getAsJsonArray("banners")) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("type").getAsString().equals(p[1])) {
                        JsonObject o = new JsonObject();
                        o.addProperty("image", "http://" + ex.getRequestHeaders().getFirst("Host") + "/mobilee/" + b.get("image").getAsString());
                        o.add("url", b.get("url"));
                        banners.add(o);
                    }
                }
                StubServers.send(ex, 200, data(banners));
                break;
            case "GET img":
                StubServers.send(ex, 200, "image/png", image(p[1]));
                break;
            case "GET notices":
                page(ex, "notices", "in_date", "notice_data", Integer.parseInt(p[1]), "id", "title", "in_date");
                break;
            case "GET events":
                page(ex, "events", "start_date", "event_data", Integer.parseInt(p[1]), "id", "image", "url", "start_date", "end_date");
                break;
            case "GET notice":
                for (JsonElement e : SEED.getAsJsonArray("notices")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(p[1])) {
                        StubServers.send(ex, 200, data(e));
                        return;
                    }
                }
                message(ex, 404, "no such notice");
                break;
            case "POST fcm":
                JsonObject fcm = body(ex);
                fcmTokens.put(fcm.get("store_id").getAsString(), fcm.get("fcm_token").getAsString());
                message(ex, 201, "token saved");
                break;
            case "GET visit_count":
                if (user == null) {
                    message(ex, 401, "invalid token");
                } else {
                    JsonObject d = new JsonObject();
                    d.addProperty("visit_count", visits.getOrDefault(user.get("store_id").getAsString(), 0));
                    StubServers.send(ex, 200, data(d));
                }
                break;
            case "GET sales":
                sales(ex, p[1], q);
                break;
            default:
                message(ex, 404, "not found");
        }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        for (JsonElement e : SEED.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("email").equals(body.get("id")) && u.get("password").equals(body.get("password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                visits.merge(u.get("store_id").getAsString(), 1, Integer::sum);
                JsonObject d = u.deepCopy();
                d.remove("email");
                d.remove("password");
                d.addProperty("access_token", token);
                StubServers.send(ex, 200, data(d));
                return;
            }
        }
        message(ex, 404, "e-mail or password mismatch");
    }

    /** One page of a seed list, newest first by the given date key, with the given keys of each item. */
    private void page(HttpExchange ex, String list, String dateKey, String arrayKey, int page, String... keys) throws IOException {
        List<JsonObject> items = new ArrayList<>();
        SEED.getAsJsonArray(list).forEach(e -> items.add(e.getAsJsonObject()));
        items.sort(Comparator.comparing((JsonObject o) -> o.get(dateKey).getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : pageOf(items, page)) {
            JsonObject item = new JsonObject();
            for (String k : keys) {
                item.add(k, o.get(k));
            }
            out.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("current_page", page);
        d.add(arrayKey, out);
        StubServers.send(ex, 200, data(d));
    }

    private void sales(HttpExchange ex, String period, Map<String, String> q) throws IOException {
        JsonObject user = null;
        for (JsonElement e : SEED.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
                user = e.getAsJsonObject();
            }
        }
        Predicate<String> inPeriod;
        if (period.equals("today")) {
            inPeriod = day -> day.equals(q.get("day"));
        } else if (period.equals("month")) {
            inPeriod = day -> day.startsWith(q.get("month").substring(0, 6));
        } else if (period.equals("custom")) {
            List<String> days = new ArrayList<>();
            StubServers.GSON.fromJson(q.get("date_array"), JsonArray.class).forEach(e -> days.add(e.getAsString()));
            inPeriod = days::contains;
        } else {
            inPeriod = null;
        }
        if (user == null || inPeriod == null) {
            message(ex, 404, "unknown user or period");
            return;
        }
        String payCo = q.get("pay_co");
        List<JsonObject> rows = new ArrayList<>();
        long approvalAmount = 0, cancelAmount = 0;
        int approvalCount = 0, cancelCount = 0;
        List<JsonObject> all = PayServer.sales(user.get("cat_id").getAsString());
        Collections.reverse(all);
        for (JsonObject r : all) {
            if (inPeriod.test(r.get("approval_date").getAsString().substring(0, 8))
                    && ("ALL".equals(payCo) || r.get("issuer_cd").getAsString().equals(payCo))) {
                rows.add(r);
                if (r.get("doc_type").getAsString().equals("0210")) {
                    approvalAmount += r.get("amount").getAsLong();
                    approvalCount++;
                } else {
                    cancelAmount += r.get("amount").getAsLong();
                    cancelCount++;
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("approval_date").getAsString()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject r : pageOf(rows, Integer.parseInt(q.get("page")))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"amount", "approval_date", "doc_type", "issuer_cd"}) {
                o.add(k, r.get(k));
            }
            o.addProperty("approval_amount", String.valueOf(approvalAmount));
            o.addProperty("approval_count", String.valueOf(approvalCount));
            o.addProperty("cancel_amount", String.valueOf(cancelAmount));
            o.addProperty("cancel_count", String.valueOf(cancelCount));
            out.add(o);
        }
        StubServers.send(ex, 200, data(out));
    }

    private static <T> List<T> pageOf(List<T> items, int page) {
        int from = Math.min(Math.max(page - 1, 0) * PAGE, items.size());
        return page < 1 ? new ArrayList<>() : items.subList(from, Math.min(from + PAGE, items.size()));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** A plain banner or event picture, its colour taken from its name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 720, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject body(HttpExchange ex) {
        return StubServers.GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static JsonObject data(JsonElement d) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private static void message(HttpExchange ex, int code, String text) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        StubServers.send(ex, code, o);
    }
}
