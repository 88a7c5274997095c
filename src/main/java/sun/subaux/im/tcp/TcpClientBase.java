/*
 * Keeps one TCP connection to the chat server through a lazily created singleton, writes framed
 * byte data over it, and passes received commands on to ServerRxMsg.parse. startConnection stops
 * any earlier read thread, closes the old socket, connects, and starts a TcpReadThread on a pool,
 * built from the socket, the input stream and this client. Writes run on a single-thread pool, and
 * a missing stream or a failed write starts a new connection. sendAck also arms a CountDownHandler
 * timer, which receive stops when the expected command arrives.
 */
package sun.subaux.im.tcp;

import android.os.SystemClock;

import eltenor.tenet.com.testapp.utils.pool.ThreadPoolFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import sun.recover.utils.DataFormatUtil;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.oknet.util.LogUtils;

public class TcpClientBase implements TcpInterface {
    private static final String TAG = "TcpClientBase";
    private Socket socket = null;

    private OutputStream os = null;
    private InputStream is = null;
    private int ackCmd;
    private TcpReadThread tcpReadThread;
    private static TcpClientBase clientSocket = null;
    /**
     * Connect timeout in milliseconds, which is 10 seconds.
     */
    private int connetctTime = 1000 * 10;
    /**
     * Guards startConnection against concurrent entry; the finally block clears it once an attempt
     * ends, whether that attempt connected or failed.
     */
    private volatile boolean isConnection = false;


    private TcpClientBase() {


    }


    /**
     * Lazily creates the single instance, taking the class lock only while the instance is still
     * null.
     */
    public static TcpClientBase getInstance() {
        if (clientSocket == null) {
            synchronized (TcpClientBase.class) {
                if (clientSocket == null) {
                    clientSocket = new TcpClientBase();
                }
            }
        }
        return clientSocket;
    }


    @Override
    public void startConnection() {
        // Only one caller can be connecting at a time; a second caller returns immediately while
        // isConnection is true.
        synchronized (this) {
            if (isConnection) {
                return;
            }
            isConnection = true;
        }
        if (tcpReadThread != null) {
            tcpReadThread.stop();
            ThreadPoolFactory.Companion.me().getDefaultThreadPool().remove(tcpReadThread);
            tcpReadThread = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            // Waits 3 seconds after closing an old socket before reconnecting; the first
            // connection does not wait.
            SystemClock.sleep(3000);
        }

        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("msg.chat-host.example", 8851), connetctTime);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 30);
            socket.setSendBufferSize(2048);
            socket.setReceiveBufferSize(2048);
            socket.setReuseAddress(true);
            // Reads block for at most 3 seconds before a SocketTimeoutException is thrown to the
            // reading code.
            socket.setSoTimeout(3 * 1000);

            if (socket.isConnected()) {
                os = socket.getOutputStream();
                is = socket.getInputStream();


                tcpReadThread = new TcpReadThread(socket, is, this);
                tcpReadThread.setRunning(true);
                ThreadPoolFactory.Companion.me().getDefaultThreadPool().execute(tcpReadThread);
            } else {
                isConnection = false;
                // On failure the flag is cleared and startConnection is called recursively, so
                // attempts repeat until one connects. Each failed attempt can take up to the
                // 10-second connect timeout plus the 3-second wait.
                startConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isConnection = false;
            startConnection();
        }finally {
            isConnection = false;
        }


    }

    /**
     * Closes only the socket; destory is what also closes the streams.
     */
    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reConnection() {
        close();
        startConnection();
    }

    @Override
    public void destory() {
        // Cancels any pending ACK timer and asks the read thread to stop before the socket and
        // streams are closed.
        CountDownHandler.getInstance().closeCountDown();
        if (tcpReadThread != null) {
            tcpReadThread.setRunning(false);
        }
        close();
        try {

            if (os != null) {
                os.close();
                os = null;
            }
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(final byte[] head, final byte[] body) {
        LogUtils.e(TAG, "--------------向服务端发送数据-----" + DataFormatUtil.bytesToHexString(head));
        if (socket != null && os != null) {
            // os is checked again inside the task because destory can clear it between submission
            // and run.
            ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (os != null) {
                            os.write(head);
                            if (null != body) {
                                os.write(body);
                            }
                            os.flush();
                        } else {
                            startConnection();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        startConnection();

                    }
                }
            });
        } else {
            startConnection();
        }

    }

    @Override
    public void receive(short cmd, byte[] body) {
        // An ackCmd of 0 means no ACK is expected; a matching command cancels the timer started in
        // sendAck.
        if (ackCmd != 0 && ackCmd == cmd) {
            CountDownHandler.getInstance().closeCountDown();
        }
        ServerRxMsg.parse(cmd, null, body);
    }

    public boolean isAlive() {
        return socket != null && socket.isConnected();
    }

    /**
     * Probes the link by sending one urgent byte. An IOException closes the socket and yields
     * false, while a socket that accepts the byte yields true.
     */
    public boolean isConnection() {
        if (socket == null) {
            return false;
        }
        try {

            socket.sendUrgentData(0xFF);
        } catch (IOException ex) {
            LogUtils.e(TAG, "socket:" + ex.getMessage());
            ex.printStackTrace();
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    public void sendAck(final byte[] head, final byte[] body, int ackCmd, int delay, CountDownHandler.TimeFinishListener endTimeListener) {
        LogUtils.e(TAG, "--------------向服务端发送数据ACK-----" + DataFormatUtil.bytesToHexString(head));

        if (socket != null && os != null) {
            // The ACK command is recorded and the timer started before the write is queued, so the
            // delay also covers time spent waiting in the pool.
            this.ackCmd = ackCmd;
            CountDownHandler.getInstance().startTime(delay, endTimeListener);
            ThreadPoolFactory.Companion.me().getSingleThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (os != null) {
                            os.write(head);
                            if (null != body) {
                                os.write(body);
                            }
                            os.flush();
                        } else {
                            startConnection();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        startConnection();


                    }
                }
            });
        } else {
            startConnection();
        }


    }


}
