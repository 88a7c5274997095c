/*
 * Runs the socket client against a local ServerSocket the test controls. connect points EasySocket
 * at the server's port, subscribes a listener that queues each decoded frame, connects, accepts
 * the client and waits until the client reports itself connected; close tears both ends down.
 * frame builds a 10-byte head plus a body, and write sends a slice of bytes from the server side,
 * then pauses. The tests read decoded frames or callback outcomes from the two queues.
 */
package sun.socketlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.transsion.testing.AppTestRunner;

import sun.socketlib.callback.SimpleCallBack;
import sun.socketlib.config.CallbakcIdKeyFactory;
import sun.socketlib.config.EasySocketOptions;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;
import sun.socketlib.entity.basemsg.SuperCallbackSender;
import sun.socketlib.entity.exception.RequestTimeOutException;
import sun.socketlib.interfaces.conn.IConnectionManager;
import sun.socketlib.interfaces.conn.SocketActionListener;

@RunWith(AppTestRunner.class)
public class EasySocketTest {
    private ServerSocket server;
    private Socket peer;
    /**
     * The id the callback key factory hands back; set just before each callback message is sent.
     */
    private String lastId;
    /**
     * Blocking queues let the test wait, with a timeout, for what the listeners add.
     */
    private final BlockingQueue<OriginReadData> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void connect() throws Exception {
        // Port 0 takes a free port on localhost; a backlog of 1 is enough for the single client.
        server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        EasySocket.getInstance()
                .options(new EasySocketOptions.Builder()
                        .setSocketAddress(new SocketAddress("localhost", server.getLocalPort()))
                        .setCallbackIdKeyFactory(new CallbakcIdKeyFactory() {
                            @Override
                            public String getCallbackIdKey() {
                                // Returns the id the test sent last, so the response or timeout is
                                // keyed to that request.
                                return lastId;
                            }
                        })
                        .setRequestTimeout(500)
                        .build())
                .createConnection();
        EasySocket.getInstance().subscribeSocketAction(new SocketActionListener() {
            @Override
            public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
                frames.add(originReadData);
            }
        });
        EasySocket.getInstance().connect();
        server.setSoTimeout(5000);
        peer = server.accept();
        peer.setSoTimeout(5000);
        // Polls at most 100 times, 20 ms apart, so about 2 s.
        for (int i = 0; i < 100 && EasySocket.getInstance().getConnect().getConnectionStatus() != IConnectionManager.STATUS_CONNECTED; i++) {
            Thread.sleep(20);   // the client's side is connected a moment after the server's accept
        }
    }

    @After
    public void close() throws Exception {
        EasySocket.getInstance().destroyConnection();
        peer.close();
        server.close();
    }

    private static byte[] frame(int cmd, byte[] body) {
        // The head is 10 bytes: four fixed leading bytes, the command in bytes 4 and 5 and the
        // body length in bytes 6 and 7, both low byte first, with bytes 8 and 9 left zero. For cmd
        // 1000 (0x03E8), f[4] is 0xE8 and f[5] is 0x03.
        byte[] f = new byte[10 + body.length];
        f[0] = 0x74; f[1] = 0x45; f[2] = 0x6E; f[3] = 0x41;
        f[4] = (byte) cmd; f[5] = (byte) (cmd >> 8);
        f[6] = (byte) body.length; f[7] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, f, 10, body.length);
        return f;
    }

    private static byte[] concat(byte[]... parts) {
        // Each part is appended by growing the array; frames of 40010, 10 and 12 bytes join into
        // 40032 bytes.
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
    }

    private void write(byte[] bytes, int from, int to) throws Exception {
        OutputStream out = peer.getOutputStream();
        out.write(bytes, from, to - from);
        out.flush();
        // The pause gives the client time to read one slice before the next arrives, so the reads
        // split where the test places the cuts.
        Thread.sleep(100);
    }

    private OriginReadData nextFrame() throws InterruptedException {
        OriginReadData f = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull("no frame", f);
        return f;
    }

    @Test
    public void framesSplitAcrossReadsAreJoinedAndFramesInOneReadAreSplit() throws Exception {
        byte[] big = new byte[40000];   // length 0x9C40: more than a signed short holds
        Arrays.fill(big, (byte) 7);
        byte[] stream = concat(frame(1000, big), frame(7, new byte[0]), frame(2, "ok".getBytes("UTF-8")));
        // 40010, the offset where the first frame ends.
        int end1 = 10 + big.length;

        write(stream, 0, 4);                    // part of a head
        write(stream, 4, 20000);                // the rest of the head, part of the body
        write(stream, 20000, end1 + 10 + 3);  // the rest of the first frame, the second, 3 bytes of the third
        // The last 9 bytes, 40023 up to 40032, finish the third frame.
        write(stream, end1 + 13, stream.length);

        OriginReadData first = nextFrame();
        // The first frame's head comes back unchanged.
        assertArrayEquals(Arrays.copyOf(stream, 10), first.getHeaderData());
        assertArrayEquals(big, first.getBodyData());
        OriginReadData second = nextFrame();
        // Byte 4 holds the command's low byte, 7.
        assertEquals(7, second.getHeaderData()[4]);
        assertEquals(0, second.getBodyData().length);
        assertEquals("ok", nextFrame().getBodyString());
        // No extra frame is made from the leftover bytes.
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
    }

    private void sendCallbackMessage(String id, byte[] bytes) {
        SuperCallbackSender sender = new SuperCallbackSender() {
            @Override
            public byte[] pack() {
                return bytes;
            }
        };
        sender.setCallbackId(id);
        // Set before sending, so the key factory returns this id for the request.
        lastId = id;
        IConnectionManager connection = EasySocket.getInstance().upCallbackMessage(sender);
        // onError reports getCallbackId, which ties the timeout to this request's id.
        connection.onCallBack(new SimpleCallBack<OriginReadData>(id) {
            @Override
            public void onResponse(String callbackIdKey, OriginReadData data) {
                results.add(callbackIdKey + ":" + data.getBodyString());
            }

            @Override
            public void onError(Exception e) {
                results.add(getCallbackId() + ":" + e.getClass().getSimpleName());
            }
        });
    }

    /** Answers are routed by their id through TcpService (ImMessageTest); no IM request there goes unanswered. */
    @Test
    public void aRequestLeftUnansweredTimesOut() throws Exception {
        sendCallbackMessage("login1", frame(1, "login".getBytes("UTF-8")));

        // The server never answers, so after the 500 ms timeout the callback reports the id
        // together with RequestTimeOutException.
        assertEquals("login1:" + RequestTimeOutException.class.getSimpleName(), results.poll(5, TimeUnit.SECONDS));
    }
}
