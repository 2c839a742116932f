/*
 * Stand-in for the LCO API server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, bound to 127.0.0.1. It keeps its state in memory, loaded from
 * stubs/lco-seed.json (accounts and balances, packs with price and tax rates, customers,
 * services, STBs, ledgers), and does the work behind each call: lists hold the caller's LCO's
 * rows, prices are computed from the pack, a recharge checks and debits the balance, moves the
 * end date and adds a debit row, a cancel deactivates the service. Unknown ids give key 0.
 * It serves the customers' photos as well. Used by the tests and by the start (README).
 */
package lcoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LcoApiServer {

    public static final String SEED = "stubs/lco-seed.json";

    private final HttpServer server;
    private JSONObject state;

    /** Starts on the given port (0 picks a free one) with the state of the seed file. */
    public LcoApiServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/lcoapi/", this::handle);
        server.start();
    }

    /** The base URL for APIUrl (system property lco.api.base). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lcoapi/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads the seed file again, dropping every change. */
    public synchronized void reset() throws IOException {
        try {
            state = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed " + SEED, e);
        }
    }

    /** One row of the state (for checks from outside), or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        return first(table, key, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/lcoapi/".length());
        byte[] body;
        String type = "application/json";
        try {
            if (name.startsWith("photos/")) {
                body = photo(name.substring("photos/".length()).replace(".png", ""));
                type = "image/png";
            } else {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject reply;
                try {
                    reply = answer(name, request);
                } catch (JSONException | RuntimeException e) {
                    reply = new JSONObject().put("key", 0);
                }
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The reply to one call, or null for an unknown call. */
    synchronized JSONObject answer(String name, JSONObject q) throws JSONException {
        switch (name) {
            case "login": {
                JSONObject account = first("accounts", "email", q.optString("email"));
                if (account == null || !account.getString("password").equals(q.optString("password"))) {
                    return key(0);
                }
                return key(1).put("lcoid", account.getString("lcoid")).put("dbn", account.getString("dbn"));
            }
            case "customerlist": {
                String lcoid = q.optString("lcoId");
                if (first("accounts", "lcoid", lcoid) == null) return key(0);
                JSONArray result = new JSONArray();
                for (JSONObject c : rows("customers")) {
                    if (c.getString("lcoid").equals(lcoid)) result.put(customerRow(c));
                }
                return key(1).put("result", result);
            }
            case "customerpacklist": {
                JSONObject customer = first("customers", "customer_id", q.optString("customer_id"));
                if (customer == null || !customer.getString("lcoid").equals(q.optString("lcoId"))) return key(0);
                JSONArray result = new JSONArray();
                for (JSONObject s : rows("services")) {
                    if (s.getString("customer_id").equals(customer.getString("customer_id"))) {
                        JSONObject pack = first("packs", "pack_id", s.getString("pack_id"));
                        result.put(copy(s, "customer_id", "service_id", "pack_id", "stb_id", "enddate")
                                .put("vc_id", vcOf(s.getString("stb_id"))).put("package", pack.getString("package")));
                    }
                }
                return key(1).put("result", result);
            }
            case "packrechargeform": {
                JSONObject s = first("services", "service_id", q.optString("service_id"));
                if (s == null || !s.getString("customer_id").equals(q.optString("customer_id"))
                        || !s.getString("pack_id").equals(q.optString("pack_id"))) return key(0);
                JSONObject customer = first("customers", "customer_id", s.getString("customer_id"));
                JSONObject pack = first("packs", "pack_id", s.getString("pack_id"));
                JSONArray validities = state.getJSONArray("validities");
                int months = months(validities.getString(0));
                double base = price(pack) * months;
                return key(1).put("canid", customer.getString("canid")).put("customername", fullName(customer))
                        .put("stb_id", s.getString("stb_id")).put("vc_id", vcOf(s.getString("stb_id")))
                        .put("package", pack.getString("package")).put("price", pack.getString("price"))
                        .put("cgst", pack.getString("cgst")).put("sgst", pack.getString("sgst")).put("igst", pack.getString("igst"))
                        .put("ctaxval", money(base * rate(pack, "cgst"))).put("staxval", money(base * rate(pack, "sgst")))
                        .put("itaxval", money(base * rate(pack, "igst")))
                        .put("startdate", s.getString("startdate")).put("enddate", s.getString("enddate"))
                        .put("paycost", money(cost(pack, months))).put("validity", validities);
            }
            case "getpayvalidity": {
                int months = months(q.optString("validity"));
                double price = Double.parseDouble(q.getString("price"));
                double taxes = Double.parseDouble(q.getString("cgst")) + Double.parseDouble(q.getString("sgst"))
                        + Double.parseDouble(q.getString("igst"));
                return key(1).put("paycost", money(price * months * (1 + taxes / 100)))
                        .put("enddate", newEnd(q.getString("enddate"), months));
            }
            case "rechargeservice": {
                JSONObject s = first("services", "service_id", q.optString("service_id"));
                if (s == null || !s.getString("pack_id").equals(q.optString("pack_id"))) return key(0);
                JSONObject customer = first("customers", "customer_id", s.getString("customer_id"));
                if (!customer.getString("canid").equals(q.optString("canid"))) return key(0);
                int months = months(q.optString("validity"));
                JSONObject pack = first("packs", "pack_id", s.getString("pack_id"));
                JSONObject account = first("accounts", "lcoid", customer.getString("lcoid"));
                double cost = cost(pack, months);
                double balance = Double.parseDouble(account.getString("balance"));
                if (balance < cost) return key(2);
                account.put("balance", money(balance - cost));
                s.put("enddate", newEnd(s.getString("enddate"), months)).put("status", 1);
                state.getJSONArray("debits").put(new JSONObject().put("lcoid", account.getString("lcoid"))
                        .put("subscriber", fullName(customer)).put("paiddate", LocalDate.now().toString())
                        .put("gstamt", money(cost - price(pack) * months)).put("paidamount", money(cost))
                        .put("stb_id", s.getString("stb_id")).put("vc_id", vcOf(s.getString("stb_id")))
                        .put("package", pack.getString("package")));
                return key(1);
            }
            case "cancelstblist": {
                String lcoid = q.optString("lcoid");
                if (first("accounts", "lcoid", lcoid) == null) return key(0);
                JSONArray results = new JSONArray();
                for (JSONObject s : services(lcoid, q.optString("status", "1"))) {
                    JSONObject customer = first("customers", "customer_id", s.getString("customer_id"));
                    results.put(copy(s, "service_id", "customer_id", "pack_id", "stb_id", "startdate", "enddate")
                            .put("vc_id", vcOf(s.getString("stb_id")))
                            .put("firstName", customer.getString("firstName")).put("lastName", customer.getString("lastName"))
                            .put("package", first("packs", "pack_id", s.getString("pack_id")).getString("package"))
                            .put("canid", customer.getString("canid")));
                }
                return key(1).put("results", results);
            }
            case "cancelservice": {
                JSONObject s = first("services", "service_id", q.optString("service_id"));
                if (s == null || !s.getString("customer_id").equals(q.optString("customer_id"))
                        || !s.getString("pack_id").equals(q.optString("pack_id"))
                        || !lcoOf(s).equals(q.optString("lcoid"))) return key(0);
                if (s.getInt("status") == 0) return key(2);
                s.put("status", 0);
                return key(1);
            }
            case "creditlist":
                return ledger("credits", q.optString("lcoid"), "addedon", "total", "credit_amt", "balance");
            case "debitlist":
                return ledger("debits", q.optString("lcoid"), "subscriber", "paiddate", "gstamt", "paidamount", "stb_id", "vc_id", "package");
            case "refund": {
                JSONObject reply = ledger("refunds", q.optString("lcoid"), "customer_id", "credit_amt", "package", "balance", "addedon", "addedtime");
                JSONArray results = reply.optJSONArray("results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject customer = first("customers", "customer_id", results.getJSONObject(i).getString("customer_id"));
                    results.getJSONObject(i).put("sname", fullName(customer)).put("canid", customer.getString("canid"));
                }
                return reply;
            }
            case "activeSTB":
            case "deactiveSTB": {
                String lcoid = q.optString("lcoid");
                if (first("accounts", "lcoid", lcoid) == null) return key(0);
                JSONArray data = new JSONArray();
                for (JSONObject s : services(lcoid, name.equals("activeSTB") ? "1" : "0")) {
                    JSONObject customer = first("customers", "customer_id", s.getString("customer_id"));
                    data.put(new JSONObject().put("vc_id", vcOf(s.getString("stb_id"))).put("stb_id", s.getString("stb_id"))
                            .put("canid", customer.getString("canid")).put("cname", fullName(customer)));
                }
                return key(1).put("data", data);
            }
            case "instockSTB": {
                String lcoid = q.optString("lcoid");
                if (first("accounts", "lcoid", lcoid) == null) return key(0);
                JSONArray data = new JSONArray();
                for (JSONObject stb : rows("stbs")) {
                    if (stb.getString("lcoid").equals(lcoid) && first("services", "stb_id", stb.getString("stb_id")) == null) {
                        data.put(copy(stb, "vc_id", "stb_id"));
                    }
                }
                return key(1).put("data", data);
            }
            default:
                return null;
        }
    }

    private JSONObject ledger(String table, String lcoid, String... keys) throws JSONException {
        if (first("accounts", "lcoid", lcoid) == null) return key(0);
        JSONArray results = new JSONArray();
        for (JSONObject row : rows(table)) {
            if (row.getString("lcoid").equals(lcoid)) results.put(copy(row, keys));
        }
        return key(1).put("results", results);
    }

    private JSONObject customerRow(JSONObject c) throws JSONException {
        return copy(c, "customer_id", "canid", "city", "building", "mobileno", "area", "subarea", "society")
                .put("customername", fullName(c)).put("profilepic", baseUrl() + "photos/" + c.getString("customer_id") + ".png");
    }

    /** A solid picture whose colour follows the customer id; null for an unknown customer. */
    private synchronized byte[] photo(String customerId) throws IOException {
        if (first("customers", "customer_id", customerId) == null) return null;
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(customerId.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Iterable<JSONObject> services(String lcoid, String status) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : rows("services")) {
            if (lcoOf(s).equals(lcoid) && String.valueOf(s.getInt("status")).equals(status)) list.add(s);
        }
        return list;
    }

    private String lcoOf(JSONObject service) throws JSONException {
        return first("customers", "customer_id", service.getString("customer_id")).getString("lcoid");
    }

    private String vcOf(String stbId) throws JSONException {
        return first("stbs", "stb_id", stbId).getString("vc_id");
    }

    private List<JSONObject> rows(String table) throws JSONException {
        JSONArray array = state.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private JSONObject first(String table, String key, String value) {
        try {
            for (JSONObject row : rows(table)) {
                if (row.optString(key).equals(value)) return row;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static JSONObject copy(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) if (row.has(k)) out.put(k, row.getString(k));
        return out;
    }

    private static JSONObject key(int key) throws JSONException {
        return new JSONObject().put("key", key);
    }

    private static String fullName(JSONObject customer) throws JSONException {
        return customer.getString("firstName") + " " + customer.getString("lastName");
    }

    private static double price(JSONObject pack) throws JSONException {
        return Double.parseDouble(pack.getString("price"));
    }

    private static double rate(JSONObject pack, String tax) throws JSONException {
        return Double.parseDouble(pack.getString(tax)) / 100;
    }

    /** The pay cost of a pack for some months, taxes included. */
    private static double cost(JSONObject pack, int months) throws JSONException {
        return price(pack) * months * (1 + rate(pack, "cgst") + rate(pack, "sgst") + rate(pack, "igst"));
    }

    /** The leading number of a validity such as "3 Months". */
    private static int months(String validity) throws JSONException {
        String digits = validity.trim().split("\\D", 2)[0];
        if (digits.isEmpty()) throw new JSONException("bad validity " + validity);
        return Integer.parseInt(digits);
    }

    /** A validity runs on from the current end date, or from today once that has passed. */
    private static String newEnd(String enddate, int months) {
        LocalDate end = LocalDate.parse(enddate);
        LocalDate today = LocalDate.now();
        return (end.isBefore(today) ? today : end).plusMonths(months).toString();
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
