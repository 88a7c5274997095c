/*
 * Stand-in for the IM back end's HTTP side that the IM code calls:
 *  - http://sso.example:22001 (and gateway.example:22001): the token refresh of MainActivity.refreshToken;
 *  - http://gateway.example:22002 and http://imserver.example:22002: the group list (HttpUserLogin) and the
 *    chat groups (HttpGroupUtils);
 *  - https://gateway.example:9199: the avatar upload (HttpFileUp.upUserAvatarFile), TLS with the self-signed
 *    certificate of src/test/resources/stubs/imgateway (the test JVM trusts it through javax.net.ssl.trustStore);
 *  - http://gateway.example:9099: the incremental sync of employees, departments and avatar records
 *    (TSServerManager), served by the company gateway stand-in's server (stubs.gateway.GatewayStub) on paths
 *    this class hands it.
 * All names point at 127.0.0.1 through src/test/resources/hosts.
 *
 * State is what the test gives through the Java API below (employees, departments, avatar records, groups,
 * tokens) and what earlier requests did. Answers are envelopes {"code", "message", "data"}: on 22001/22002 the
 * code is a number (0 = success), on 9099/9199 a string ("200" = success), as the callers read them.
 * Tokens are the back end's one set (stubs.tokens.TokenAuthority, shared with GatewayStub and ImServerStub).
 * 22001/22002 take a valid token in the Authorization header; a missing, unknown or expired one gets HTTP 401
 * with code 401. 9099 takes it in the P-Auth header. 9199 takes no token: the app's upload client sends none.
 */
package stubs.imgateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.gateway.GatewayStub;
import stubs.tokens.TokenAuthority;
import stubs.tokens.TokenAuthority.Tokens;

public final class ImGatewayStub {

    public static final int SSO_PORT = 22001;
    public static final int API_PORT = 22002;
    public static final int AVATAR_PORT = 9199;

    // 22001
    public static final String REFRESH = "/sso-server/api/refresh";
    // 22002
    public static final String GROUP_LIST = "/api/yanhui/v1/groups/list";
    /** POST ?name= creates; GET /{pk}, GET /{pk}/get-users, PUT /{pk}/rename?name=, POST /{pk}/invite-users,
     *  DELETE /{pk}/delete-users, PUT /quit?id= */
    public static final String GROUPS = "/api/chat/v1/groups";
    public static final String GROUP_QUIT = GROUPS + "/quit";
    /** POST (multipart "file", token): stores a chat file; POST /thumbnail the same for images; GET /{id}/{name}. */
    public static final String FILES = "/api/file-center/files";
    // 9099
    public static final String INCREMENTAL_EMPLOYEE = "/service-cp-uc-extend/cp-uc-extend/Employee/incrementalEmployee";
    public static final String INCREMENTAL_DEPT = "/service-cp-uc-extend/cp-uc-extend/Department/incrementalDept";
    public static final String AVATAR_RECORDS = "/service-cp-uc-extend/cp-uc-extend/EmployeeHeadimgRecord/listPageByParam";
    public static final String MODIFY_USER_INFO = "/service-cp-uc-extend/cp-uc-extend/Employee/modifyUserInfo";
    // 9199
    public static final String UPLOAD_HEAD_IMG = "/service-cp-watermark-image/cp-watermark-image/headImg/uploadHeadImg";

    /** Server key store on the test class path, and its password (the trust store is beside it). */
    static final String KEY_STORE = "/stubs/imgateway/gateway-example.p12";
    static final char[] KEY_STORE_PASSWORD = "imgateway".toCharArray();

    private static final String KEEPER = "stubs.imgateway.ImGatewayStub";
    private static ImGatewayStub shared;

    /** A group as the server holds it; members in the order they joined. */
    public static final class Group {
        public final String pk, name, masterId;
        public final List<String> memberIds;

        Group(String pk, String name, String masterId, List<String> memberIds) {
            this.pk = pk; this.name = name; this.masterId = masterId; this.memberIds = memberIds;
        }
    }

    /** One avatar received by uploadHeadImg. */
    public static final class Avatar {
        public final String jobNumber, fileName, contentType;
        public final byte[] bytes;

        Avatar(String jobNumber, String fileName, String contentType, byte[] bytes) {
            this.jobNumber = jobNumber; this.fileName = fileName; this.contentType = contentType; this.bytes = bytes;
        }
    }

    private static final class GroupRow {
        final String pk;
        String name, masterId;
        final List<String> members = new ArrayList<>();

        GroupRow(String pk) { this.pk = pk; }
    }

