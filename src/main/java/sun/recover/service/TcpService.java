/*
 * Started service that owns the IM socket connection and routes incoming packets. onStartCommand
 * records the requested connect type in both the field and SPFUtil. Depending on the current
 * connection state, it then reinitialises the socket, drops the existing connection, or logs in
 * directly. Login responses and pongs are parsed on the socket callback. Every other packet goes
 * into msgQueue, where a DispatchMsgThread on a ThreadManager pool takes and parses them one at a
 * time. onDestroy resets the stored type, stops the worker and tears down the socket helper.
 */
package sun.recover.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvino.proto.ImCmd;
import com.transsion.imwav.R;

import java.util.concurrent.LinkedBlockingDeque;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.ThreadManager;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.DebugUtil;
import sun.recover.utils.SPFUtil;
import sun.socketlib.EasySocket;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;
import sun.socketlib.interfaces.conn.ISocketActionListener;
import sun.socketlib.interfaces.conn.SocketActionListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.tcp.TcpMsgHandler;
import sun.subaux.oknet.util.LogUtils;

public class TcpService extends Service {
    /**
     * These three values are the connect types stored in SPFUtil. socketServiceLogin acts only on
     * 1 and 2.
     */
    public static final int SOCKET_CONNECT = 0;
    public static final int SOCKET_CONNECT_CALL_RELOGIN = 2;
    public static final int SOCKET_CONNECT_START_LOGIN = 1;
    private static final String TAG = "TcpService";
    /**
     * Static running count of queued packets, used only in the log line.
     */
    static int count;
    /**
     * Starts from the persisted type, so a recreated service resumes with the last value stored.
     */
    private int type = SPFUtil.getInstance().getSocketConnectType();
    private byte[] content;
    /**
     * A LinkedBlockingDeque created without a capacity is bounded only by Integer.MAX_VALUE, so
     * put does not wait for space here.
     */
    private LinkedBlockingDeque<OriginReadData> msgQueue = new LinkedBlockingDeque<>();
    private DispatchMsgThread dispatchMsgThread;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e(TAG, "onCreate");
        // The worker is started before any command arrives, so packets can be queued as soon as
        // the socket delivers them.
        startDispatchThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without extras leaves the type and connection untouched and only returns the
        // restart mode.
        if (intent != null && intent.getExtras() != null) {
            // A missing "type" extra defaults to 0 (SOCKET_CONNECT). It is persisted right away,
            // because socketServiceLogin reads the type back from SPFUtil.
            type = intent.getIntExtra("type", 0);
            SPFUtil.getInstance().setSocketConnectType(type);
            LogUtils.e("onStartCommand->type" + type);
            content = intent.getByteArrayExtra("content");
            // Reinitialising is triggered by a missing connection, status 0, or missing options.
            // Status 3 or 1 takes the disconnect branch. Any other status goes straight to login.
            if (EasySocket.getInstance().getConnect() == null
                    || EasySocket.getInstance().getConnect().getConnectionStatus() == 0
                    || EasySocket.getInstance().getOptionSet() == null) {
                LogUtils.e("Socket 重新初始化");
                //首次初次化连接服务器
                EasySocket.getInstance().destroyConnection();
                SocketHelper.getInstance().initSocket(socketActionListener, "im.server.example", 8851);
                EventBean.sendRefreshUIEvent(SunApp.sunApp.getString(R.string.refresh_ui_event_show_loading_bar));
            } else if (EasySocket.getInstance().getConnect().getConnectionStatus() == 3
                    || EasySocket.getInstance().getConnect().getConnectionStatus() == 1) {
                LogUtils.e("Socket getConnectionStatus:" + EasySocket.getInstance().getConnect().getConnectionStatus());
                EasySocket.getInstance().disconnect(new Boolean(true));
                EventBean.sendRefreshUIEvent(SunApp.sunApp.getString(R.string.refresh_ui_event_show_loading_bar));
            } else {
                LogUtils.e("Socket 登录操作");
                // The stored type was just set from this intent, so the login path follows the
                // caller's request.
                socketServiceLogin();
            }
        }

