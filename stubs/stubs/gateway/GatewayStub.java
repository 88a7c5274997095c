/*
 * Stand-in for the company gateway (SSO, config, document cloud) that the app calls:
 * SSOManager (http://pfgateway.example:9099), ConfigServerProxyManager (http://config-gateway.example:9099)
 * and CommonApiManager / UploadLogManager (http://gateway.example:9099). All three names share port 9099
 * and no paths collide, so one server on 127.0.0.1:9099 serves them all; tests map the names to
 * 127.0.0.1 with -Djdk.net.hosts.file=src/test/resources/hosts.
 *
 * Every answer is the gateway envelope {"code": "200" | other, "message": ..., "data": ...} with HTTP 200,
 * built from state given through the Java API below and from what earlier requests did. SSO tokens are the
 * back end's one set (stubs.tokens.TokenAuthority, shared with ImGatewayStub and ImServerStub).
 */
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.tokens.TokenAuthority;

public final class GatewayStub {

    public static final int PORT = 9099;

    public static final String SSO_LOGIN = "/service-pt-unified-auth/pt-unified-auth/login";
    public static final String SSO_CHECK = "/service-pt-unified-auth/pt-unified-auth/auth";
    public static final String SSO_RENEW = "/service-pt-unified-auth/pt-unified-auth/refresh";
    public static final String CONFIG_LIST = "/service-pf-emp-portal/pf-emp-portal/EptConfig/listPublicConfig4Out";
    public static final String UPLOAD_FILE = "/service-cp-document-cloud/cp-document-cloud/DctAussAtt/uploadFile";
    public static final String SAVE_ATT_INFO = "/service-cp-document-cloud/cp-document-cloud/DctAussAtt/saveAussAttInfo";
    /** Path chosen for the privacy-agreement record (the app's sources name none; see OutBSApi). */
    public static final String PRIVACY_AGREEMENT = "/service-pf-emp-portal/pf-emp-portal/PrivacyAgreement/savePrivacyAgreement";
    public static final String PORTAL_VIEW = "/service-pf-emp-portal/pf-emp-portal/EmpPortal/mobileEptView";
    public static final String PORTAL_SUBSCRIPTIONS = "/service-pf-emp-portal/pf-emp-portal/EptAppPublic/incrementalQuery";
    public static final String PORTAL_CONFIG = "/service-pf-emp-portal/pf-emp-portal/EptConfig/getApplyKeyValue";
    /** Uploaded files are served back on GET FILES + id + "/" + file name. */
    public static final String FILES = "/service-cp-document-cloud/files/";
    /** TSUpdateService's version check (on http://pfgateway.example:9099). */
    public static final String NEW_VERSION = "/service-pf-emp-portal/pf-emp-portal/EmpPortal/mobileNewVersion";
    /** Published install packages are served on GET PACKAGES + evId + "/" + epName. */
    public static final String PACKAGES = "/service-pf-emp-portal/packages/";

    /** One file received by uploadFile. */
    public static final class Upload {
        public final String id, fileName, contentType, modelName, url;
        public final byte[] bytes;

