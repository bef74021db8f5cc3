// Stands in for the pay server's m400 endpoint, to which InfoDivider and InfoDividerBoucher post each approval and cancel; keeps them as the stores' sales.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PayServer implements HttpHandler {
    /** Sales rows by cat_id without its zero padding, in order of arrival. */
    private static final Map<String, List<JsonObject>> SALES = new HashMap<>();

    static synchronized List<JsonObject> sales(String catId) {
        return new ArrayList<>(SALES.getOrDefault(unpad(catId), new ArrayList<>()));
    }

    private static String unpad(String catId) {
        return catId.trim().replaceFirst("^0+", "");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String m = null;
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (kv.startsWith("m=")) {
                m = URLDecoder.decode(kv.substring(2), StandardCharsets.UTF_8);
            }
        }
        if (!"POST".equals(ex.getRequestMethod()) || m == null) {
            StubServers.send(ex, 400, "text/plain", "form value m expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject doc = StubServers.GSON.fromJson(new String(Base64.getDecoder().decode(m.trim()), StandardCharsets.UTF_8), JsonObject.class);
        String docType = doc.get("doc_type").getAsString().trim();
        if (doc.get("res_cd").getAsString().equals("0000") && (docType.equals("0210") || docType.equals("0430"))) {
            record(doc, docType);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("res_cd", "0000");
        StubServers.send(ex, 200, "text/plain", Base64.getEncoder().encode(StubServers.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
    }

    private static synchronized void record(JsonObject doc, String docType) {
        JsonObject payCo = RestApi.SEED.getAsJsonObject("pay_co");
        // the UnionPay route uploads pay_type BCC; its doc_txt (CUP/HPS) tells the pay company
        String key = doc.get("pay_type").getAsString().trim();
        String docTxt = doc.get("doc_txt").getAsString().trim();
        if (key.equals("BCC") && payCo.has(docTxt)) {
            key = docTxt;
        }
        JsonObject row = new JsonObject();
        row.addProperty("doc_type", docType);
        row.addProperty("amount", String.valueOf(Long.parseLong(doc.get("amount").getAsString().trim())));
        row.addProperty("approval_date", "20" + doc.get("approval_date").getAsString().trim());
        row.addProperty("approval_num", doc.get("approval_num").getAsString().trim());
        row.addProperty("issuer_cd", payCo.has(key) ? payCo.get(key).getAsString() : key);
        List<JsonObject> rows = SALES.computeIfAbsent(unpad(doc.get("cat_id").getAsString()), k -> new ArrayList<>());
        for (JsonObject r : rows) {
            // a cancel counts under the pay company of the approval it cancels
            if (docType.equals("0430") && r.get("approval_num").equals(row.get("approval_num"))) {
                row.add("issuer_cd", r.get("issuer_cd"));
            }
        }
        rows.add(row);
    }
}
