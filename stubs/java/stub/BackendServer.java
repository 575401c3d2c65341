// Stand-in for the smart119 backend server, which cannot be had here: a small working
// replacement for the app's tests and local runs. Every answer is computed from the
// request and backend-data.json.
//
// Built on the JDK's com.sun.net.httpserver and Gson only. Binds 127.0.0.1.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    // ---- data model (backend-data.json) ----

    static final class User { String userId; String carNo; }

    static final class District { String city; String district; String dong; double lon; double lat; }

    static final class Hospital {
        String hpid; String name; String city; String district; String addr; String tel;
        double lon; double lat; String emogemdv; String qz; List<String> departments;
        boolean er; int level;
    }

    static final class Data { List<User> users; List<District> districts; List<Hospital> hospitals; }

    /** An ambulance crew's login session; holds at most one open transfer. */
    static final class Session {
        Transfer transfer;
    }

    static final class Transfer {
        String hpid; String hospName; String lastDuration;
        Transfer(String hpid, String hospName) { this.hpid = hpid; this.hospName = hospName; }
    }

    /** A reply: HTTP status, JSON body and an optional Set-Cookie value. */
    record Reply(int code, JsonObject body, String cookie) {
        Reply(int code, JsonObject body) { this(code, body, null); }
    }

    /** Thrown for a request that cannot be understood; answered with 400. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadRequest() { super(null, null, false, false); }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final double SPEED_M_PER_S = 30_000.0 / 3600.0; // 30 km/h
    private static final Set<String> SESSION_ENDPOINTS = Set.of(
            "selectSiGunGuList.do", "searchHospital.do", "radiusSearchHospital2.do",
            "startEmergency.do", "updateETDDuration.do", "updateETDHospId.do",
            "endEmergency.do", "currentInAction.do", "hospitalDetail.do");

    private final Data data;
    private final Map<String, Hospital> byHpid = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private BackendServer(int port) throws IOException {
        data = loadData();
        for (Hospital h : data.hospitals) byHpid.put(h.hpid, h);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "smart119-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("smart119.port", 8119);
        BackendServer s = start(port);
        System.out.println("smart119 backend stand-in listening at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private static Data loadData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stub/backend-data.json")) {
            if (in == null) throw new IOException("/stub/backend-data.json is not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(r, Data.class);
            }
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (BadRequest e) {
            reply = new Reply(400, status("bad_request"));
        } catch (RuntimeException e) {
            reply = new Reply(500, status("error"));
        }
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.cookie() != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie());
        ex.sendResponseHeaders(reply.code(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        String name = path.substring(path.lastIndexOf('/') + 1);

        if (name.equals("findPath")) return findPath(query(ex));
        if (name.equals("getAddr")) return getAddr(query(ex));
        if (name.equals("mobileLogin.do")) return login(body(ex));
        if (!SESSION_ENDPOINTS.contains(name)) return new Reply(404, status("not_found"));

        Session s = session(ex);
        if (s == null) return new Reply(401, status("unauthorized"));
        switch (name) {
            case "endEmergency.do": return endEmergency(s);
            case "currentInAction.do": return currentInAction(s);
            default: break;
        }
        JsonObject req = body(ex);
        switch (name) {
            case "selectSiGunGuList.do": return siGunGuList(req);
            case "searchHospital.do": return searchHospital(req);
            case "radiusSearchHospital2.do": return radiusSearch(req);
            case "startEmergency.do": return startEmergency(s, req);
            case "updateETDDuration.do": return updateDuration(s, req);
            case "updateETDHospId.do": return updateHospital(s, req);
            default: return hospitalDetail(req);
        }
    }

    // ---- login and sessions ----

    private Reply login(JsonObject req) {
        String userId = str(req, "userId");
        String carNo = str(req, "carNo");
        for (User u : data.users) {
            if (!userId.isEmpty() && !carNo.isEmpty() && u.userId.equals(userId) && u.carNo.equals(carNo)) {
                String id = UUID.randomUUID().toString();
                sessions.put(id, new Session());
                JsonObject o = status("success");
                o.addProperty("userId", u.userId);
                o.addProperty("carNo", u.carNo);
                return new Reply(200, o, "JSESSIONID=" + id + "; Path=/");
            }
        }
        JsonObject o = status("fail");
        o.addProperty("msg", "아이디 또는 차량번호가 올바르지 않습니다.");
        return new Reply(401, o);
    }

    /** The live session named by a JSESSIONID cookie of the request, or null. */
    private Session session(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals("JSESSIONID")) {
                    Session s = sessions.get(kv[1].trim());
                    if (s != null) return s;
                }
            }
        }
        return null;
    }

    // ---- location endpoints ----

    private Reply siGunGuList(JsonObject req) {
        String sido = str(req, "sido");
        Set<String> names = new TreeSet<>();
        for (District d : data.districts) if (d.city.equals(sido)) names.add(d.district);
        for (Hospital h : data.hospitals) if (h.city.equals(sido)) names.add(h.district);
        JsonObject o = status("success");
        o.add("resData", GSON.toJsonTree(names));
        return new Reply(200, o);
    }

    private Reply getAddr(Map<String, String> q) {
        double lon = number(q.get("x"));
        double lat = number(q.get("y"));
        District best = null;
        double bestKm = Double.MAX_VALUE;
        // The point gets the address of the nearest district centre in the data, and no address at
        // all beyond 10 km. A reverse geocoding service returns the region that actually contains
        // the point, so near a border the names given here can belong to a neighbouring district.
        for (District d : data.districts) {
            double km = haversineKm(lon, lat, d.lon, d.lat);
            if (km < bestKm) { bestKm = km; best = d; }
        }
        JsonObject meta = new JsonObject();
        JsonArray docs = new JsonArray();
        if (best != null && bestKm <= 10.0) {
            JsonObject addr = new JsonObject();
            addr.addProperty("address_name", best.city + " " + best.district + " " + best.dong);
            addr.addProperty("region_1depth_name", best.city);
            addr.addProperty("region_2depth_name", best.district);
            addr.addProperty("region_3depth_name", best.dong);
            JsonObject doc = new JsonObject();
            doc.add("address", addr);
            docs.add(doc);
        }
        meta.addProperty("total_count", docs.size());
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("documents", docs);
        return new Reply(200, o);
    }

    private Reply findPath(Map<String, String> q) {
        double[] from = point(q.get("origin"));
        double[] to = point(q.get("destination"));
        // Distance is the straight great-circle line between the two points, and duration is that
        // line driven at a fixed 30 km/h. A road route search measures along roads, so its
        // distance is never shorter than the one given here, and its duration follows traffic
        // rather than one speed.
        double metres = haversineKm(from[0], from[1], to[0], to[1]) * 1000.0;
        long distance = Math.round(metres);
        long duration = Math.round(distance / SPEED_M_PER_S);
        JsonObject summary = new JsonObject();
        summary.addProperty("distance", distance);
        summary.addProperty("duration", duration);
        JsonObject route = new JsonObject();
        boolean tooClose = metres <= 5.0;
        route.addProperty("result_code", tooClose ? 104 : 0);
        route.addProperty("result_msg", tooClose ? "출발지와 도착지가 5 m 이내입니다." : "길찾기 성공");
        route.add("summary", summary);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject o = new JsonObject();
        o.add("routes", routes);
        return new Reply(200, o);
    }

    /** "lon, lat" (anything after the second comma is ignored). */
    private static double[] point(String text) {
        if (text == null) throw new BadRequest();
        String[] parts = text.split(",");
        if (parts.length < 2) throw new BadRequest();
        return new double[] {number(parts[0]), number(parts[1])};
    }

    // ---- hospital search ----

    private Reply searchHospital(JsonObject req) {
        String city = str(req, "Q0"), district = str(req, "Q1"), dept = str(req, "QD");
        String qz = str(req, "QZ"), name = str(req, "QN");
        List<JsonObject> items = new ArrayList<>();
        data.hospitals.stream()
                .filter(h -> city.isEmpty() || h.city.equals(city))
                .filter(h -> district.isEmpty() || h.district.equals(district))
                .filter(h -> dept.isEmpty() || h.departments.contains(dept))
                .filter(h -> qz.isEmpty() || h.qz.equals(qz))
                .filter(h -> name.isEmpty() || h.name.contains(name))
                .sorted(Comparator.comparing(h -> h.hpid))
                .forEach(h -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("hpid", h.hpid);
                    o.addProperty("levelState", h.level);
                    o.addProperty("dutyName", h.name);
                    addPlace(o, h);
                    items.add(o);
                });
        return new Reply(200, page(items, req));
    }

    private Reply radiusSearch(JsonObject req) {
        double lon = number(str(req, "lon"));
        double lat = number(str(req, "lat"));
        double radius = num(req, "radius", 3.0);
        String emogemdv = str(req, "emogemdv"), prtcode = str(req, "prtcode");
        String emogdesc = str(req, "emogdesc"), emergency = str(req, "emergency");
        record Hit(Hospital h, double km) { }
        List<JsonObject> items = new ArrayList<>();
        data.hospitals.stream()
                .map(h -> new Hit(h, haversineKm(lon, lat, h.lon, h.lat)))
                .filter(x -> x.km() <= radius)
                .filter(x -> emogemdv.isEmpty() || x.h().emogemdv.equals(emogemdv))
                .filter(x -> prtcode.isEmpty() || x.h().departments.contains(prtcode))
                .filter(x -> emogdesc.isEmpty() || x.h().name.contains(emogdesc))
                .filter(x -> emergency.isEmpty() || x.h().er == emergency.equalsIgnoreCase("Y"))
                .sorted(Comparator.comparingDouble(Hit::km))
                .forEach(x -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("hpid", x.h().hpid);
                    o.addProperty("levelState", x.h().level);
                    o.addProperty("title", x.h().name);
                    o.addProperty("distance", Math.round(x.km() * 100.0) / 100.0);
                    addPlace(o, x.h());
                    items.add(o);
                });
        return new Reply(200, page(items, req));
    }

    private static void addPlace(JsonObject o, Hospital h) {
        o.addProperty("city", h.city);
        o.addProperty("district", h.district);
        o.addProperty("dutyAddr", h.addr);
        o.addProperty("dutyTel", h.tel);
        o.addProperty("lon", h.lon);
        o.addProperty("lat", h.lat);
        o.addProperty("er", h.er ? "Y" : "N");
    }

    /** The paging envelope: page is 1-based (default 1), row defaults to 10. */
    private static JsonObject page(List<JsonObject> items, JsonObject req) {
        int row = (int) num(req, "row", 10);
        int page = (int) num(req, "page", 1);
        if (row < 1) row = 10;
        if (page < 1) page = 1;
        int total = items.size();
        int from = (int) Math.min((long) (page - 1) * row, total);
        int to = (int) Math.min((long) from + row, total);
        JsonArray res = new JsonArray();
        for (JsonObject o : items.subList(from, to)) res.add(o);
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (int) (((long) total + row - 1) / row));
        o.addProperty("totalRows", total);
        o.addProperty("row", row);
        o.addProperty("page", page);
        o.add("resData", res);
        return o;
    }

    private Reply hospitalDetail(JsonObject req) {
        Hospital h = byHpid.get(str(req, "hpid"));
        if (h == null) return new Reply(404, status("not_found"));
        JsonObject o = new JsonObject();
        o.addProperty("hpid", h.hpid);
        o.addProperty("dutyName", h.name);
        addPlace(o, h);
        o.addProperty("emogemdv", h.emogemdv);
        o.addProperty("qz", h.qz);
        o.add("departments", GSON.toJsonTree(h.departments));
        o.addProperty("levelState", h.level);
        return new Reply(200, o);
    }

    // ---- transfers (one open transfer per session) ----

    private Reply startEmergency(Session s, JsonObject req) {
        synchronized (s) {
            if (s.transfer != null) return new Reply(409, status("duplicate"));
            Hospital h = byHpid.get(str(req, "hpid"));
            if (h == null) return new Reply(400, status("unknown_hospital"));
            s.transfer = new Transfer(h.hpid, hospName(req, h));
            return new Reply(200, status("success"));
        }
    }

    private Reply updateDuration(Session s, JsonObject req) {
        synchronized (s) {
            if (s.transfer == null) return new Reply(200, status("end"));
            s.transfer.lastDuration = str(req, "duration");
            return new Reply(200, status("continue"));
        }
    }

    private Reply updateHospital(Session s, JsonObject req) {
        synchronized (s) {
            if (s.transfer == null) return new Reply(409, status("no_transfer"));
            Hospital h = byHpid.get(str(req, "hpid"));
            if (h == null) return new Reply(400, status("unknown_hospital"));
            s.transfer.hpid = h.hpid;
            s.transfer.hospName = hospName(req, h);
            return new Reply(200, status("success"));
        }
    }

    private Reply endEmergency(Session s) {
        synchronized (s) {
            if (s.transfer == null) return new Reply(200, status("none"));
            s.transfer = null;
            return new Reply(200, status("success"));
        }
    }

    private Reply currentInAction(Session s) {
        synchronized (s) {
            return new Reply(200, status(s.transfer != null ? "true" : "false"));
        }
    }

    private static String hospName(JsonObject req, Hospital h) {
        String given = str(req, "hosp_name");
        return given.isEmpty() ? h.name : given;
    }

    // ---- small helpers ----

    private static JsonObject status(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", value);
        return o;
    }

    /** The request body as a JSON object; an empty body counts as {}. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new BadRequest();
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new BadRequest();
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            } catch (IllegalArgumentException e) {
                throw new BadRequest();
            }
        }
        return q;
    }

    /** A field as text: strings as they are, numbers in their JSON form, missing/null as "". */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) throw new BadRequest();
        return e.getAsString().trim();
    }

    /** A numeric field given as a number or a string; missing or "" gives the default. */
    private static double num(JsonObject o, String key, double dflt) {
        String text = str(o, key);
        return text.isEmpty() ? dflt : number(text);
    }

    private static double number(String text) {
        if (text == null) throw new BadRequest();
        try {
            double d = Double.parseDouble(text.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new BadRequest();
            return d;
        } catch (NumberFormatException e) {
            throw new BadRequest();
        }
    }

    static double haversineKm(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