        Upload(String id, String fileName, String contentType, String modelName, String url, byte[] bytes) {
            this.id = id; this.fileName = fileName; this.contentType = contentType;
            this.modelName = modelName; this.url = url; this.bytes = bytes;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static GatewayStub shared;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final int port;
    private HttpServer server;
    private Thread keeper;

    private final Map<String, String> passwords = new HashMap<>();   // empNo -> password
    private final Map<String, String> uids = new HashMap<>();        // empNo -> uid
    private final TokenAuthority tokens = TokenAuthority.shared();
    private final Map<String, Map<String, Map<String, String>>> appConfig = new HashMap<>();  // appCode -> key -> entry
    private final Map<String, Map<String, Map<String, String>>> userConfig = new HashMap<>(); // empNo -> key -> entry
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final List<JsonObject> attInfos = new ArrayList<>();
    private final Map<String, Deque<String[]>> failures = new HashMap<>();
    private final List<JsonObject> privacyAcceptances = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> versions = new HashMap<>(); // appPackage -> published versions
    private final Map<String, byte[]> packages = new HashMap<>();                       // evId -> package bytes
    private final Map<String, HttpHandler> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> portalCategories = new LinkedHashMap<>(); // pgId -> category
    private final Map<String, Map<String, Object>> subscriptions = new LinkedHashMap<>();    // apId -> row

    public GatewayStub() { this(PORT); }

    public GatewayStub(int port) { this.port = port; }

    /**
     * The running server of this class loader, started on first use. Robolectric loads this class
     * once per sandbox class loader; if an instance from another loader holds the port, it is stopped
     * (through its keeper thread, found by name) and this loader's instance takes the port, so the
     * caller always gets the instance that answers and can give it state.
     */
    public static synchronized GatewayStub shared() throws IOException {
        if (shared == null || shared.server == null) {
            shared = new GatewayStub();
            shared.start();
        }
        return shared;
    }

    /** Binds 127.0.0.1:port, taking the port over from an instance of another class loader. */
    public synchronized void start() throws IOException {
        if (server != null) return;
        stopOtherInstance();
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new BindException("port " + port + " is in use: " + e.getMessage());
        }
        s.createContext("/", this::handle);
        s.start();
        server = s;
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stopRequested) {
                s.stop(0);
                synchronized (this) {
                    if (server == s) { server = null; keeper = null; }
                }
            }
        }, keeperName());
        keeper.setDaemon(true);
        keeper.start();
    }

    public void stop() {
        Thread k;
        synchronized (this) {
            k = keeper;
            server = null;
            keeper = null;
        }
        if (k != null) {
            k.interrupt();
            joinQuietly(k);
        }
    }

    private String keeperName() { return "stubs.gateway.GatewayStub:" + port; }

    private void stopOtherInstance() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(keeperName()) && t != keeper) {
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

    // ---- state given by tests ----

    /**
     * Adds or replaces an account; returns its uid, a number as the app's LoginControl parses it (kept
     * when the account is replaced).
     */
    public synchronized String addAccount(String empNo, String password) {
        passwords.put(empNo, password);
        return uids.computeIfAbsent(empNo, e -> String.valueOf(1_000_000 + RANDOM.nextInt(9_000_000)));
    }

    /** Revokes an issued token or refresh token (only that one); unknown values are ignored. */
    public void revokeToken(String tokenOrRefreshToken) { tokens.revoke(tokenOrRefreshToken); }

    public boolean isTokenValid(String token) { return tokens.isTokenValid(token); }

    public boolean isRefreshTokenValid(String rtoken) { return tokens.isRefreshTokenValid(rtoken); }

    /** Application-level entry, answered for requests whose eaApplyCode is appCode. */
    public synchronized void putAppConfig(String appCode, String key, String version, String type, String value) {
        appConfig.computeIfAbsent(appCode, c -> new LinkedHashMap<>()).put(key, entry(key, version, type, value));
    }

    /** User-level entry, answered for requests whose P-EmpNo header is empNo. */
    public synchronized void putUserConfig(String empNo, String key, String version, String type, String value) {
        userConfig.computeIfAbsent(empNo, c -> new LinkedHashMap<>()).put(key, entry(key, version, type, value));
    }

    /** The next request to path answers {"code": code, "message": message, "data": null}. */
    public synchronized void failNext(String path, String code, String message) {
        failures.computeIfAbsent(path, p -> new ArrayDeque<>()).add(new String[] {code, message});
    }

    /**
     * Publishes a version of appPackage: versionCode "x.y.N" (N orders the versions), mode "01"
     * (recommended) or "02" (forced), descriptions by language ("en", "zh", "fr") and the package
     * file. mobileNewVersion then answers the package's highest N. Returns the package's download URL.
     */
    public synchronized String publishVersion(String appPackage, String versionCode, String mode,
            Map<String, String> descriptions, byte[] apk) {
        String id = randomToken(12);
        String name = appPackage + "_" + versionCode + ".apk";
        String url = "http://pfgateway.example:" + port + PACKAGES + id + "/" + name;
        Map<String, String> v = new LinkedHashMap<>();
        v.put("evId", id);
        v.put("evVersionCode", versionCode);
        v.put("evVersionMode", mode);
        v.put("evDescEn", descriptions.get("en"));
        v.put("evDescZh", descriptions.get("zh"));
        v.put("evDescFr", descriptions.get("fr"));
        v.put("epName", name);
        v.put("epUrl", url);
        v.put("epSize", String.valueOf(apk.length));
        v.put("epType", "00");
        v.put("isEncypt", "01");
        versions.computeIfAbsent(appPackage, p -> new ArrayList<>()).add(v);
        packages.put(id, apk.clone());
        return url;
    }
    /** Serves path on this port with another stand-in's handler (stubs.imgateway.ImGatewayStub's sync paths). */
    public synchronized void route(String path, HttpHandler handler) { routes.put(path, handler); }

    public synchronized List<Upload> uploads() { return new ArrayList<>(uploads.values()); }

    /**
     * Empties the workspace portal (its ServerProxyManager calls http://portal.example:9099, also mapped
     * here): no category, app or subscription is left.
     */
    public synchronized void clearPortal() {
        portalCategories.clear();
        subscriptions.clear();
    }

    /**
     * Adds or replaces a portal category (names in English and Chinese); pgSort 1 holds the common
     * apps, 2 the system apps and higher values the categories, in the order given.
     */
    public synchronized void putPortalCategory(String pgId, String nameEn, String nameZh, int pgSort) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("pgId", pgId);
        category.put("pgNameEn", nameEn);
        category.put("pgNameZh", nameZh);
        category.put("pgNameFr", null);
        category.put("pgSort", pgSort);
        category.put("appList", new ArrayList<Map<String, Object>>());
        portalCategories.put(pgId, category);
    }

    /**
     * Adds an app to a category: app holds eaId, name, nameEn, nameFr, icon, enabled ("01" = enabled)
     * and eaReleaseTime; version holds evType ("01" native page, "02" H5, "03" RN), evVersionCode,
     * epAction, epName, epType, evIssueTime, appUrl and isEncypt.
     */
    @SuppressWarnings("unchecked")
    public synchronized void putPortalApp(String pgId, Map<String, String> app, Map<String, String> version) {
        Map<String, Object> category = portalCategories.get(pgId);
        if (category == null) throw new IllegalArgumentException("no category " + pgId);
        Map<String, Object> row = new LinkedHashMap<>(app);
        Map<String, Object> v = new LinkedHashMap<>(version);
        v.put("eaId", app.get("eaId"));
        row.put("version", v);
        ((List<Map<String, Object>>) category.get("appList")).add(row);
    }

    /**
     * Adds or replaces a subscription app by its apId; it has apCode, name, desc, apUrl, apEnable
     * ("01" = enabled), creator, creatorName, modifier, modifierName and the times creationTime and
     * modifiTime (milliseconds, Long).
     */
    public synchronized void putSubscription(Map<String, Object> subscription) {
        subscriptions.put((String) subscription.get("apId"), new LinkedHashMap<>(subscription));
    }

    /** Bodies received by saveAussAttInfo, in order. */
    public synchronized List<JsonObject> savedAttInfos() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : attInfos) copy.add(o.deepCopy());
        return copy;
    }

    /** Privacy-agreement acceptances received, in order. */
    public synchronized List<JsonObject> privacyAcceptances() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : privacyAcceptances) copy.add(o.deepCopy());
        return copy;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            HttpHandler routed;
            synchronized (this) { routed = routes.get(path); }
            if (routed != null) { routed.handle(ex); return; }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                Deque<String[]> queued = failures.get(path);
                String[] failure = queued == null ? null : queued.poll();
                if (failure != null) {
                    envelope(ex, failure[0], failure[1], null);
                } else if (ex.getRequestMethod().equals("GET") && path.startsWith(FILES)) {
                    serveFile(ex, path);
                } else if (ex.getRequestMethod().matches("GET|HEAD") && path.startsWith(PACKAGES)) {
                    servePackage(ex, path);
                } else if (!ex.getRequestMethod().equals("POST")) {
                    send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                } else {
                    switch (path) {
                        case SSO_LOGIN: login(ex, json(body)); break;
                        case SSO_CHECK: check(ex, json(body)); break;
                        case SSO_RENEW: renew(ex, json(body)); break;
                        case CONFIG_LIST: configList(ex, json(body)); break;
                        case UPLOAD_FILE: uploadFile(ex, body); break;
                        case SAVE_ATT_INFO: saveAttInfo(ex, json(body)); break;
                        case PRIVACY_AGREEMENT: privacyAgreement(ex, json(body)); break;
                        case NEW_VERSION: newVersion(ex, json(body)); break;
                        case PORTAL_VIEW: portalView(ex, json(body)); break;
                        case PORTAL_SUBSCRIPTIONS: portalSubscriptions(ex, json(body)); break;
                        case PORTAL_CONFIG: portalConfig(ex, ex.getRequestHeaders().getFirst("P-EmpNo"), json(body)); break;
                        default: send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (RuntimeException e) {
            envelope(ex, "500", "stub error: " + e, null);
        } finally {
            ex.close();
        }
    }

    /** Body {"username": empNo, "pwd": Base64(UTF-8 password)}; data SSOLoginResultEntity. */
    private void login(HttpExchange ex, JsonObject req) throws IOException {
        String empNo = string(req, "username");
        String pwd = string(req, "pwd");
        if (empNo == null || pwd == null) { envelope(ex, "400", "username and pwd are required", null); return; }
        String password;
        try {
            password = new String(Base64.getDecoder().decode(pwd.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            envelope(ex, "400", "pwd is not Base64", null);
            return;
        }
        if (!password.equals(passwords.get(empNo))) { envelope(ex, "401", "wrong employee number or password", null); return; }
        envelope(ex, "200", "success", loginResult(tokens.issue(empNo)));
    }

    /** Body {"token": token}; data is the token's employee number. */
    private void check(HttpExchange ex, JsonObject req) throws IOException {
        TokenAuthority.Tokens t = tokens.ofToken(string(req, "token"));
        if (t == null) { envelope(ex, "401", "token is invalid or expired", null); return; }
        envelope(ex, "200", "success", t.empNo);
    }

    /** Body {"refreshToken": rtoken}; revokes the old pair and answers a new SSOLoginResultEntity. */
    private void renew(HttpExchange ex, JsonObject req) throws IOException {
        TokenAuthority.Tokens t = tokens.renew(string(req, "refreshToken"));
        if (t == null) { envelope(ex, "401", "refresh token is invalid or expired", null); return; }
        envelope(ex, "200", "success", loginResult(t));
    }

    private Map<String, String> loginResult(TokenAuthority.Tokens t) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("token", t.token);
        data.put("rtoken", t.refreshToken);
        data.put("employeeNo", t.empNo);
        data.put("uid", uids.get(t.empNo));
        return data;
    }

    /** Body {"eaApplyCode", "egVersionCode", "egPlatform"}; data is the app's entries, then the P-EmpNo user's. */
    private void configList(HttpExchange ex, JsonObject req) throws IOException {
        String appCode = string(req, "eaApplyCode");
        if (appCode == null || appCode.isEmpty()) { envelope(ex, "400", "eaApplyCode is required", null); return; }
        List<Map<String, String>> list = new ArrayList<>(appConfig.getOrDefault(appCode, Map.of()).values());
        String empNo = ex.getRequestHeaders().getFirst("P-EmpNo");
        if (empNo != null && !empNo.isEmpty()) list.addAll(userConfig.getOrDefault(empNo, Map.of()).values());
        envelope(ex, "200", "success", list);
    }

    private static Map<String, String> entry(String key, String version, String type, String value) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("egKey", key);
        e.put("egVersionCode", version);
        e.put("ecpType", type);
        e.put("ecpValue", value);
        return e;
    }

    /** multipart/form-data with file parts ("files", or "file") and a "modelName" field; data [{"aiUrl"}]. */
    private void uploadFile(HttpExchange ex, byte[] body) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            envelope(ex, "400", "multipart/form-data body expected", null);
            return;
        }
        String modelName = null;
        List<String[]> fileHeaders = new ArrayList<>();
        List<byte[]> fileBytes = new ArrayList<>();
        for (Object[] part : multipart(body, boundary)) {
            String headers = (String) part[0];
            byte[] bytes = (byte[]) part[1];
            String disposition = header(headers, "Content-Disposition");
            String fileName = disposition == null ? null : param(disposition, "filename");
            if (fileName != null) {
                String type = header(headers, "Content-Type");
                fileHeaders.add(new String[] {fileName, type == null ? "application/octet-stream" : type});
                fileBytes.add(bytes);
            } else if (disposition != null && "modelName".equals(param(disposition, "name"))) {
                modelName = new String(bytes, StandardCharsets.UTF_8);
            }
        }
        if (fileBytes.isEmpty()) { envelope(ex, "400", "no file in the upload", null); return; }
        String host = ex.getRequestHeaders().getFirst("Host");
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < fileBytes.size(); i++) {
            String id = randomToken(16);
            String name = fileHeaders.get(i)[0];
            String url = "http://" + (host == null ? "gateway.example:" + port : host) + FILES + id + "/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            uploads.put(id, new Upload(id, name, fileHeaders.get(i)[1], modelName, url, fileBytes.get(i)));
            data.add(Map.of("aiUrl", url));
        }
        envelope(ex, "200", "success", data);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String rest = path.substring(FILES.length());
        int slash = rest.indexOf('/');
        Upload u = uploads.get(slash < 0 ? rest : rest.substring(0, slash));
        if (u == null) { send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, u.contentType, u.bytes);
    }

    /** JSON AttInfoParams {"aaAttInfo": [{"aiUrl"}], "aaBussId", "aaSysCode"}; kept; data true. */
    private void saveAttInfo(HttpExchange ex, JsonObject req) throws IOException {
        attInfos.add(req);
        envelope(ex, "200", "success", true);
    }

    /** JSON PrivacyAgreementParams {"account", "deviceInfo", "language", "type", "version"}; kept; data true. */
    private void privacyAgreement(HttpExchange ex, JsonObject req) throws IOException {
        String account = string(req, "account");
        if (account == null || account.isEmpty()) { envelope(ex, "400", "account is required", null); return; }
        privacyAcceptances.add(req);
        envelope(ex, "200", "success", true);
    }

    /**
     * Body {"loginId", "appPackage", "version", "platform"}; data is the TSAppVersionEntity of the
     * package's published version with the highest N, or null when none is published.
     */
    private void newVersion(HttpExchange ex, JsonObject req) throws IOException {
        String appPackage = string(req, "appPackage");
        if (appPackage == null || appPackage.isEmpty()) { envelope(ex, "400", "appPackage is required", null); return; }
        Map<String, String> newest = null;
        for (Map<String, String> v : versions.getOrDefault(appPackage, List.of())) {
            if (newest == null || buildNumber(v.get("evVersionCode")) > buildNumber(newest.get("evVersionCode"))) newest = v;
        }
        envelope(ex, "200", "success", newest);
    }

    private static int buildNumber(String versionCode) {
        return Integer.parseInt(versionCode.substring(versionCode.lastIndexOf('.') + 1));
    }

    /** GET (whole, or one "Range: bytes=a-b" part) or HEAD of a published package. */
    private void servePackage(HttpExchange ex, String path) throws IOException {
        String rest = path.substring(PACKAGES.length());
        int slash = rest.indexOf('/');
        byte[] apk = packages.get(slash < 0 ? rest : rest.substring(0, slash));
        if (apk == null) { send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8)); return; }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) { send(ex, 200, "application/vnd.android.package-archive", apk); return; }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? apk.length - 1 : Math.min(Long.parseLong(m.group(2)), apk.length - 1);
        if (start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, (int) start, (int) end + 1));
    }

    /** Body {"loginId", "platform"}; data is the portal's categories with their appList, in order. */
    private void portalView(HttpExchange ex, JsonObject req) throws IOException {
        String loginId = string(req, "loginId");
        if (loginId == null || loginId.isEmpty()) { envelope(ex, "400", "loginId is required", null); return; }
        envelope(ex, "200", "success", new ArrayList<>(portalCategories.values()));
    }

    /**
     * Body {"platform", "date"}; data is the subscriptions modified after date (milliseconds; all of
     * them when date is empty), oldest first.
     */
    private void portalSubscriptions(HttpExchange ex, JsonObject req) throws IOException {
        String date = string(req, "date");
        long since;
        try {
            since = date == null || date.isEmpty() ? Long.MIN_VALUE : Long.parseLong(date);
        } catch (NumberFormatException e) {
            envelope(ex, "400", "date is not a time in milliseconds", null);
            return;
        }
        List<Map<String, Object>> changed = new ArrayList<>();
        for (Map<String, Object> row : subscriptions.values()) {
            if (((Number) row.get("modifiTime")).longValue() > since) changed.add(row);
        }
        changed.sort((a, b) -> Long.compare(((Number) a.get("modifiTime")).longValue(), ((Number) b.get("modifiTime")).longValue()));
        envelope(ex, "200", "success", changed);
    }

    /**
     * Body {"eaApplyCode", "ecpNumber", "egPlatform", "egVersionCode"}; data is the app's entries and, when
     * the body names ecpNumber, that user's entries (the P-EmpNo user's when ecpNumber is empty).
     */
    private void portalConfig(HttpExchange ex, String headerEmpNo, JsonObject req) throws IOException {
        String appCode = string(req, "eaApplyCode");
        if (appCode == null || appCode.isEmpty()) { envelope(ex, "400", "eaApplyCode is required", null); return; }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> e : appConfig.getOrDefault(appCode, Map.of()).values()) list.add(empConfig(e, appCode));
        if (req.has("ecpNumber")) {
            String empNo = string(req, "ecpNumber");
            if (empNo == null || empNo.isEmpty()) empNo = headerEmpNo;
            if (empNo != null) {
                for (Map<String, String> e : userConfig.getOrDefault(empNo, Map.of()).values()) list.add(empConfig(e, appCode));
            }
        }
        envelope(ex, "200", "success", list);
    }

    /** A config entry in the field names of this endpoint. */
    private static Map<String, String> empConfig(Map<String, String> entry, String appCode) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("egkey", entry.get("egKey"));
        e.put("egVersionCode", entry.get("egVersionCode"));
        e.put("ecpType", entry.get("ecpType"));
        e.put("ecpValue", entry.get("ecpValue"));
        e.put("eaApplyCode", appCode);
        return e;
    }

    // ---- helpers ----

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void envelope(HttpExchange ex, String code, String message, Object data) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        env.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Parts of a multipart body as {headers (String), content (byte[])}. */
    private static List<Object[]> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Object[]> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) return parts;
        pos += delimiter.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2; // skip CRLF after the delimiter
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) break;
            int contentEnd = indexOf(body, nextDelimiter, headersEnd + 4);
            if (contentEnd < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, contentEnd);
            parts.add(new Object[] {headers, content});
            pos = contentEnd + nextDelimiter.length;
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

    /** A parameter of a header value such as {@code form-data; name="files"; filename="a.txt"}. */
    private static String param(String value, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(name) + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))",
                Pattern.CASE_INSENSITIVE).matcher(value);
        if (!m.find()) return null;
        // OkHttp escapes these three characters in quoted names
        return m.group(1) != null
                ? m.group(1).replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r")
                : m.group(2).trim();
    }
}
