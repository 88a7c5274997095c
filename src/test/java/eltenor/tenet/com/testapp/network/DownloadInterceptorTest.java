package eltenor.tenet.com.testapp.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class DownloadInterceptorTest {
    private static final byte[] FILE = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;

    /** Serves FILE, honouring "Range: bytes=N-" with a 206 and the rest of the file. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/files/a.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            byte[] part = java.util.Arrays.copyOfRange(FILE, from, FILE.length);
            exchange.sendResponseHeaders(range == null ? 200 : 206, part.length);
            exchange.getResponseBody().write(part);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theListenerReadsTheBodyFromTheResumeOffset() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        BlockingQueue<Object> ends = new LinkedBlockingQueue<>();
        String url = "http://localhost:" + server.getAddress().getPort() + "/files/a.bin";

        DownloadFactory.Companion.me().downloadFile(url, 10, responseBody -> {
            try {
                bodies.add(responseBody.string());
            } catch (java.io.IOException e) {
                bodies.add("failed: " + e);
            }
        }, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
            }

            @Override
            public void onError(Throwable e) {
                ends.add(e);
            }

            @Override
            public void onComplete() {
                ends.add("complete");
            }
        });

        assertEquals("abcdef", bodies.poll(10, TimeUnit.SECONDS));
        assertEquals("complete", ends.poll(10, TimeUnit.SECONDS));
    }
}
