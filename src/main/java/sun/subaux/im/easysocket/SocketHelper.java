/*
 * Wraps the EasySocket singleton for the IM connection. initSocket must run first: initEasySocket
 * builds options with the host, port, a callback-id key factory and a 30 s heartbeat, then creates
 * the connection, and only after that do subscribing and connecting take effect. Outgoing data
 * goes either as raw bytes through upBytes or as a CallbackSender, whose callback id ties the
 * server's reply to an OnMsgCallListener. If a raw send throws, the bytes go to ServiceHandler,
 * which starts the socket service with them.
 */
package sun.subaux.im.easysocket;

import android.app.Dialog;
import android.content.Context;

import com.selvino.proto.ImCmd;

import sun.recover.im.SunApp;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.MaterialDialogUtil;
import sun.recover.utils.SPFUtil;
import sun.socketlib.EasySocket;
import sun.socketlib.callback.ProgressDialogCallBack;
import sun.socketlib.callback.SimpleCallBack;
import sun.socketlib.config.EasySocketOptions;
import sun.socketlib.connection.heartbeat.HeartManager;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.SocketAddress;
import sun.socketlib.entity.basemsg.ISender;
import sun.socketlib.interfaces.callback.IProgressDialog;
import sun.socketlib.interfaces.conn.IConnectionManager;
import sun.socketlib.interfaces.conn.ISocketActionListener;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.msg.ImHead;

public class SocketHelper {
    private static SocketHelper clientSocket;
    /**
     * Created only in initEasySocket, so non-null means options were set; sendCallbackMsg
     * overwrites its key on each call.
     */
    private CallbackIdKeyFactoryImpl callbackIdKeyFactory;

