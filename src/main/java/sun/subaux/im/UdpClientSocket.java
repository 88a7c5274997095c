package sun.subaux.im;

import android.os.SystemClock;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import sun.recover.im.SunApp;
import sun.recover.log.Nlog;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.login.SockConnect;
import sun.subaux.im.tcp.TcpReadThread;
import sun.subaux.oknet.util.LogUtils;

/**
 * Holds one TCP connection to the IM server, shared through getInstance. Writes go through a
 * single-thread pool, and closing is posted to the app handler.
 */
public class UdpClientSocket {
    private static final String TAG = "UdpClientSocket";
    private static UdpClientSocket clientSocket;
    private Socket socket = null;
    private OutputStream os = null;
    private InputStream is = null;
    String name;
    String pass;
    private int connetctTime = 10 * 1000;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static UdpClientSocket getInstance() {
        if (clientSocket == null)
            synchronized (UdpClientSocket.class) {
                if (clientSocket == null)
                    clientSocket = new UdpClientSocket();
            }
        return clientSocket;
    }

    /**
     * Any existing socket is closed first, and the call waits 3 s before dialling again. Login is
     * sent only after both streams are set. On any failure during connect or option setup the
     * method tries again. The retry finds the failed socket still set, so each attempt also
     * waits 3 s.
     */
    public void startConnection() {
        while (true) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
                SystemClock.sleep(3000);
            }
            socket = new Socket();
            try {
                socket.connect(new InetSocketAddress("im.server.example", 8851), connetctTime);
                socket.setTcpNoDelay(true);
                socket.setSoLinger(true, 30);
                socket.setSendBufferSize(2048);
                socket.setReceiveBufferSize(2048);
                socket.setReuseAddress(true);
                // A blocking read gives up after 3 s with SocketTimeoutException.
                socket.setSoTimeout(3000);
                if (socket.isConnected()) {
                    os = socket.getOutputStream();
                    is = socket.getInputStream();
                    SockConnect.imLogin(getName(), getPass());
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // retry until connected
            }
        }
    }

    public void setSoTimeout(int i) {
        try {
            socket.setSoTimeout(i);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public int getSoTimeout() throws Exception {
        return socket.getSoTimeout();
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * 发送信息
     */
    public final synchronized void send(byte[] bytes) throws IOException {
        // With no stream this call first reconnects, which blocks the caller while it holds the
        // lock, and then sends.
        if (socket == null || os == null) {
            startConnection();
            Nlog.show(" find socket null");
        }
        // A single-thread pool keeps writes in the order they were submitted. A write error closes
        // the socket.
        ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (os != null) {
                        os.write(bytes);
                        os.flush();
                    } else {
                        close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    close();
                }

            }
        });


    }


    /**
     * 发送信息
     */
    public final synchronized void send(byte[] head, byte[] body) {
        LogUtils.e(TAG,"--------------向服务端发送数据-----");
        // As in the one-argument send, with no stream a reconnect runs before the data is sent.
        if (socket == null || os == null) {
            startConnection();
        }
        // Head and body are written in one task, so no other send can land between them.
        ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (os != null) {
                        os.write(head);
                        os.write(body);
                        os.flush();
                    } else {
                        close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    close();
                }
            }
        });
    }

    public void delBytes(byte[] bytes) {
        if (bytes == null)
            return;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }

    }

    /**
     * The frame header is 10 bytes. The message id is at offsets 4-5 and the body length at 6-7,
     * both decoded by lBytesToShort. A read waits at most the 3 s read timeout for a frame; the end
     * of the stream closes the socket, so isAlive turns false and the reader reconnects.
     */
    public void receive() {
        byte btValue[] = new byte[10];
        try {
            if (TcpReadThread.readFully(is, btValue, 0)) {
                byte[] dataLen = new byte[2];
                byte[] msgID = new byte[2];
                System.arraycopy(btValue, 4, msgID, 0, 2);
                System.arraycopy(btValue, 6, dataLen, 0, 2);
                int lendata = ParseTxtFromFile.lBytesToShort(dataLen) & 0xFFFF;
                short msgids = ParseTxtFromFile.lBytesToShort(msgID);
                // A length of 0 means a header-only frame, and such frames are not passed to
                // ServerRxMsg.
                if (lendata != 0) {
                    byte[] datas = new byte[lendata];
                    if (!TcpReadThread.readFully(is, datas, 0)) {
                        close();
                        return;
                    }
                    ServerRxMsg.parse(msgids, null, datas);
                }
            } else {
                close();
            }
        } catch (SocketTimeoutException e) {
            // No frame within the read timeout; the link may still be up.
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * The close runs later on the app handler thread, so socket may still be set when this method
     * returns.
     */
    public void close() {
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    public boolean isAlive() {
        // Socket.isConnected stays true once a socket has connected, even after close. This check
        // therefore does not detect a dropped link.
        return socket != null && socket.isConnected();
    }

    /**
     * 发送紧急数据
     * <p>
     * 用于检查socket连接是否连接
     */
    public boolean isConnection() {
        if (socket == null)
            return false;
        try {
            // Sends one byte of TCP urgent data as a probe. If that fails the link is treated as
            // gone and the socket is closed.
            socket.sendUrgentData(0xFF);
            return true;
        } catch (IOException ex) {
            LogUtils.e(TAG,"socket:" + ex.getMessage());
            ex.printStackTrace();
            // 关闭当前socket
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 用于检查socket连接是否连接
     */
    public boolean isConnect() {
        if (socket == null)
            return false;
        return socket.isConnected();

    }


    public static void main(String[] args) throws Exception {

    }

}
