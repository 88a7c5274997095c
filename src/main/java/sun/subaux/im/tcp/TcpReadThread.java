/*
 * Runs a socket reading loop on a thread pool. While the running flag is set, it reads one framed
 * message at a time and hands the command and body to TcpInterface. A frame is a 10-byte header,
 * with the command in bytes 4–5 and the body length in bytes 6–7, followed by that many body
 * bytes. A closed stream, short read or I/O error stops the loop and asks TcpInterface to open a
 * new connection, while stop() ends it without reconnecting. The flag starts false, so
 * setRunning(true) is needed before the pool runs it.
 */
package sun.subaux.im.tcp;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import sun.recover.log.Nlog;
import sun.subaux.im.ParseTxtFromFile;

public class TcpReadThread implements Runnable {
    /**
     * volatile because stop() and reConnection() may clear the flag from other threads while run()
     * polls it.
     */
    private volatile boolean isRunning = false;
    private Socket socket;
    private InputStream is;
    private TcpInterface tcpInterface;

    TcpReadThread(Socket socket, InputStream is, TcpInterface tcpInterface) {
        this.socket = socket;
        this.is = is;
        this.tcpInterface = tcpInterface;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    @Override
    public void run() {
        // Each pass handles one frame. Once reConnection clears the flag, the loop exits and this
        // runnable is not reused.
        while (isRunning) {
            try {
                if (socket == null || !socket.isConnected()) {
                    Nlog.showImServer("Socket服务停止状态");
                    reConnection();
                } else {
                    receive();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Nlog.showImServer("im发生错误");
                reConnection();
            }
        }
    }

    public void receive() {
        try {
            // 阻塞读取，连接关闭时重连
            is = socket.getInputStream();
            // 读取10字节消息头
            byte[] head = new byte[10];
            int first;
            try {
                // The first byte is read alone so that a SocketTimeoutException before any data
                // just returns and the loop polls again. A timeout later in the frame lands in the
                // IOException handler below and reconnects, since SocketTimeoutException is an
                // IOException.
                first = is.read();
            } catch (SocketTimeoutException e) {
                return; // a timeout before any byte: the link is idle, not closed
            }
            head[0] = (byte) first;
            // A read of -1 means the peer closed the stream.
            if (first == -1 || !readFully(is, head, 1)) {
                reConnection();
                return;
            }
            final byte[] lengthbyte = new byte[2];
            final byte[] cmdbyte = new byte[2];
            System.arraycopy(head, 4, cmdbyte, 0, 2);
            System.arraycopy(head, 6, lengthbyte, 0, 2);
            // The mask keeps lengths up to 65535 positive; for example, bytes that parse to short
            // -1 give 65535.
            final int length = ParseTxtFromFile.lBytesToShort(lengthbyte) & 0xFFFF;
            short cmd = ParseTxtFromFile.lBytesToShort(cmdbyte);

            // A zero-length body is delivered as null rather than an empty array.
            if (length != 0) {
                byte[] bodys = new byte[length];
                // 读取消息体
                if (!readFully(is, bodys, 0)) {
                    reConnection();
                } else if (tcpInterface != null) {
                    tcpInterface.receive(cmd, bodys);
                }
            } else {
                if (tcpInterface != null) {
                    tcpInterface.receive(cmd, null);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // 重连
            reConnection();
        }
    }

    /** Reads buf full from off on; false when the stream ends first. */
    public static boolean readFully(InputStream in, byte[] buf, int off) throws IOException {
        // Loops because read may return fewer bytes than asked for. For example, the header read
        // with off 1 still needs 9 bytes, which may arrive over several reads.
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n == -1) {
                return false;
            }
            off += n;
        }
        return true;
    }

    public void reConnection() {
        // The guard makes reconnection fire once per reader; later calls find the flag cleared and
        // do nothing.
        if (this.isRunning) {
            this.setRunning(false);
            ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);

            if (tcpInterface != null) {
                tcpInterface.startConnection();
            }

        }
    }

    /**
     * Unlike reConnection, this does not call startConnection, so the link stays down.
     */
    public void stop() {
        this.setRunning(false);
        ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);
    }
}
