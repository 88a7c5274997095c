/*
 * Uploads a small file as a user's avatar through HttpFileUp.upUserAvatarFile against the shared
 * IM gateway stub, then checks what the stub received and which callback fired. setUp writes the
 * bytes to a cache file before each test. upload blocks until one of the callbacks has set a
 * result and returns it. lastAvatar reads the newest upload the stub has recorded.
 */
package sun.subaux.backstage;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.testing.AppTestRunner;
import com.transsion.testing.ImLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.backstage.bean.BeanHttpObject;
import stubs.imgateway.ImGatewayStub;

/** The avatar upload of the user's own page (InfoUser.startUpImgIcon). */
@RunWith(AppTestRunner.class)
public class HttpFileUpTest {
    /**
     * The stub is shared across tests and keeps earlier avatars, so the checks look only at the
     * newest one.
     */
    private ImGatewayStub im;
    private ImLogin me;
    private File file;
    /**
     * These bytes are written to the file and compared byte for byte with what the stub received.
     */
    private final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    @Before
    public void setUp() throws Exception {
        im = ImGatewayStub.shared();
        me = ImLogin.newUser("Me");
        file = new File(SunApp.sunApp.getCacheDir(), "avatar.png");
        Files.write(file.toPath(), png);
    }

    /** "ok", or "fail: " and the message, as the callback reports it. */
    private String upload(String empNo) {
        // The AtomicReference carries the callback's result to the waiting test thread, and
        // eventually polls it until it is non-null. A token refresh yields "refreshed", which
        // fails both tests' checks.
        AtomicReference<String> result = new AtomicReference<>();
        HttpFileUp.upUserAvatarFile(file, empNo, new HttpFileCallBack(file, null) {
            @Override public void respSuccess(BeanHttpObject response, ChatRecord chatRecord, File f) { result.set("ok"); }
            @Override public void respFail(String error_msg, ChatRecord chatRecord) { result.set("fail: " + error_msg); }
            @Override public void respFreshTokenSuccess() { result.set("refreshed"); }
        });
        return eventually(result::get);
    }

    private ImGatewayStub.Avatar lastAvatar() {
        List<ImGatewayStub.Avatar> all = im.receivedAvatars();
        // This is null when the stub has received no avatar, so the failure test also passes when
        // no upload was recorded at all.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void theAvatarReachesTheServer() {
        assertEquals("ok", upload(me.empNo));

        ImGatewayStub.Avatar received = lastAvatar();
        assertEquals(me.empNo, received.jobNumber);
        assertEquals("avatar.png", received.fileName);
        assertArrayEquals(png, received.bytes);
    }

    @Test
    public void aRefusedOrFailedUploadFiresRespFail() {
        // An unknown employee number must be refused with a message that carries 404.
        String refused = upload("no-such-employee");
        assertTrue(refused, refused.startsWith("fail: ") && refused.contains("404"));

        // failNext makes the next upload answer 500. Since me is a fresh user from setUp, an
        // avatar under its number could only come from this failed upload.
        im.failNext(ImGatewayStub.UPLOAD_HEAD_IMG, 500, "500", "disk full");
        String failed = upload(me.empNo);
        assertTrue(failed, failed.startsWith("fail: "));
        ImGatewayStub.Avatar last = lastAvatar();
        assertTrue(last == null || !last.jobNumber.equals(me.empNo));
    }
}
