package com.transsion.tsbase.ui.activity;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.transsion.tsbase.R;
import com.transsion.tsrouter.config.TSConfigInterface;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
        gateway.putUserConfig(empNo, "imwav_platform", "1", "0", "app-h5,app-crm");
        sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        assertTrue(await(sso.ssoLogin(empNo, "s3cret!")) instanceof SSOResult.Success);
        token = await(sso.getSSOToken());
        rtoken = await(sso.getSSORToken());
        TSConfigInterface config = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();
        config.clearAllConfig();
        config.initUserConfig();
        eventually(() -> config.getConfig("imwav_platform"));
    }

    private BridgeWebView open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TSWebActivity.class)
                .putExtra(TSWebActivity.WEB_INTENT_URL, PAGE);
        if (appId != null) {
            intent.putExtra(TSWebActivity.WEB_INTENT_APP_ID, appId);
        }
        return Robolectric.buildActivity(TSWebActivity.class, intent).setup().get().findViewById(R.id.ts_webview);
    }

    private static Map<String, String> cookies() throws Exception {
        Map<String, String> cookies = new HashMap<>();
        for (String cookie : CookieManager.getInstance().getCookie(PAGE).split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            cookies.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return cookies;
    }

    private static JsonObject call(BridgeWebView web, String handler, String data) {
        AtomicReference<String> reply = new AtomicReference<>();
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
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);

        BridgeWebView web = open("app-crm");

        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(PAGE + "?"));
        Uri uri = Uri.parse(loaded);
        Map<String, String> cookies = cookies();
        Map<String, String> expected = Map.of("token", token, "rtoken", rtoken, "empNo", empNo,
                "lang", Locale.getDefault().getLanguage());
        for (Map.Entry<String, String> e : expected.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), uri.getQueryParameter(e.getKey()));
            assertEquals(e.getKey(), e.getValue(), cookies.get(e.getKey()));
        }

        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);

        JsonObject got = call(web, "getToken", "{\"userCode\":\"" + empNo + "\"}");
        assertEquals(200, got.get("code").getAsInt());
        assertEquals(token, got.getAsJsonObject("data").get("token").getAsString());

        JsonObject renewed = call(web, "refreshToken", "{}");
        assertEquals(200, renewed.get("code").getAsInt());
        String newToken = renewed.getAsJsonObject("data").get("token").getAsString();
        assertNotEquals(token, newToken);
        assertTrue(gateway.isTokenValid(newToken));
        assertFalse(gateway.isTokenValid(token));

        AtomicReference<String> scan = new AtomicReference<>();
        assertTrue(web.callFromPage("scanQrCode", "{\"params\":\"\"}", scan::set));
        assertEquals(1, QRService.pointCameraAt("https://meeting.example/join?id=42"));
        JsonObject scanned = JsonParser.parseString(eventually(scan::get)).getAsJsonObject();
        assertEquals(200, scanned.get("code").getAsInt());
        assertEquals("https://meeting.example/join?id=42",
                scanned.getAsJsonObject("data").get("scanResult").getAsString());

        JsonObject at = call(web, "getLocation", "{}");
        assertEquals(200, at.get("code").getAsInt());
        assertEquals(31.2304, at.getAsJsonObject("data").get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.4737, at.getAsJsonObject("data").get("longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void theLoginIsEncryptedWithoutAnAppIdOrForAnAppTheConfigDoesNotName() throws Exception {
        for (String appId : new String[] {null, "app-hr"}) {
            BridgeWebView web = open(appId);

            Uri uri = Uri.parse(shadowOf(web).getLastLoadedUrl());
            Map<String, String> cookies = cookies();
            Map<String, String> expected = Map.of("token", token, "rtoken", rtoken, "empNo", empNo);
            for (Map.Entry<String, String> e : expected.entrySet()) {
                assertEquals(e.getKey(), e.getValue(), decrypt(uri.getQueryParameter(e.getKey())));
                assertEquals(e.getKey(), e.getValue(), decrypt(cookies.get(e.getKey())));
            }
            assertEquals(Locale.getDefault().getLanguage(), uri.getQueryParameter("lang"));
        }
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
