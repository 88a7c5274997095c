/*
 * Reads framed IM messages from a TCP socket on a pooled thread and hands each command and body to
 * a TcpInterface. run loops while isRunning, calling receive when the socket is connected and
 * reConnection otherwise or after any exception. Each frame is a 10-byte header, with the command
 * at bytes 4-5 and the body length at bytes 6-7, followed by that many body bytes.
 */
package sun.subaux.im.tcp;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import sun.recover.log.Nlog;
import sun.subaux.im.ParseTxtFromFile;

public class TcpReadThread implements Runnable {
    /**
     * Must be set true with setRunning before run starts, otherwise the loop exits at once;
     * reConnection and stop clear it.
     */
    private boolean isRunning = false;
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
            // 没有可读数据时直接返回
            if (socket.getInputStream().available() == 0)
                return;

            is = socket.getInputStream();
            // 读取10字节消息头
            byte[] head = new byte[10];
            // If the stream ends mid-header, the partial header is dropped and the method returns
            // without reconnecting.
            if (!readFully(is, head)) {
                return;
            }
            final byte[] lengthbyte = new byte[2];
            final byte[] cmdbyte = new byte[2];
            System.arraycopy(head, 4, cmdbyte, 0, 2);
            System.arraycopy(head, 6, lengthbyte, 0, 2);
            // Masking with 0xFFFF reads the length as unsigned, so a body can be 0 to 65535 bytes
            // instead of going negative.
            final int length = ParseTxtFromFile.lBytesToShort(lengthbyte) & 0xFFFF;
            short cmd = ParseTxtFromFile.lBytesToShort(cmdbyte);

            if (length != 0) {
                byte[] bodys = new byte[length];
                // 读取消息体
                if (readFully(is, bodys) && tcpInterface != null) {
                    tcpInterface.receive(cmd, bodys);
                }
            } else {
                // A length of 0 means a header-only frame, delivered with a null body.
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

    /**
     * InputStream.read may return fewer bytes than asked, so this loops until buf is full; it
     * returns false at end of stream.
     */
    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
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
        // The isRunning guard lets a running reader reconnect only once: the loop ends after this
        // pass and startConnection is asked for a new connection.
        if (this.isRunning) {
            this.setRunning(false);
            ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);

            if (tcpInterface != null) {
                tcpInterface.startConnection();
            }

        }
    }

    /**
     * Stops the loop without reconnecting; the loop ends after its current pass.
     */
    public void stop() {
        this.setRunning(false);
        ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(this);
    }
}