    /**
     * Double-checked so that only one instance is created even when threads race on the first
     * call.
     */
    public static SocketHelper getInstance() {
        if (clientSocket == null)
            synchronized (SocketHelper.class) {
                if (clientSocket == null)
                    clientSocket = new SocketHelper();
            }
        return clientSocket;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private SocketHelper() {
    }

    /**
     * The order matters: subscribeAction ignores the listener until initEasySocket has made the
     * factory, and connect needs the connection it creates. Always returns true.
     */
    public boolean initSocket(ISocketActionListener iSocketActionListener, String host, int port) {
        LogUtil.e("初始化socket->ip:" + host + ",port:" + port);
        initEasySocket(host, port); //连接信息
        SocketHelper.getInstance().subscribeAction(iSocketActionListener); //监听信息
        startConnect(); //开启socket 连接
        return true;
    }

    public void subscribeAction(ISocketActionListener iSocketActionListener) {
        // Subscription is skipped silently before initialization.
        if (callbackIdKeyFactory != null) {
            EasySocket.getInstance().subscribeSocketAction(iSocketActionListener);
        }
    }

    public void startConnect() {
        EasySocket.getInstance().connect();
    }

    public void disconnect() {
        // Only asks EasySocket to disconnect when a connection exists.
        if (EasySocket.getInstance().getConnect() != null) {
            EasySocket.getInstance().disconnect(false);
        }
    }

    /**
     * Without a listener, the bytes are sent with no reply tracking. With one, they go through
     * sendCallbackMsg with no dialog and the id "login" plus the current milliseconds, for example
     * "login123456".
     */
    public void sendBytes(byte[] bytes, OnMsgCallListener onMsgCallListener) {
        if (onMsgCallListener == null) {
            try {
                EasySocket.getInstance().upBytes(bytes);
            } catch (Exception e) {
                LogUtil.e("socket被回收，重新创建然后连接并启动心跳");
                // On any exception the bytes are not lost: they go to the service along with the
                // saved connection type.
                ServiceHandler.me().startService(SunApp.sunApp, SPFUtil.getInstance().getSocketConnectType(), bytes);
            }
        } else {
            getInstance().sendCallbackMsg(SunApp.sunApp, bytes, "login" + System.currentTimeMillis(),
                    false, "", onMsgCallListener);
        }
    }

    public void sendObj(ISender iSender) {
        EasySocket.getInstance().upObject(iSender);
    }

    public void destroy() {
        EasySocket.getInstance().destroyConnection();
    }

    /**
     * Synchronized so that setting the factory key and sending the callback message are not
     * interleaved with another call.
     */
    public synchronized void sendCallbackMsg(Context context, byte[] bytes, String callbackId, boolean showProgres,
                                             String progresDsp, OnMsgCallListener onMsgCallListener) {
        LogUtil.e("socket发送回调消息");
        final CallbackSender callbackSender = new CallbackSender(bytes);
        callbackSender.setMsgId("callback_msg");
        callbackSender.setFrom("我来自android");
        callbackSender.setCallbackId(callbackId);
        if (callbackIdKeyFactory != null) {
            // The factory key only changes after initEasySocket has run; before that the sender
            // still carries its own callback id.
            callbackIdKeyFactory.setCallBackIdKey(callbackId);
        }
        IConnectionManager iConnectionManager = EasySocket.getInstance().upCallbackMessage(callbackSender);
        // When no connection manager comes back, no callback is registered and the listener is
        // never called.
        if (iConnectionManager == null) {
            LogUtil.e("IConnectionManager is null");
            return;
        }
        // The two branches differ only in the progress dialog; both pass results and errors on to
        // the listener.
        if (showProgres) {
            IProgressDialog iProgressDialog = new IProgressDialog() {
                @Override
                public Dialog getDialog() {
                    return MaterialDialogUtil.Companion.me().getProgressMaterialDialog(context, progresDsp, false);
                }
            };
            iConnectionManager.onCallBack(new ProgressDialogCallBack<OriginReadData>(iProgressDialog, true, true, callbackSender.getCallbackId()) {
                @Override
                public void onResponse(String callbackIdKey, OriginReadData originReadData) {
                    LogUtil.d("回调消息=" + originReadData.toString() + ",callbackIdKey:" + callbackIdKey);
                    if (onMsgCallListener != null) {
                        onMsgCallListener.onResponse(callbackIdKey, originReadData);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The base class handles the error before the listener sees it.
                    super.onError(e);
                    e.printStackTrace();
                    if (onMsgCallListener != null) {
                        // Errors carry the callback's own id, while onResponse passes on the key
                        // the library supplies.
                        onMsgCallListener.onError(getCallbackId(), e);
                    }
                }
            });
        } else {
            iConnectionManager.onCallBack(new SimpleCallBack<OriginReadData>(callbackSender.getCallbackId()) {
                @Override
                public void onResponse(String callbackIdKey, OriginReadData originReadData) {
                    LogUtil.d("回调消息=" + originReadData.toString());
                    if (onMsgCallListener != null) {
                        onMsgCallListener.onResponse(callbackIdKey, originReadData);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    e.printStackTrace();
                    if (onMsgCallListener != null) {
                        onMsgCallListener.onError(getCallbackId(), e);
                    }
                }
            });
        }
    }


    public void startHeartbeat() {
        try {
            // A ping frame from ImHead with the IM_PING command and a zero length, so it carries
            // no body.
            byte[] bytes1 = ImHead.getHeadMessageBytes((short) ImCmd.IM_MSG_CMD.IM_PING.getNumber(), (short) 0);
            final ClientHeartBeat clientHeartBeat = new ClientHeartBeat(bytes1);
            clientHeartBeat.setMsgId("heart_beat");
            clientHeartBeat.setFrom("client");
            EasySocket.getInstance().startHeartBeat(clientHeartBeat, new HeartManager.HeartbeatListener() {
                @Override
                public boolean isServerHeartbeat(OriginReadData originReadData) {
                    LogUtil.d("收到服务器心跳");
                    return true;
                }
            });
        } catch (Exception e) {
            // On failure the stack trace is printed and no heartbeat is started.
            e.printStackTrace();
        }
    }


    private void initEasySocket(String host, int port) {
        // Each call makes a new factory and replaces the one set by any earlier call.
        callbackIdKeyFactory = new CallbackIdKeyFactoryImpl();
        EasySocketOptions options = new EasySocketOptions.Builder()
                // 主机地址
                .setSocketAddress(new SocketAddress(host, port))
                // 回调id Key的工厂
                .setCallbackIdKeyFactory(callbackIdKeyFactory)
                // 设置心跳间隔
                .setHeartbeatFreq(30000L)
                .build();
        EasySocket.getInstance()
                .options(options)
                // 创建连接
                .createConnection();
    }
}