        return START_REDELIVER_INTENT; // 服务被杀后重启，并重新传递最后一次的intent
    }

    private ISocketActionListener socketActionListener = new SocketActionListener() {
        @Override
        public void onSocketConnSuccess(SocketAddress socketAddress) {
            super.onSocketConnSuccess(socketAddress);
            LogUtils.d("socket连接成功");
            // A user who is already logged in is logged in again with the background flags.
            // Otherwise the loading bar is hidden and the stored type picks the path, which does
            // nothing for type 0.
            if (USerUtils.getLoginStatus()) {
                LogUtils.e("socket登录4");
                TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, SunApp.getResourceString(R.string.tcp_backend_login));
            } else {
                EventBean.sendRefreshUIEvent(SunApp.sunApp.getString(R.string.refresh_ui_event_hide_loading_bar));
                socketServiceLogin();
            }
        }

        @Override
        public void onSocketConnFail(final SocketAddress socketAddress, final Boolean isNeedReconnect) {
            super.onSocketConnFail(socketAddress, isNeedReconnect);
            LogUtils.d("socket连接被断开");
        }


        @Override
        public void onSocketDisconnect(SocketAddress socketAddress, final Boolean isNeedReconnect) {
            super.onSocketDisconnect(socketAddress, isNeedReconnect);
            LogUtils.d("socket断开连接，是否需要重连：" + isNeedReconnect);
        }


        @Override
        public void onSocketResponse(SocketAddress socketAddress, OriginReadData originReadData) {
            super.onSocketResponse(socketAddress, originReadData);
            DebugUtil.debugPackage(originReadData.getHeaderData());
            // Restarts the worker if it has stopped, so queued packets are always consumed.
            startDispatchThread();
            short headCmd = ServerRxMsg.getHeadCmd(originReadData.getHeaderData());
            // After a login response, type 1 becomes 2 and 2 is stored. Any later reconnect then
            // takes the relogin branch in socketServiceLogin.
            if (headCmd == ImCmd.IM_MSG_CMD.IM_RSP_LOGIN_VALUE) {
                if (type == SOCKET_CONNECT_START_LOGIN) {
                    type = SOCKET_CONNECT_CALL_RELOGIN;
                }
                SPFUtil.getInstance().setSocketConnectType(SOCKET_CONNECT_CALL_RELOGIN);
                LogUtils.e("receive msg -------------- cmdType: " + headCmd);
                // Login responses and pongs are parsed directly on the socket callback, so they
                // are not delayed behind packets waiting in the queue.
                ServerRxMsg.parse(headCmd, originReadData.getHeaderData(), originReadData.getBodyData());
            } else if (headCmd == ImCmd.IM_MSG_CMD.IM_PONG_VALUE) {
                ServerRxMsg.parse(headCmd, originReadData.getHeaderData(), originReadData.getBodyData());
            } else {
                //将收到的数据包放入缓冲队列
                try {
                    count++;
                    LogUtils.d("将接受的数据包压入缓冲区. 第: " + count + "个");
                    // Other packets are handed to DispatchMsgThread, which parses them in arrival
                    // order.
                    msgQueue.put(originReadData);
                } catch (InterruptedException e) {
                    LogUtils.d("将接受的数据包压入缓冲队列时被阻塞，队列满了，无法处理");
                }
            }
        }

    };


    /**
     * Picks the login call from the persisted type. For type 1, if the top activity is LoginPass,
     * that activity is passed with the (false, true) flags. Otherwise, and for type 2, the
     * application context is used with (true, false). Any other value does nothing.
     */
    public void socketServiceLogin() {
        switch (SPFUtil.getInstance().getSocketConnectType()) {
            case SOCKET_CONNECT_START_LOGIN:
                LogUtils.d("socket 登录服务器");
                if (BaseStack.newIntance().currentActivity() instanceof LoginPass) {
                    LogUtils.e("socket登录方式->账号密码登录");
                    TcpMsgHandler.imLogin(BaseStack.newIntance().currentActivity(), USerUtils.getLoginName(), USerUtils.getLoginPass(), false, true, SunApp.getResourceString(R.string.tcp_backend_login));
                } else {
                    LogUtils.e("socket登录方式->启动页登录");
                    TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, SunApp.getResourceString(R.string.tcp_backend_login));
                }
                break;
            case SOCKET_CONNECT_CALL_RELOGIN:
                LogUtils.e("socket登录方式->重连登录");
                TcpMsgHandler.imLogin(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass(), true, false, SunApp.getResourceString(R.string.tcp_backend_login));
                break;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        com.transsion.tslog.LogUtils.e(TAG, "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG + " onDestroy");
        // The stored type is reset to 0 so the next start does not take a login path it was not
        // asked for.
        type = 0;
        SPFUtil.getInstance().setSocketConnectType(type);
        stopDispatchThread();
        SocketHelper.getInstance().destroy();
        super.onDestroy();
    }


    /**
     * 开启分发消息的线程
     */
    public void startDispatchThread() {
        // Creates a new worker only if none is running; the running flag is volatile, so a
        // change to it is seen by other threads.
        if (null == dispatchMsgThread || !dispatchMsgThread.isRunning()) {
            dispatchMsgThread = new DispatchMsgThread();
            // The worker is submitted as a Runnable to a ThreadManager pool rather than started as
            // its own Thread.
            ThreadManager.getInstance().createSinglePool().execute(dispatchMsgThread);
        }
    }

    public void stopDispatchThread() {
        if (null != dispatchMsgThread) {
            // Clearing the flag alone does not wake a worker blocked in take, so the worker thread
            // is also interrupted.
            dispatchMsgThread.setRunning(false);
            // worker is null until run begins. In that case clearing the flag is enough, because
            // the loop then exits before its first take.
            Thread worker = dispatchMsgThread.worker;
            if (worker != null) {
                worker.interrupt();
            }
            // Dropping the reference lets a later startDispatchThread create a fresh worker.
            dispatchMsgThread = null;
        }
    }

    /**
     * Although it extends Thread, it runs as a Runnable inside a pool. worker captures the pool
     * thread actually executing run, so stopDispatchThread can interrupt it.
     */
    public class DispatchMsgThread extends Thread {
        private volatile boolean isRunning = false;
        private volatile Thread worker;

        public DispatchMsgThread() {
            isRunning = true;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean running) {
            isRunning = running;
        }

        @Override
        public void run() {
            super.run();
            // This is recorded before the loop so that an interrupt from stopDispatchThread
            // reaches the thread blocked in take.
            worker = Thread.currentThread();
            while (isRunning) {
                try {
                    //线程会阻塞在这里等待接收消息
                    OriginReadData originReadData = msgQueue.take();
                    short cmdType = ServerRxMsg.getHeadCmd(originReadData.getHeaderData());
                    ServerRxMsg.parse(cmdType, originReadData.getHeaderData(), originReadData.getBodyData());
                } catch (InterruptedException e) {
                    LogUtils.d("阻塞读取接收数据的缓冲区数据失败");
                } catch (RuntimeException e) {
                    LogUtils.e("dispatch msg failed: " + e);
                }
            }
        }
    }


    /**
     * Nested service that uses the default start behaviour and returns null from onBind, so it
     * cannot be bound.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }




}
