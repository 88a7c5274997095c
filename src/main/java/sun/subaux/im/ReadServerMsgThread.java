/*
 * Runs a receive loop on the shared UdpClientSocket while bool is true. When the socket is missing
 * or not alive, it asks SockConnect to reconnect and retries at once with no wait. Any exception
 * is logged and reported through SockConnect.socketOut, and the loop goes on.
 */
package sun.subaux.im;

import sun.recover.log.Nlog;
import sun.subaux.im.login.SockConnect;

public class ReadServerMsgThread implements Runnable { //读取服务器信息

    public static ReadServerMsgThread readServerMsgThread = null;

    private volatile boolean bool = false;

    protected ReadServerMsgThread() {

    }

    public static ReadServerMsgThread getInstance() {
        if (readServerMsgThread == null)
            synchronized (ReadServerMsgThread.class) {
                return readServerMsgThread = new ReadServerMsgThread();
            }
        else return readServerMsgThread;
    }

    public boolean isBool() {
        return bool;
    }

    /**
     * Whatever value is passed, this drops the shared instance, the socket reference and
     * SockConnect and closes the socket, so the next getInstance builds a fresh object. Passing
     * false also ends run's loop at its next check.
     */
    public void setBool(boolean bool) {
        this.bool = bool;
        readServerMsgThread = null;
        mSocket = null;
        UdpClientSocket.getInstance().close();
        nSockConnectStutas = null;
        System.gc();
    }

    private UdpClientSocket mSocket = UdpClientSocket.getInstance();

    private HeadPojo getHeadPojo(byte[] headBytes) { //返回包头信息
        byte[] headInfo = new byte[57 + 10];
        // 1+1+1+1+4+4+37=49
        // 49+2+2+4+4=61

        System.arraycopy(headBytes, 0, headInfo, 0, 57 + 10);
        HeadPojo p = HeadPojo.getHeadPojo(headInfo,false);
        return p;
    }

    @Override
    public void run() {
        Nlog.show("------readsermsg:" + this.bool);
        // A second run on an instance whose flag is already true returns at once, so only one loop
        // runs per instance.
        if (bool) return;
        bool = true;
        while (bool) {
            try {
                if ((mSocket ==null) || !mSocket.isAlive()) {
                    Nlog.showImServer("Socket服务停止状态");
                    if (nSockConnectStutas != null) {
                        nSockConnectStutas.reConnect();
                    }
                    continue;
                }
                mSocket.receive();
            } catch (Exception e) {
                e.printStackTrace();
                if (nSockConnectStutas != null) {
                    nSockConnectStutas.socketOut();
                }
                Nlog.showImServer("im发生错误");
            }
        }
    }

    SockConnect nSockConnectStutas = new SockConnect();
}
