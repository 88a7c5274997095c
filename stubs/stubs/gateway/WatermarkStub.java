/*
 * Stand-in for the watermark image server that TSWatermarkManager reads:
 * GET http://watermark.example:9997/<empNo[0,4)>/<empNo[4,)>/W_<empNo>_<language>_L.png.
 * One HTTP server on 127.0.0.1:9997 (tests map the name through src/test/resources/hosts) that serves
 * the PNG a test gave for an employee and language, and 404 for anything else.
 */
package stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WatermarkStub {

    public static final int PORT = 9997;
    private static final String KEEPER = "stubs.gateway.WatermarkStub:" + PORT;
    private static WatermarkStub shared;

    private final Map<String, byte[]> images = new HashMap<>();  // path -> PNG
    private final List<String> requests = new ArrayList<>();
    private volatile boolean running;

    /**
     * The running server of this class loader, started on first use; as with GatewayStub, an instance
     * of another (Robolectric sandbox) class loader holding the port is stopped through its keeper thread.
     */
    public static synchronized WatermarkStub shared() throws IOException {
        if (shared == null || !shared.running) {
            shared = new WatermarkStub();
            shared.start();
        }
        return shared;
    }

    private void start() throws IOException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(KEEPER)) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        s.createContext("/", this::handle);
        s.start();
        running = true;
        Thread keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stopRequested) {
                s.stop(0);
                running = false;
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    /** Serves png as the watermark of empNo in language (e.g. "en", "zh"). */
    public synchronized void putImage(String empNo, String language, byte[] png) {
        images.put(path(empNo, language), png.clone());
    }

    public synchronized void removeImage(String empNo, String language) {
        images.remove(path(empNo, language));
    }

    /** Paths requested so far, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static String path(String empNo, String language) {
        return "/" + empNo.substring(0, 4) + "/" + empNo.substring(4) + "/W_" + empNo + "_" + language + "_L.png";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] png;
            synchronized (this) {
                requests.add(path);
                png = ex.getRequestMethod().equals("GET") ? images.get(path) : null;
            }
            if (png == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        } finally {
            ex.close();
        }
    }
}
