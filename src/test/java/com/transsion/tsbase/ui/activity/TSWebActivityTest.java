/*
 * Opens TSWebActivity on a fixed page for a newly created and logged-in user. It checks how the
 * login reaches the page and how the JS bridge handlers answer. setUp stores a user config
 * "imwav_platform" that lists app ids, then reloads the config service and waits for it. The
 * page's app id decides whether token, rtoken and empNo are sent in plain or AES-encrypted, both
 * as query parameters of the loaded URL and as cookies. Bridge calls go through callFromPage with
 * a reply callback, and the reply is JSON with a code (200 on success) and a data object. Other
 * handlers are checked through their effects on the views, the started intents and the log.
 */
package com.transsion.tsbase.ui.activity;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.transsion.security.TSSecurityActivity;
import com.transsion.tsbase.R;
import com.transsion.tsrouter.config.TSConfigInterface;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import com.transsion.testing.AppTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubs.device.qr.QRService;
import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class TSWebActivityTest {
    private static final String PAGE = "https://h5.example/app/index.html";

    private GatewayStub gateway;
    private SSOInterface sso;
    private String empNo;
    private String token;
    private String rtoken;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        empNo = "1803" + System.nanoTime() % 100000;
        gateway.addAccount(empNo, "s3cret!");
        // The last value lists app-h5 and app-crm. Of the ids these tests use, only app-crm is
        // listed, so app-hr and a missing id get the encrypted login.
        gateway.putUserConfig(empNo, "imwav_platform", "1", "0", "app-h5,app-crm");
        sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        assertTrue(await(sso.ssoLogin(empNo, "s3cret!")) instanceof SSOResult.Success);
        // The tokens are read after the login so that the comparisons use the values this session
        // actually holds.
        token = await(sso.getSSOToken());
        rtoken = await(sso.getSSORToken());
        TSConfigInterface config = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
        // Old config is cleared before the user config is fetched again. The wait below returns
        // once the platform entry has loaded, which is before any activity reads it.
        config.clearAllConfig();
        config.initUserConfig();
        eventually(() -> config.getConfig("imwav_platform"));
    }

    private BridgeWebView open(String appId) {
        return screen(appId).findViewById(R.id.ts_webview);
    }

    private TSWebActivity screen(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TSWebActivity.class)
                .putExtra(TSWebActivity.WEB_INTENT_URL, PAGE);
        // Without an app id the intent carries only the URL, which is the case checked for the
        // encrypted login.
        if (appId != null) {
            intent.putExtra(TSWebActivity.WEB_INTENT_APP_ID, appId);
        }
        return Robolectric.buildActivity(TSWebActivity.class, intent).setup().get();
    }

    private static Map<String, String> cookies() throws Exception {
        Map<String, String> cookies = new HashMap<>();
        // The cookie string has the form "a=b; c=d". Each pair is split only on its first "=" so
        // that base64 padding stays in the value, then URL-decoded. For example, "token=abc%3D"
        // yields "abc=".
        for (String cookie : CookieManager.getInstance().getCookie(PAGE).split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            cookies.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return cookies;
    }

    private static JsonObject call(BridgeWebView web, String handler, String data) {
        AtomicReference<String> reply = new AtomicReference<>();
        // The test requires the handler call to be accepted. It then waits for the reply and
        // parses it as a JSON object.
        assertTrue(web.callFromPage(handler, data, reply::set));
        return JsonParser.parseString(eventually(reply::get)).getAsJsonObject();
    }

    @Test
    public void pageGetsTheLoginInClearForAnAppTheConfigNamesAndTheBridgeAnswers() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is simulated before the page opens so that getLocation can answer with these
        // coordinates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);

        BridgeWebView web = open("app-crm");

        String loaded = shadowOf(web).getLastLoadedUrl();
        // The login is appended to the page URL as a query string.
        assertTrue(loaded, loaded.startsWith(PAGE + "?"));
        Uri uri = Uri.parse(loaded);
        Map<String, String> cookies = cookies();
        Map<String, String> expected = Map.of("token", token, "rtoken", rtoken, "empNo", empNo,
                "lang", Locale.getDefault().getLanguage());
        for (Map.Entry<String, String> e : expected.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), uri.getQueryParameter(e.getKey()));
            assertEquals(e.getKey(), e.getValue(), cookies.get(e.getKey()));
        }

        // Robolectric's WebView loads nothing, so the page-finished step is triggered by hand
        // before any bridge call.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);

        JsonObject got = call(web, "getToken", "{\"userCode\":\"" + empNo + "\"}");
        assertEquals(200, got.get("code").getAsInt());
        assertEquals(token, got.getAsJsonObject("data").get("token").getAsString());

        JsonObject renewed = call(web, "refreshToken", "{}");
        assertEquals(200, renewed.get("code").getAsInt());
        String newToken = renewed.getAsJsonObject("data").get("token").getAsString();
        // refreshToken must return a new token. The gateway then accepts only the new token and
        // rejects the old one.
        assertNotEquals(token, newToken);
        assertTrue(gateway.isTokenValid(newToken));
        assertFalse(gateway.isTokenValid(token));

        AtomicReference<String> scan = new AtomicReference<>();
        // This reply comes only after the camera has seen a code, so the scan is raised first and
        // answered after pointCameraAt.
        assertTrue(web.callFromPage("scanQrCode", "{\"params\":\"\"}", scan::set));
        assertEquals(1, QRService.pointCameraAt("https://meeting.example/join?id=42"));
        JsonObject scanned = JsonParser.parseString(eventually(scan::get)).getAsJsonObject();
        assertEquals(200, scanned.get("code").getAsInt());
        assertEquals("https://meeting.example/join?id=42",
                scanned.getAsJsonObject("data").get("scanResult").getAsString());

        JsonObject at = call(web, "getLocation", "{}");
        assertEquals(200, at.get("code").getAsInt());
        // The coordinates must come back unchanged to within 1e-9 degrees.
        assertEquals(31.2304, at.getAsJsonObject("data").get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.4737, at.getAsJsonObject("data").get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void theBridgesOtherHandlersAnswerThePage() throws Exception {
        TSWebActivity screen = screen("app-crm");
        BridgeWebView web = screen.findViewById(R.id.ts_webview);
        // This is the same manual page-finished step as in the previous test.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

        assertEquals(200, call(web, "dataCaching", "{\"key\":\"draft\",\"data\":\"half a form\"}").get("code").getAsInt());
        // The value stored under "draft" by dataCaching is read back by the same key.
        JsonObject cached = call(web, "getDataCaching", "{\"key\":\"draft\"}");
        assertEquals("half a form", cached.getAsJsonObject("data").get("data").getAsString());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is set to connected Wi-Fi just before the question, so the answer reflects
        // this state.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", call(web, "networkStatus", "{}").getAsJsonObject("data").get("networkType").getAsString());

        assertEquals(Build.VERSION.RELEASE,
                call(web, "getDeviceInfo", "{}").getAsJsonObject("data").get("systemVersion").getAsString());
        assertEquals(200, call(web, "setEnableDebug", "{\"param\":false}").get("code").getAsInt());

        assertEquals(200, call(web, "buriedPoint", "{\"action\":\"h5-leave-form\",\"cusValue\":\"{}\"}").get("code").getAsInt());
        // The tracked action is expected in a log line under the "Tracker" tag.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("h5-leave-form")));

        byte[] bytes = "a file the page names".getBytes(StandardCharsets.UTF_8);
        File file = new File(screen.getExternalFilesDir(null), "note.txt");
        Files.write(file.toPath(), bytes);
        JsonObject info = call(web, "getFileInfo", "{\"filePath\":\"" + file.getPath() + "\",\"digestAlgorithm\":true}").getAsJsonObject("data");
        assertEquals(bytes.length, info.get("size").getAsInt());
        // The MD5 is written as lowercase hex padded to 32 digits, so a digest whose first byte is
        // 0x0a still starts with "0a".
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))),
                info.get("digest").getAsString());
        assertEquals(Base64.getEncoder().encodeToString(bytes),
                call(web, "toBase64", "{\"path\":\"" + file.getPath() + "\"}").getAsJsonObject("data").get("base64").getAsString());
        // A missing file is answered with code 0 rather than 200.
        assertEquals(0, call(web, "toBase64", "{\"path\":\"/no/such/file\"}").get("code").getAsInt());

        call(web, "getHeaderStatus", "{\"hasBack\":false,\"hasRightBtn\":true,\"hasHide\":false,\"title\":false}");
        // With hasBack false the back button is GONE, with hasRightBtn true the close button is
        // VISIBLE, and with title false the title is INVISIBLE but keeps its space.
        assertEquals(View.GONE, screen.findViewById(R.id.ts_wv_back).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_wv_close).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ts_wv_title).getVisibility());
        call(web, "getHeaderStatus", "{\"hasBack\":true,\"hasRightBtn\":false,\"hasHide\":true,\"title\":true}");
        // hasHide true hides the whole header, whatever the other flags say.
        assertEquals(View.GONE, screen.findViewById(R.id.ts_wv_header).getVisibility());

        // a picture from the album and one from the camera, each answered compressed to the size asked
        BufferedImage noise = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        // The fixed seed makes the noise the same on every run. Random pixels barely compress, so
        // the PNG is well over the 60 KB limit and compression really has to shrink it.
        Random random = new Random(7);
        for (int x = 0; x < 600; x++) for (int y = 0; y < 600; y++) noise.setRGB(x, y, random.nextInt());
        File picture = new File(screen.getCacheDir(), "album.png");
        ImageIO.write(noise, "png", picture);
        assertTrue(picture.length() > 60 * 1024);
        AtomicReference<String> chosen = new AtomicReference<>();
        assertTrue(web.callFromPage("chooseImage", "{\"count\":3,\"compress\":60}", chosen::set));
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        // The album is started for a result and asked for up to 3 pictures. Its answer is then
        // handed back as a list of one Photo.
        assertEquals(3, album.intent.getIntExtra(EasyPhotosActivity.EXTRA_COUNT, 0));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                EasyPhotos.RESULT_PHOTOS, new ArrayList<>(List.of(new Photo(picture.getPath(), "image/png", 0)))));
        assertCompressed(chosen.get(), 60);

        // The camera permission is granted first so that the camera intent is started.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<String> shot = new AtomicReference<>();
        assertTrue(web.callFromPage("photoGraph", "{\"type\":\"camera\",\"count\":1,\"compress\":60}", shot::set));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the picture where the app's file provider points (its cache)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(noise, "jpg", new File(screen.getCacheDir(), output.getLastPathSegment()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertCompressed(shot.get(), 60);

        // Template for goPage with type 2, where isEncrypted is filled in as false or true.
        String h5 = "{\"type\":2,\"isEncrypted\":%s,\"action\":\"app-hr\",\"router\":\"https://h5.example/hr\",\"param\":\"\"}";
        assertEquals(200, call(web, "goPage", String.format(h5, false)).get("code").getAsInt());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(TSWebActivity.class.getName(), page.getComponent().getClassName());
        // An unencrypted target opens a new TSWebActivity on the router URL.
        assertEquals("https://h5.example/hr", page.getStringExtra(TSWebActivity.WEB_INTENT_URL));
        AtomicReference<String> locked = new AtomicReference<>();
        assertTrue(web.callFromPage("goPage", String.format(h5, true), locked::set));
        assertEquals(TSSecurityActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // An encrypted target starts the lock screen first and leaves the page without a reply
        // until the lock is passed.
        assertNull("not open before the app lock", locked.get());

        assertEquals(200, call(web, "backToNative", "{}").get("code").getAsInt());
        // backToNative answers 200 and finishes the activity.
        assertTrue(screen.isFinishing());
    }

    /** The answer names one picture, a JPEG of the original's size within kb kilobytes. */
    private static void assertCompressed(String answer, int kb) throws Exception {
        JsonObject got = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(200, got.get("code").getAsInt());
        File small = new File(got.getAsJsonArray("data").get(0).getAsString());
        // The limit is kb kilobytes in bytes, for example 60 * 1024 = 61440.
        assertTrue(small.length() + " bytes", small.length() > 0 && small.length() <= kb * 1024);
        // The width stays 600, so the size is reduced without scaling the picture.
        assertEquals(600, ImageIO.read(small).getWidth());
    }

    @Test
    public void theLoginIsEncryptedWithoutAnAppIdOrForAnAppTheConfigDoesNotName() throws Exception {
        // Both a missing app id and an id the config does not list must get the encrypted login.
        for (String appId : new String[] {null, "app-hr"}) {
            BridgeWebView web = open(appId);

            Uri uri = Uri.parse(shadowOf(web).getLastLoadedUrl());
            Map<String, String> cookies = cookies();
            Map<String, String> expected = Map.of("token", token, "rtoken", rtoken, "empNo", empNo);
            for (Map.Entry<String, String> e : expected.entrySet()) {
                assertEquals(e.getKey(), e.getValue(), decrypt(uri.getQueryParameter(e.getKey())));
                assertEquals(e.getKey(), e.getValue(), decrypt(cookies.get(e.getKey())));
            }
            // Only the language is left in plain text in the encrypted case.
            assertEquals(Locale.getDefault().getLanguage(), uri.getQueryParameter("lang"));
        }
    }

    private static String decrypt(String base64) throws Exception {
        // The values are base64-decoded, then decrypted with AES in ECB mode with PKCS5 padding.
        // The key is the 16 UTF-8 bytes of the constant, which makes it a 128-bit key that the
        // test expects the app to have encrypted with.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