    private static final class AvatarRecord {
        final String jobNumber;
        final long time;

        AvatarRecord(String jobNumber, long time) { this.jobNumber = jobNumber; this.time = time; }
    }

    private static final class Failure {
        final int status;
        final String code, message;

        Failure(int status, String code, String message) { this.status = status; this.code = code; this.message = message; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private Thread keeper;
    private final TokenAuthority tokens = TokenAuthority.shared();

    private final Map<String, JsonObject> employees = new LinkedHashMap<>();   // userId -> record
    private final Map<String, JsonObject> departments = new LinkedHashMap<>(); // id -> record
    private final List<AvatarRecord> avatarRecords = new ArrayList<>();
    private long avatarClock;  // end of the last answered avatar window (ms); later records fall after it
    private final Map<String, GroupRow> groups = new LinkedHashMap<>();
    private long nextGroupPk = 10001;
    private final List<Avatar> avatars = new ArrayList<>();
    private final List<Avatar> files = new ArrayList<>();   // chat files received; jobNumber holds the uploader's
    private final Map<String, Deque<Failure>> failures = new HashMap<>();

    /**
     * The running servers of this class loader, started on first use, with the 9099 paths handed to this
     * loader's GatewayStub.shared() (again on every call, as that instance may have been replaced). As with
     * GatewayStub, an instance of another class loader holding the ports is stopped first.
     */
    public static synchronized ImGatewayStub shared() throws IOException {
        if (shared == null || shared.keeper == null) {
            shared = new ImGatewayStub();
            shared.start();
        }
        shared.attach(GatewayStub.shared());
        return shared;
    }

    /** Serves the 9099 paths on gateway's server. */
    public void attach(GatewayStub gateway) {
        HttpHandler h = this::handleGateway;
        gateway.route(INCREMENTAL_EMPLOYEE, h);
        gateway.route(INCREMENTAL_DEPT, h);
        gateway.route(AVATAR_RECORDS, h);
        gateway.route(MODIFY_USER_INFO, h);
    }

    /** Binds 127.0.0.1 on 22001, 22002 (HTTP) and 9199 (HTTPS), taking them over from another class loader. */
    public synchronized void start() throws IOException {
        if (keeper != null) return;
        stopOtherInstance();
        List<HttpServer> started = new ArrayList<>();
        try {
            started.add(bind(HttpServer.create(), SSO_PORT, this::handleSso));
            started.add(bind(HttpServer.create(), API_PORT, this::handleApi));
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            started.add(bind(https, AVATAR_PORT, this::handleAvatar));
        } catch (IOException | RuntimeException e) {
            for (HttpServer s : started) s.stop(0);
            throw e;
        }
        Thread k = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stopRequested) {
                // outside the lock: stop() waits for the dispatcher, whose handler may wait for the lock
                for (HttpServer s : started) s.stop(0);
                synchronized (this) {
                    if (keeper == Thread.currentThread()) keeper = null;
                }
            }
        }, KEEPER);
        k.setDaemon(true);
        keeper = k;
        k.start();
    }

    public void stop() {
        Thread k;
        synchronized (this) { k = keeper; }
        if (k != null) {
            k.interrupt();
            joinQuietly(k);
        }
    }

    private HttpServer bind(HttpServer s, int port, HttpHandler handler) throws IOException {
        try {
            s.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new BindException("port " + port + " is in use: " + e.getMessage());
        }
        s.createContext("/", handler);
        s.start();
        return s;
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = ImGatewayStub.class.getResourceAsStream(KEY_STORE)) {
            if (in == null) throw new IOException("key store " + KEY_STORE + " is not on the class path");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_STORE_PASSWORD);
            // the first TLS provider: in a Robolectric sandbox that is Conscrypt, with which the JDK's own
            // (SunJSSE) cannot start its handshake classes
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("cannot load " + KEY_STORE, e);
        }
    }

    private void stopOtherInstance() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(KEEPER) && t != keeper) {
                t.interrupt();
                joinQuietly(t);
            }
        }
    }

    private static void joinQuietly(Thread t) {
        try {
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- state given and read by tests ----

    /** A new token pair for the employee number (the IM login's access and refresh token). */
    public Tokens issueToken(String empNo) { return tokens.issue(empNo); }

    /** The access token is refused from now on; its refresh token still renews the pair. */
    public void expireToken(String token) { tokens.revoke(token); }

    /** Revokes a token and its refresh token. */
    public void revokeToken(String token) {
        Tokens t = tokens.ofToken(token);
        if (t == null) return;
        tokens.revoke(t.token);
        tokens.revoke(t.refreshToken);
    }

    public boolean isTokenValid(String token) { return tokens.isTokenValid(token); }

    public boolean isRefreshTokenValid(String refreshToken) { return tokens.isRefreshTokenValid(refreshToken); }

    /**
     * Adds or replaces (by "userId") an employee record: a JSON object with the fields of the app's User, of
     * which the server reads "userId", "jobNumber" (the employee number), "modifyTime" (a number, compared with
     * the sync's lastUpdateTime) and, if present, "companyId"; the rest is served as given.
     */
    public synchronized void putEmployee(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        require(o, "userId");
        require(o, "jobNumber");
        require(o, "modifyTime");
        o.get("modifyTime").getAsLong();
        employees.put(o.get("userId").getAsString(), o);
    }

    public void addEmployee(String userId, String jobNumber, String realName, String departmentId, long modifyTime) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("jobNumber", jobNumber);
        o.addProperty("realName", realName);
        o.addProperty("departmentId", departmentId);
        o.addProperty("modifyTime", modifyTime);
        putEmployee(o.toString());
    }

    /**
     * Adds or replaces (by "id") a department record: a JSON object with the fields of the app's Company, of
     * which the server reads "id", "parentId" ("0" = root), "modifyTime" and, if present, "companyId".
     */
    public synchronized void putDepartment(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        require(o, "id");
        require(o, "modifyTime");
        o.get("modifyTime").getAsLong();
        departments.put(o.get("id").getAsString(), o);
    }

    public void addDepartment(String id, String parentId, String name, long modifyTime) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("parentId", parentId);
        o.addProperty("name", name);
        o.addProperty("enable", 1);
        o.addProperty("modifyTime", modifyTime);
        putDepartment(o.toString());
    }

    /** Records that the employee's avatar changed now (after every avatar window already answered). */
    public synchronized void setAvatar(String jobNumber) {
        avatarRecords.add(new AvatarRecord(jobNumber, Math.max(System.currentTimeMillis(), avatarClock)));
    }

    /** Records that the employee's avatar changed at the given time (epoch ms). */
    public synchronized void setAvatar(String jobNumber, long timeMillis) {
        avatarRecords.add(new AvatarRecord(jobNumber, timeMillis));
    }

    /** Adds a group as if masterId had created it with the members (master first); returns its pk. */
    public synchronized String addGroup(String name, String masterId, String... memberIds) {
        GroupRow g = new GroupRow(String.valueOf(nextGroupPk++));
        g.name = name;
        g.masterId = masterId;
        g.members.add(masterId);
        for (String id : memberIds) if (!g.members.contains(id)) g.members.add(id);
        groups.put(g.pk, g);
        return g.pk;
    }

    /** The IM server of the same back end learns of each group created through the API (the test joins them). */
    public synchronized void onGroupCreated(java.util.function.Consumer<Group> listener) { onGroupCreated = listener; }
    private java.util.function.Consumer<Group> onGroupCreated;

    public synchronized Group group(String pk) {
        GroupRow g = groups.get(pk);
        return g == null ? null : new Group(g.pk, g.name, g.masterId, List.copyOf(g.members));
    }

    public synchronized List<Group> groups() {
        List<Group> list = new ArrayList<>();
        for (String pk : groups.keySet()) list.add(group(pk));
        return list;
    }

    public synchronized List<Avatar> receivedAvatars() { return new ArrayList<>(avatars); }

    /**
     * The next request to path (exact, e.g. GROUPS + "/10001/rename") answers HTTP status with the envelope
     * {"code": code, "message": message, "data": null} (code a number on 22001/22002, a string on 9099/9199).
     */
    public synchronized void failNext(String path, int httpStatus, String code, String message) {
        failures.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new Failure(httpStatus, code, message));
    }

    // ---- HTTP: common ----

    private interface Route {
        void serve(HttpExchange ex, String path, byte[] body) throws IOException;
    }

    /** Reads the body, answers a queued failure or routes; numericCode tells the envelope's code type. */
    private void dispatch(HttpExchange ex, boolean numericCode, Route route) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                Deque<Failure> queued = failures.get(path);
                Failure f = queued == null ? null : queued.poll();
                if (f != null) {
                    envelope(ex, f.status, numericCode, f.code, f.message, null);
                } else {
                    route.serve(ex, path, body);
                }
            }
        } catch (RuntimeException | IOException e) {
            try {
                envelope(ex, 500, numericCode, "500", "stub error: " + e, null);
            } catch (IOException | RuntimeException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, int status, boolean numericCode, String code, String message, Object data) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        Object c = code;
        if (numericCode) {
            try { c = Integer.parseInt(code); } catch (NumberFormatException keep) { /* sent as given */ }
        }
        env.put("code", c);
        env.put("message", message);
        env.put("data", data);
        send(ex, status, gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void ok(HttpExchange ex, boolean numericCode, Object data) throws IOException {
        envelope(ex, 200, numericCode, numericCode ? "0" : "200", "success", data);
    }

    private void refuse(HttpExchange ex, boolean numericCode, String code, String message) throws IOException {
        envelope(ex, 200, numericCode, code, message, null);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void notFound(HttpExchange ex, String path) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        byte[] b = ("no route " + path).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(404, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // ---- 22001: token refresh ----

    private void handleSso(HttpExchange ex) {
        dispatch(ex, true, (e, path, body) -> {
            if (path.equals(REFRESH) && e.getRequestMethod().equals("POST")) refresh(e, body);
            else notFound(e, path);
        });
    }

    /**
     * Body: the refresh token as sent by jsonParams (bare, a JSON string, or {"refreshToken"|"token": ...}).
     * A valid one revokes its pair and gives data {"accessToken", "refreshToken"}; else code 401.
     */
    private void refresh(HttpExchange ex, byte[] body) throws IOException {
        Tokens t = tokens.renew(tokenOfBody(new String(body, StandardCharsets.UTF_8).trim()));
        if (t == null) { refuse(ex, true, "401", "refresh token is invalid or expired"); return; }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("accessToken", t.token);
        data.put("refreshToken", t.refreshToken);
        ok(ex, true, data);
    }

    private static String tokenOfBody(String text) {
        if (text.isEmpty()) return null;
        if (!text.startsWith("{") && !text.startsWith("\"")) return text;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonPrimitive()) return e.getAsString();
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[] {"refreshToken", "token"}) {
                if (o.has(key) && o.get(key).isJsonPrimitive()) return o.get(key).getAsString();
            }
        } catch (RuntimeException notJson) {
            // not a token we know
        }
        return null;
    }

    // ---- 22002: groups ----

    private void handleApi(HttpExchange ex) {
        dispatch(ex, true, (e, path, body) -> {
            if (path.startsWith(FILES + "/")) { fileCenter(e, path, body); return; }
            if (!path.equals(GROUP_LIST) && !path.equals(GROUPS) && !path.startsWith(GROUPS + "/")) { notFound(e, path); return; }
            String token = bearer(e.getRequestHeaders().getFirst("Authorization"));
            Tokens t = tokens.ofToken(token);
            if (t == null) { envelope(e, 401, true, "401", "token is invalid or expired", null); return; }
            String me = userIdOf(t.empNo);
            if (me == null) { refuse(e, true, "404", "no employee with job number " + t.empNo); return; }
            groupApi(e, e.getRequestMethod(), path, query(e.getRequestURI().getRawQuery()), body, me);
        });
    }

    /** How often each stored file was fetched, by its URL. */
    public synchronized int fetches(String url) {
        Integer n = fetched.get(url.substring(url.indexOf(FILES)));
        return n == null ? 0 : n;
    }
    private final Map<String, Integer> fetched = new HashMap<>();

    private void groupApi(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body, String me)
            throws IOException {
        if (path.equals(GROUP_LIST)) {
            if (!method.equals("GET")) { notFound(ex, path); return; }
            groupList(ex, me);
            return;
        }
        if (path.equals(GROUPS)) {
            if (!method.equals("POST")) { notFound(ex, path); return; }
            create(ex, query.get("name"), body, me);
            return;
        }
        if (path.equals(GROUP_QUIT)) {
            if (!method.equals("PUT")) { notFound(ex, path); return; }
            quit(ex, query.get("id"), me);
            return;
        }
        String[] rest = path.substring(GROUPS.length() + 1).split("/");
        String action = rest.length == 1 ? "" : rest.length == 2 ? rest[1] : null;
        String route = method + " " + action;
        if (!Arrays.asList("GET ", "GET get-users", "PUT rename", "POST invite-users", "DELETE delete-users").contains(route)) {
            notFound(ex, path);
            return;
        }
        GroupRow g = groups.get(rest[0]);
        if (g == null) { refuse(ex, true, "404", "no group " + rest[0]); return; }
        if (!g.members.contains(me)) { refuse(ex, true, "403", "not a member of group " + g.pk); return; }
        switch (route) {
            case "GET ": ok(ex, true, groupJson(g)); break;
            case "GET get-users": ok(ex, true, new ArrayList<>(g.members)); break;
            case "PUT rename": rename(ex, g, query.get("name")); break;
            case "POST invite-users": invite(ex, g, body); break;
            default: deleteUsers(ex, g, body, me);
        }
    }

    /** data [{"group": {pk, name, masterId, avatar}, "userIds": [ids]}] for the caller's groups. */
    private void groupList(HttpExchange ex, String me) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (GroupRow g : groups.values()) {
            if (!g.members.contains(me)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            JsonObject group = groupJson(g);
            group.remove("userIds");
            item.put("group", group);
            item.put("userIds", new ArrayList<>(g.members));
            list.add(item);
        }
        ok(ex, true, list);
    }

    /** Body: members as ids or objects (GroupOptUtils' name/id pairs); the caller is master and a member. */
    private void create(HttpExchange ex, String name, byte[] body, String me) throws IOException {
        if (name == null || name.trim().isEmpty()) { refuse(ex, true, "400", "name is required"); return; }
        List<String> ids = ids(body);
        if (ids == null || ids.isEmpty()) { refuse(ex, true, "400", "a JSON array of members is required"); return; }
        String unknown = firstUnknownUser(ids);
        if (unknown != null) { refuse(ex, true, "400", "no user " + unknown); return; }
        ids.remove(me);
        String pk = addGroup(name, me, ids.toArray(new String[0]));
        if (onGroupCreated != null) onGroupCreated.accept(group(pk));
        ok(ex, true, groupJson(groups.get(pk)));
    }

    private void rename(HttpExchange ex, GroupRow g, String name) throws IOException {
        if (name == null || name.trim().isEmpty()) { refuse(ex, true, "400", "name is required"); return; }
        g.name = name;
        ok(ex, true, groupJson(g));
    }

    private void invite(HttpExchange ex, GroupRow g, byte[] body) throws IOException {
        List<String> ids = ids(body);
        if (ids == null || ids.isEmpty()) { refuse(ex, true, "400", "a JSON array of users is required"); return; }
        String unknown = firstUnknownUser(ids);
        if (unknown != null) { refuse(ex, true, "400", "no user " + unknown); return; }
        for (String id : ids) if (!g.members.contains(id)) g.members.add(id);
        ok(ex, true, new ArrayList<>(g.members));
    }

    /** Only the master removes members, never himself; every id must be a member. */
    private void deleteUsers(HttpExchange ex, GroupRow g, byte[] body, String me) throws IOException {
        if (!g.masterId.equals(me)) { refuse(ex, true, "403", "only the group master removes members"); return; }
        List<String> ids = ids(body);
        if (ids == null || ids.isEmpty()) { refuse(ex, true, "400", "a JSON array of users is required"); return; }
        if (ids.contains(g.masterId)) { refuse(ex, true, "400", "the master cannot be removed"); return; }
        for (String id : ids) {
            if (!g.members.contains(id)) { refuse(ex, true, "400", id + " is not a member of group " + g.pk); return; }
        }
        g.members.removeAll(ids);
        ok(ex, true, new ArrayList<>(g.members));
    }

    /** The caller leaves; a leaving master hands over to the longest member; an empty group is deleted. */
    private void quit(HttpExchange ex, String pk, String me) throws IOException {
        GroupRow g = pk == null ? null : groups.get(pk);
        if (g == null) { refuse(ex, true, "404", "no group " + pk); return; }
        if (!g.members.remove(me)) { refuse(ex, true, "403", "not a member of group " + g.pk); return; }
        if (g.members.isEmpty()) groups.remove(g.pk);
        else if (g.masterId.equals(me)) g.masterId = g.members.get(0);
        ok(ex, true, null);
    }

    /** The app's Group: pk, name, masterId, avatar and userIds "1,2,3". */
    private static JsonObject groupJson(GroupRow g) {
        JsonObject o = new JsonObject();
        o.addProperty("pk", g.pk);
        o.addProperty("name", g.name);
        o.addProperty("masterId", g.masterId);
        o.addProperty("avatar", "");
        o.addProperty("userIds", String.join(",", g.members));
        return o;
    }

    private String userIdOf(String empNo) {
        for (JsonObject e : employees.values()) {
            if (empNo.equals(e.get("jobNumber").getAsString())) return e.get("userId").getAsString();
        }
        return null;
    }

    private String firstUnknownUser(List<String> ids) {
        for (String id : ids) if (!employees.containsKey(id)) return id;
        return null;
    }

    /**
     * User ids of a JSON array body; items are ids (numbers or strings) or objects, whose id is the "userId"
     * or "id" field, else their number field. Null when the body is no such array.
     */
    private static List<String> ids(byte[] body) {
        JsonElement e;
        try {
            e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException notJson) {
            return null;
        }
        if (!e.isJsonArray()) return null;
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement item : e.getAsJsonArray()) {
            String id = null;
            if (item.isJsonPrimitive()) {
                id = item.getAsString();
            } else if (item.isJsonObject()) {
                JsonObject o = item.getAsJsonObject();
                for (String key : new String[] {"userId", "id"}) {
                    if (id == null && o.has(key) && o.get(key).isJsonPrimitive()) id = o.get(key).getAsString();
                }
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    if (id == null && f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isNumber()) {
                        id = f.getValue().getAsString();
                    }
                }
            }
            if (id == null || id.trim().isEmpty()) return null;
            ids.add(id.trim());
        }
        return new ArrayList<>(ids);
    }

    private static String bearer(String header) {
        if (header == null) return null;
        String h = header.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
        return h.isEmpty() ? null : h;
    }

    /** Query parameters, decoded as a servlet container does. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- 22002: file center (chat files) ----

    /** Stores a file as another user's upload would (uploader "test"); returns the address GET serves it at. */
    public synchronized String putFile(String name, byte[] bytes) {
        files.add(new Avatar("test", name, "application/octet-stream", bytes));
        return "http://gateway.example:" + API_PORT + FILES + "/" + (files.size() - 1) + "/" + name;
    }

    /** The chat files received by the file center, oldest first. */
    public synchronized List<Avatar> receivedFiles() { return new ArrayList<>(files); }

    /**
     * POST upload and upload/thumbnail take a multipart "file" with a valid token and answer data
     * {"url", "thumbnailUrl"} naming where GET serves it back (GET takes no token, as downloads send none).
     */
    private void fileCenter(HttpExchange ex, String path, byte[] body) throws IOException {
        String rest = path.substring(FILES.length() + 1);
        if (ex.getRequestMethod().equals("GET")) {
            int id = -1;
            try { id = Integer.parseInt(rest.split("/")[0]); } catch (NumberFormatException ignored) { /* no such file */ }
            if (id < 0 || id >= files.size()) { notFound(ex, path); return; }
            synchronized (this) { fetched.merge(path, 1, Integer::sum); }
            byte[] bytes = files.get(id).bytes;
            ex.getResponseHeaders().set("Content-Type", files.get(id).contentType);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
            return;
        }
        if (!ex.getRequestMethod().equals("POST") || !(rest.equals("upload") || rest.equals("upload/thumbnail"))) { notFound(ex, path); return; }
        String token = bearer(ex.getRequestHeaders().getFirst("Authorization"));
        Tokens t = tokens.ofToken(token);
        if (t == null) { envelope(ex, 401, true, "401", "token is invalid or expired", null); return; }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? null : param(contentType, "boundary");
        byte[] file = null;
        String fileName = null, fileType = null;
        for (Object[] part : boundary == null ? new ArrayList<Object[]>() : multipart(body, boundary)) {
            String disposition = header((String) part[0], "Content-Disposition");
            if (disposition != null && "file".equals(param(disposition, "name"))) {
                fileName = param(disposition, "filename");
                String type = header((String) part[0], "Content-Type");
                fileType = type == null ? "application/octet-stream" : type;
                file = (byte[]) part[1];
            }
        }
        if (file == null || file.length == 0) { refuse(ex, true, "400", "no file in the upload"); return; }
        files.add(new Avatar(t.empNo, fileName, fileType, file));
        String url = "http://gateway.example:" + API_PORT + FILES + "/" + (files.size() - 1) + "/" + fileName;
        Map<String, String> data = new LinkedHashMap<>();
        data.put("url", url);
        data.put("thumbnailUrl", url);
        ok(ex, true, data);
    }

    // ---- 9099: incremental sync (on GatewayStub's server) ----

    private void handleGateway(HttpExchange ex) {
        dispatch(ex, false, (e, path, body) -> {
            if (!e.getRequestMethod().equals("POST")) { notFound(e, path); return; }
            if (!tokens.isTokenValid(e.getRequestHeaders().getFirst("P-Auth"))) {
                refuse(e, false, "401", "token is invalid or expired");
                return;
            }
            JsonObject req;
            try {
                req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException notJson) {
                refuse(e, false, "400", "a JSON object body is required");
                return;
            }
            JsonObject param = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
            switch (path) {
                case INCREMENTAL_EMPLOYEE: incrementalEmployees(e, req, param); break;
                case INCREMENTAL_DEPT: incrementalDepartments(e, req, param); break;
                case MODIFY_USER_INFO: modifyUserInfo(e, req); break;
                default: avatarRecords(e, req, param);
            }
        });
    }

    /**
     * param {companyId, employeeNo, lastUpdateTime}: records with modifyTime > lastUpdateTime, oldest first; a record
     * without a departmentName gets the name of the department held for its departmentId.
     */
    private void incrementalEmployees(HttpExchange ex, JsonObject req, JsonObject param) throws IOException {
        long since = longOf(param, "lastUpdateTime", 0);
        String companyId = stringOf(param, "companyId");
        String employeeNo = stringOf(param, "employeeNo");
        Predicate<JsonObject> keep = o -> o.get("modifyTime").getAsLong() > since
                && inCompany(o, companyId)
                && (employeeNo.isEmpty() || employeeNo.equals(o.get("jobNumber").getAsString()));
        List<JsonObject> served = new ArrayList<>();
        for (JsonObject o : employees.values()) {
            JsonObject e = o.deepCopy();
            JsonObject department = departments.get(stringOf(e, "departmentId"));
            if (department != null && !e.has("departmentName")) e.add("departmentName", department.get("name"));
            served.add(e);
        }
        page(ex, req, served, keep, "userId");
    }

    /** {jobNumber, nickName}: the employee's nickname changes (and its modifyTime, so the next sync carries it). */
    private void modifyUserInfo(HttpExchange ex, JsonObject req) throws IOException {
        String jobNumber = stringOf(req, "jobNumber");
        for (JsonObject o : employees.values()) {
            if (jobNumber.equals(stringOf(o, "jobNumber"))) {
                o.addProperty("nickName", stringOf(req, "nickName"));
                o.addProperty("modifyTime", System.currentTimeMillis());
                ok(ex, false, null);
                return;
            }
        }
        refuse(ex, false, "404", "no employee with job number " + jobNumber);
    }

    /** The employee record of userId as stored (the sync adds its department's name), or null. */
    public synchronized JsonObject employee(String userId) {
        JsonObject o = employees.get(userId);
        return o == null ? null : o.deepCopy();
    }

    /** param {companyId, deptId, lastUpdateTime}: as for employees; a deptId keeps that department's subtree. */
    private void incrementalDepartments(HttpExchange ex, JsonObject req, JsonObject param) throws IOException {
        long since = longOf(param, "lastUpdateTime", 0);
        String companyId = stringOf(param, "companyId");
        String deptId = stringOf(param, "deptId");
        Predicate<JsonObject> keep = o -> o.get("modifyTime").getAsLong() > since
                && inCompany(o, "0".equals(companyId) ? "" : companyId)
                && (deptId.isEmpty() || underDepartment(o.get("id").getAsString(), deptId));
        page(ex, req, departments.values(), keep, "id");
    }

    private static boolean inCompany(JsonObject o, String companyId) {
        return companyId.isEmpty() || !o.has("companyId") || o.get("companyId").isJsonNull()
                || companyId.equals(o.get("companyId").getAsString());
    }

    private boolean underDepartment(String id, String ancestor) {
        Set<String> seen = new LinkedHashSet<>();
        for (String d = id; d != null && seen.add(d); ) {
            if (d.equals(ancestor)) return true;
            JsonObject o = departments.get(d);
            d = o == null || !o.has("parentId") || o.get("parentId").isJsonNull() ? null : o.get("parentId").getAsString();
        }
        return false;
    }

    /** data {pages, current, size, total, records}: page `current` (from 1; lower counts as 1) of `size`. */
    private void page(HttpExchange ex, JsonObject req, Iterable<JsonObject> all, Predicate<JsonObject> keep, String idKey)
            throws IOException {
        int size = (int) longOf(req, "size", 10);
        if (size < 1) { refuse(ex, false, "400", "size must be at least 1"); return; }
        int current = (int) Math.max(1, longOf(req, "current", 1));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all) if (keep.test(o)) hits.add(o);
        hits.sort(Comparator.<JsonObject>comparingLong(o -> o.get("modifyTime").getAsLong())
                .thenComparing(o -> o.get(idKey).getAsString()));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(hits.size(), (long) current * size); i++) records.add(hits.get(i).deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("pages", (hits.size() + size - 1) / size);
        data.addProperty("current", current);
        data.addProperty("size", size);
        data.addProperty("total", hits.size());
        data.add("records", records);
        ok(ex, false, data);
    }

    /**
     * param {creationTime}: the employee numbers whose avatar changed from creationTime up to now, one each,
     * paged as above (as strings); data {"time": the end of this window, the next creationTime, "page": {...}}.
     * creationTime is "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss[.SSS]" or epoch ms; time is "yyyy-MM-dd HH:mm:ss.SSS".
     */
    private void avatarRecords(HttpExchange ex, JsonObject req, JsonObject param) throws IOException {
        Long since = parseTime(stringOf(param, "creationTime"));
        if (since == null) { refuse(ex, false, "400", "creationTime is not a date"); return; }
        long until = Math.max(System.currentTimeMillis() + 1, avatarClock);
        avatarClock = until;
        List<AvatarRecord> hits = new ArrayList<>();
        for (AvatarRecord r : avatarRecords) if (r.time >= since && r.time < until) hits.add(r);
        hits.sort(Comparator.comparingLong(r -> r.time));
        List<String> numbers = new ArrayList<>();
        for (AvatarRecord r : hits) {
            numbers.remove(r.jobNumber);
            numbers.add(r.jobNumber);
        }
        int size = (int) longOf(req, "size", 10);
        if (size < 1) { refuse(ex, false, "400", "size must be at least 1"); return; }
        int current = (int) Math.max(1, longOf(req, "current", 1));
        List<String> records = new ArrayList<>();
        for (int i = (current - 1) * size; i < Math.min(numbers.size(), (long) current * size); i++) records.add(numbers.get(i));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", records);
        page.put("total", String.valueOf(numbers.size()));
        page.put("size", String.valueOf(size));
        page.put("current", String.valueOf(current));
        page.put("searchCount", "true");
        page.put("pages", String.valueOf((numbers.size() + size - 1) / size));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(until));
        data.put("page", page);
        ok(ex, false, data);
    }

    private static Long parseTime(String text) {
        if (text.matches("\\d{10,}")) return Long.parseLong(text);
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            try {
                if (text.length() == pattern.length()) return f.parse(text).getTime();
            } catch (ParseException next) {
                // try the next form
            }
        }
        return null;
    }

    // ---- 9199: avatar upload ----

    private void handleAvatar(HttpExchange ex) {
        dispatch(ex, false, (e, path, body) -> {
            if (path.equals(UPLOAD_HEAD_IMG) && e.getRequestMethod().equals("POST")) uploadHeadImg(e, body);
            else notFound(e, path);
        });
    }

    /** multipart "file" + "jobNumber" of a known employee: kept, and an avatar record for the employee. */
    private void uploadHeadImg(HttpExchange ex, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            refuse(ex, false, "400", "multipart/form-data body expected");
            return;
        }
        String jobNumber = null, fileName = null, fileType = null;
        byte[] file = null;
        for (Object[] part : multipart(body, boundary)) {
            String disposition = header((String) part[0], "Content-Disposition");
            String name = disposition == null ? null : param(disposition, "name");
            if ("file".equals(name)) {
                fileName = param(disposition, "filename");
                String type = header((String) part[0], "Content-Type");
                fileType = type == null ? "application/octet-stream" : type;
                file = (byte[]) part[1];
            } else if ("jobNumber".equals(name)) {
                jobNumber = new String((byte[]) part[1], StandardCharsets.UTF_8);
            }
        }
        if (file == null || file.length == 0) { refuse(ex, false, "400", "no file in the upload"); return; }
        if (jobNumber == null || jobNumber.isEmpty()) { refuse(ex, false, "400", "jobNumber is required"); return; }
        if (userIdOf(jobNumber) == null) { refuse(ex, false, "404", "no employee with job number " + jobNumber); return; }
        avatars.add(new Avatar(jobNumber, fileName, fileType, file));
        setAvatar(jobNumber);
        ok(ex, false, null);
    }

    // ---- helpers ----

    private static void require(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
    }

    private static long longOf(JsonObject o, String key, long fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsLong();
        } catch (RuntimeException notNumber) {
            return fallback;
        }
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** Parts of a multipart body as {headers (String), content (byte[])}. */
    private static List<Object[]> multipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Object[]> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersEnd = indexOf(body, headerEnd, pos + 2);
            if (headersEnd < 0) break;
            int contentEnd = indexOf(body, next, headersEnd + 4);
            if (contentEnd < 0) break;
            parts.add(new Object[] {new String(body, pos + 2, headersEnd - pos - 2, StandardCharsets.UTF_8),
                    Arrays.copyOfRange(body, headersEnd + 4, contentEnd)});
            pos = contentEnd + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    /** A parameter of a header value such as {@code form-data; name="file"; filename="a.png"}. */
    private static String param(String value, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(name) + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))",
                Pattern.CASE_INSENSITIVE).matcher(value);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2).trim();
    }
}
