/*
 * Tests DownloadUtil against a local HTTP server that serves a fixed 10000-byte file and records
 * each request's range header. One test seeds the temp file with the first 4000 bytes and expects
 * a single request for the rest, the whole file at the target and the temp file removed. The other
 * expects an existing target to be reported finished at once, with no request, unless the caller
 * asks to replace it.
 */
package eltenor.tenet.com.testapp.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** DownloadUtil: a download to a file, resumed from its temp file, or skipped when the file is there. */
@RunWith(AppTestRunner.class)
public class DownloadUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Filled in serve() with i*31 cast to a byte, e.g. byte 9 is 279 mod 256 = 23, so bytes placed
     * at the wrong offset fail the comparison.
     */
    private final byte[] content = new byte[10000];
    /**
     * The range header of every request, in order; null for a request that sent none.
     */
    private final List<String> ranges = new ArrayList<>();
    private File finished;
    private String error;

    private final DownloadCallback callback = new DownloadCallback() {
        @Override public void onStart(Disposable disposable) { }
        @Override public void onProgress(long totalByte, long downloadByte, int progress) { }
        @Override public void onFinish(File file) { finished = file; }
        @Override public void onError(String msg) { error = msg; }
    };

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, read back in url().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        // Answers "range: bytes=N-" with the bytes from N on, as a file server does.
        server.createContext("/files/a.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("range");
            ranges.add(range);
            // Strips every non-digit, so "bytes=4000-" gives 4000. Offset 0 is answered 200, any
            // other offset 206, with the remaining bytes as the length.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            byte[] rest = Arrays.copyOfRange(content, from, content.length);
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, rest.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(rest);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/files/a.bin";
    }

    private void awaitFinish() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper between sleeps so callbacks posted there can fire; returns after 10
        // s even without a result, leaving the assertions to fail.
        while (finished == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aDownloadResumesFromItsTempFileAndEndsAsTheWholeFile() throws Exception {
        File target = new File(folder.getRoot(), "a.bin");
        File temp = DownloadUtil.Companion.getTempFile(url(), target.getPath());
        Files.write(temp.toPath(), Arrays.copyOf(content, 4000));

        DownloadUtil.Companion.download(url(), target.getPath(), false, callback);
        awaitFinish();

        assertNull(error);
        assertEquals(target, finished);
        // Exactly one request, starting at 4000, the temp file's length.
        assertEquals(Arrays.asList("bytes=4000-"), ranges);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertTrue(!temp.exists());
    }

    @Test
    public void anExistingFileIsKeptUnlessTheCallerAsksToReplaceIt() throws Exception {
        File target = folder.newFile("a.bin");
        Files.write(target.toPath(), new byte[]{1});

        DownloadUtil.Companion.download(url(), target.getPath(), false, callback);
        // With replace false and the file present, onFinish has run before download returns, so no
        // wait is needed.
        assertEquals(target, finished);
        assertTrue(ranges.isEmpty());

        finished = null;
        DownloadUtil.Companion.download(url(), target.getPath(), true, callback);
        awaitFinish();
        // Without a temp file the range starts at 0, and the server answers 200 with the whole
        // content.
        assertEquals(Arrays.asList("bytes=0-"), ranges);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
