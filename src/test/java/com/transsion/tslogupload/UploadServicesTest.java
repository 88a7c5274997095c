/*
 * Exercises the log upload service: uploadFile zips a log folder, sends the archive to the
 * gateway's file upload and reports the stored URL through an UploadResult. The URL is then
 * registered as attachment info, and zip files in the log directory are removed. setUp builds the
 * folder layout under the app files dir before each test. The second test makes the gateway fail
 * the next upload to check how errors come back.
 */
package com.transsion.tslogupload;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.transsion.tsrouter.upload.UploadInterface;
import com.transsion.tsrouter.upload.UploadResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class UploadServicesTest {
    private GatewayStub gateway;
    private UploadInterface upload;
    private File logs;
    private File xlog;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        xlog = new File(logs, "xlog");
        xlog.mkdirs();
        // One known log file inside logs/xlog, so its text can be compared with the archive entry.
        Files.write(new File(xlog, "app_20240501.xlog").toPath(), "started\nlogged in\n".getBytes(StandardCharsets.UTF_8));
        // A zip already lying in logs; the first test waits until no .zip remains, so this one
        // must be removed too.
        Files.write(new File(logs, "xlog_1000.zip").toPath(), new byte[] {1, 2, 3});
        upload = (UploadInterface) ARouter.getInstance().build("/transsion_upload/UploadService").navigation();
    }

    /**
     * Lists only .zip files directly in logs, to see that archives are deleted once registered.
     */
    private File[] zips() {
        return logs.listFiles((dir, name) -> name.endsWith(".zip"));
    }

    @Test
    public void theLogFolderIsZippedUploadedAndRegistered() throws Exception {
        UploadResult result = await(upload.uploadFile(xlog.getPath()));

        // Code 1 is success, and the result carries the URL under which the gateway stored the
        // archive; that URL links the upload to its attachment record.
        assertEquals(1, result.getCode());
        String url = result.getResult();
        GatewayStub.Upload stored = gateway.uploads().stream().filter(u -> u.url.equals(url)).findFirst().get();
        assertEquals("tsuploadlog", stored.modelName);
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stored.bytes))) {
            // Entry names keep the folder name as prefix, e.g. xlog/app_20240501.xlog, which the
            // lookup below relies on.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("started\nlogged in\n", entries.get("xlog/app_20240501.xlog"));

        // Attachment registration follows the upload asynchronously; the saved record is matched
        // by its first attachment's aiUrl and carries the package name as system code.
        JsonObject saved = eventually(() -> gateway.savedAttInfos().stream()
                .filter(o -> url.equals(o.getAsJsonArray("aaAttInfo").get(0).getAsJsonObject().get("aiUrl").getAsString()))
                .findFirst().orElse(null));
        assertEquals("com.transsion.tslogupload", saved.get("aaSysCode").getAsString());
        eventually(() -> zips().length == 0);
    }

    @Test
    public void aServerErrorIsPostedAsAFailure() {
        // Arms a failure for the next file upload: status 500 with this message.
        gateway.failNext(GatewayStub.UPLOAD_FILE, "500", "storage is full");

        UploadResult result = await(upload.uploadFile(xlog.getPath()));

        // A failure gives code -1, no URL, and the gateway's message passed through unchanged.
        assertEquals(-1, result.getCode());
        assertNull(result.getResult());
        assertEquals("storage is full", result.getErrorMsg());
    }
}
