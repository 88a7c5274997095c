/*
 * Uploads a small file from the cache directory through FileUploadManager and checks what reaches
 * one shared callback. The callback stores the last progress percent, the success list or the
 * failure in atomic references for the test to read. The success test fetches the first result's
 * aiUrl over HTTP and compares the bytes with the local file. The failure test makes GatewayStub
 * fail the next upload and expects the server's message inside a TSHttpThrowable.
 */
package com.transsion.tsbase.business.file;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.tsbase.common.exception.TSHttpThrowable;
import com.transsion.tsbase.network.common.file.DataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.gateway.GatewayStub;

@RunWith(AppTestRunner.class)
public class FileUploadManagerTest {
    private GatewayStub gateway;
    private File file;
    private final AtomicReference<List<DataBean>> uploaded = new AtomicReference<>();
    private final AtomicReference<Throwable> failure = new AtomicReference<>();
    /**
     * This starts at -1 so that reading 100 afterwards proves a final progress report arrived.
     */
    private final AtomicInteger progress = new AtomicInteger(-1);

    private final FileUploadCallBack<List<DataBean>> callBack = new FileUploadCallBack<List<DataBean>>() {
        @Override
        public void onProgress(int percent) {
            progress.set(percent);
        }

        @Override
        public void onSuccess(List<DataBean> data) {
            uploaded.set(data);
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure.set(throwable);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.shared();
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        // The file is rewritten before every test with the 17 UTF-8 bytes of "quarterly figures".
        Files.write(file.toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theFileReachesTheServerAndItsUrlComesBack() throws Exception {
        FileUploadManager.get().uploadFile(file, callBack, "imwav_msg");

        // This waits for the success list, then takes the URL from the first DataBean.
        String aiUrl = eventually(uploaded::get).get(0).getAiUrl();
        // The stored copy is read back through its URL and must match the local file byte for
        // byte.
        try (InputStream in = new URL(aiUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        assertEquals(100, progress.get());
        assertTrue(aiUrl.endsWith("report.txt"));
    }

    @Test
    public void aServerErrorReachesOnFailure() {
        // Only the next upload call fails, with code "500" and the message checked below.
        gateway.failNext(GatewayStub.UPLOAD_FILE, "500", "storage is full");

        FileUploadManager.get().uploadFile(file, callBack, "imwav_msg");

        Throwable error = eventually(failure::get);
        assertTrue(error instanceof TSHttpThrowable);
        // The server's message is expected to become the throwable's own message.
        assertEquals("storage is full", error.getMessage());
    }
}
