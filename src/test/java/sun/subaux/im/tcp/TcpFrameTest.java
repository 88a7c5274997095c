/*
 * Checks how TcpReadThread turns bytes on a socket back into a command and a body. Before each
 * test a loopback server socket is opened, and its accepted peer writes raw ImHead frames. The
 * client end is wrapped in a TcpReadThread whose callback only records each receive(cmd, data) in
 * cmds and bodies. deliver writes one frame, waits for bytes and calls receive() once on the test
 * thread, so the lists can be checked right after.
 */
package sun.subaux.im.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.subaux.im.msg.ImHead;

/**
 * The IM frame (ImHead: magic, cmd and body length, little-endian, then the body) as TcpReadThread
 * reads it back from the socket; the head the client writes goes through TcpService to the IM server
 * in ImConnectionTest and ImMessageTest.
 */
@RunWith(AppTestRunner.class)
public class TcpFrameTest {
    private ServerSocket server;
    private Socket client;
    private Socket peer;
    private final List<Short> cmds = new ArrayList<>();
    private final List<byte[]> bodies = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        server = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        client = new Socket("localhost", server.getLocalPort());
        // The client constructor has already connected, so accept takes the queued connection
        // without blocking.
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        client.close();
        peer.close();
        server.close();
    }

    private TcpReadThread reader() {
        return new TcpReadThread(client, null, new TcpInterface() {
            @Override public void startConnection() { }
            @Override public void send(byte[] head, byte[] body) { }
            @Override public void receive(short cmd, byte[] data) {
                cmds.add(cmd);
                bodies.add(data);
            }
            @Override public void close() { }
            @Override public void reConnection() { }
            @Override public void destory() { }
        });
    }

    /** Sends head and body from the server's side, then lets the reader take one frame. */
    private void deliver(TcpReadThread reader, byte[] head, byte[] body) throws Exception {
        OutputStream out = peer.getOutputStream();
        out.write(head);
        out.write(body);
        out.flush();
        long end = System.currentTimeMillis() + 5000;
        // Polls every 5 ms until at least one byte is readable or 5000 ms have passed.
        while (client.getInputStream().available() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        reader.receive();
    }

    @Test
    public void aBodyOver32767BytesAndAnEmptyBodyAreBothRead() throws Exception {
        TcpReadThread reader = reader();
        byte[] big = new byte[40000];
        Arrays.fill(big, (byte) 7);
        // With a different last byte, a read that drops or shifts bytes fails assertArrayEquals.
        big[39999] = 9;
        // (short) 40000 is -25536, so the head carries 0x9C40, and the reader must read the length
        // as unsigned to get 40000 back.
        deliver(reader, ImHead.getHeadMessageBytes((short) 1000, (short) big.length), big);
        deliver(reader, ImHead.getHeadMessageBytes((short) 4, (short) 0), new byte[0]);

        assertEquals(Arrays.asList((short) 1000, (short) 4), cmds);
        assertArrayEquals(big, bodies.get(0));
        // An empty body is expected to reach receive as null, not as a zero-length array.
        assertNull(bodies.get(1));
    }
}
