/*
 * Builds and sends the client's IM requests. Each method serializes a protobuf message and puts an
 * ImHead header in front of it, carrying a command number and the body length, then writes the
 * whole frame to a socket. Offline-message and logout requests go through SocketHelper without
 * waiting for a reply. The heartbeat goes through TcpClientBase and waits for a pong command.
 * imLogin sends with a response callback and retries, while login writes straight to BackendSocket
 * with no reply handling. Both login paths store the username and password in USerUtils before
 * sending.
 */
package sun.subaux.im.tcp;

import android.content.Context;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;

import java.util.concurrent.atomic.AtomicInteger;

import sun.recover.backservice.BackendSocket;
import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.DeviceDBHelper;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.DataFormatUtil;
import sun.recover.utils.SPFUtil;
import sun.socketlib.entity.OriginReadData;
import sun.socketlib.entity.exception.RequestTimeOutException;
import sun.subaux.im.easysocket.OnMsgCallListener;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;
import sun.subaux.oknet.util.LogUtils;

public class TcpMsgHandler {

    /**
     * Counts consecutive failed automatic re-logins across every imLogin call, since it is static
     * and shared. Any successful response resets it to 0, so retries never build up past a
     * success.
     */
    private static AtomicInteger loginTimes = new AtomicInteger(0);


    /**
     * 请求离线消息
     */
    public static void reqOfflineMsg() {
        // With no fields set, the message serializes to zero bytes, so the frame is only the
        // header with a body length of 0.
        byte[] messageBytes = ImProto.REQ_OFFLINE_MSG.newBuilder().
                build().toByteArray();

        // head
        byte[] head = ImHead.getHeadMessageBytes((short) 8, (short) (messageBytes.length));

        // The frame is the header followed by the body. The body length is cast to short for the
        // header, and the reader masks it back into 0..65535.
        int headByteLen = head.length;
        byte[] all = new byte[headByteLen + messageBytes.length];
        System.arraycopy(head, 0, all, 0, headByteLen);
        System.arraycopy(messageBytes, 0, all, headByteLen, messageBytes.length);

        // A null callback means no reply is awaited.
        SocketHelper.getInstance().sendBytes(all, null);
    }

    /**
     * 退出登录
     */
    public static void reqLogoutMsg() {
        // Frames are built as in reqOfflineMsg; only the command number in the header differs.
        byte[] messageBytes = ImProto.REQ_LOGOUT.newBuilder().
                build().toByteArray();

        // head
        byte[] head = ImHead.getHeadMessageBytes((short) 3, (short) (messageBytes.length));

        int headByteLen = head.length;
        byte[] all = new byte[headByteLen + messageBytes.length];
        System.arraycopy(head, 0, all, 0, headByteLen);
        System.arraycopy(messageBytes, 0, all, headByteLen, messageBytes.length);

        SocketHelper.getInstance().sendBytes(all, null);
    }

    public static void sendHeart(int timeOut) {

        // A heartbeat is a header alone, with the ping command and a body length of 0.
        byte[] heart = ImHead.getHeadMessageBytes((short) ImCmd.IM_MSG_CMD.IM_PING.getNumber(), (short) 0);

        // sendAck waits up to timeOut for a frame carrying the pong command before the listener
        // fires.
        TcpClientBase.getInstance().sendAck(heart, null, ImCmd.IM_MSG_CMD.IM_PONG.getNumber()
                , timeOut, new CountDownHandler.TimeFinishListener() {
                    @Override
                    public void onCountDownFinish() {
                        // The heartbeat gets one retry. For example, sendHeart(10) with no pong
                        // calls sendHeart(4); if that also times out, the timeOut == 4 branch only
                        // logs, so nothing more is sent. A first call made with 4 logs without
                        // retrying.
                        if (timeOut == 4) {
                            LogUtils.e("Tcp心跳已经断开");
                        } else {
                            sendHeart(4);

                        }

                    }
                });
    }

    /**
     * @param isReLogin     用于标记是否自动重连
     * @param isShowLoading 是否显示loading框
     */
    public static void imLogin(Context context, String username, String password, boolean isReLogin
            , boolean isShowLoading, String event) {
        // Maps the stored device type to the device enum sent to the server. Types 2, 3 and 4 each
        // pick their own constant, and any other value falls back to the same constant as type 3.
        int deviceType = SPFUtil.getInstance().getDeviceType();
        ImCmd.IM_DEV_TYPE appType = null;
        if (deviceType == 2) {

            Nlog.show("安卓手机登录");
            appType = ImCmd.IM_DEV_TYPE.ANDROID;
        } else if (deviceType == 4) {

            Nlog.show("华为手机登录");
            // This token is only logged; the value actually sent is read again for
            // setPushDeviceToke below.
            String token = SPFUtil.getInstance().getDeviceToken();
            Nlog.show("华为手机登录TOKEN:" + token);
            appType = ImCmd.IM_DEV_TYPE.HUA_WEI;
        } else if (deviceType == 3) {
            Nlog.show("小米手机登录");
            appType = ImCmd.IM_DEV_TYPE.XIAO_MI;
        } else {
            Nlog.show("未知手机登录");
            appType = ImCmd.IM_DEV_TYPE.XIAO_MI;
        }
        ImProto.REQ_LOGIN loginmessage = ImProto.REQ_LOGIN.newBuilder().
                setDeviceType(appType).
                setMethod(ImCmd.LOGIN_METHOD.USER_PWD).
                setUsername(username).
                setCheckCode(password).
                setAppType("android").
                setVerfiySsoToken("ssdsaddd").
                setMd5Imei(DeviceDBHelper.me().getUuid()).
                setPushDeviceToke(SPFUtil.getInstance().getDeviceToken()).
                build();

        USerUtils.setLoginName(username);
        USerUtils.setLoginPass(password);

        byte[] messageBytes = loginmessage.toByteArray();

        // head
        byte[] head = ImHead.getHeadMessageBytes((short) 1, (short) (messageBytes.length));
        // 合并
        byte[] all = new byte[messageBytes.length + 10];
        // The frame size adds a fixed 10 for the header, matching the 10-byte header TcpReadThread
        // reads. ImHead must return exactly 10 bytes for the body copy at offset 10 to line up.
        System.arraycopy(head, 0, all, 0, head.length);

        System.arraycopy(messageBytes, 0, all, 10, messageBytes.length);
        LogUtils.d("开始登陆: username:" + username);
        LogUtils.d("登录socket服务器->" + "all:" + all.length + ",messageBytes.length:" +
                messageBytes.length);

        // The current time is appended to the tag so each login attempt is tracked as its own
        // request.
        SocketHelper.getInstance().sendCallbackMsg(context, all, "login" + System.currentTimeMillis(),
                isShowLoading, event, new OnMsgCallListener() {

                    @Override
                    public void onResponse(String tag, OriginReadData data) {
                        // Any reply counts as success: the retry counter resets and a UI event
                        // hides the loading bar.
                        loginTimes.set(0);
                        EventBean.sendRefreshUIEvent(SunApp.sunApp.getString(R.string.refresh_ui_event_hide_loading_bar));
                    }

                    @Override
                    public void onError(String tag, Exception e) {
                        if (isReLogin) { // 只自动重连3次
                            // Automatic retries are capped at three. Errors 1, 2 and 3 each
                            // schedule a new attempt after 3000 ms, and the fourth error (counter
                            // 4) stops. Retries use the application context, show no loading
                            // dialog and pass isReLogin on unchanged, so they keep adding to the
                            // same counter.
                            if (loginTimes.incrementAndGet() < 4) {
                                SunApp.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.e("socket登录5");
                                        imLogin(SunApp.sunApp, username, password, isReLogin, false,
                                                SunApp.getResourceString(R.string.tcp_backend_login));
                                    }
                                }, 3000);
                            }
                        } else {
                            // A login the user started is not retried; a timeout and any other
                            // error show different toasts.
                            if (e instanceof RequestTimeOutException) {
                                ToastUtil.getInstance()._short(SunApp.sunApp, "Request Timeout");
                            } else {
                                ToastUtil.getInstance()._short(SunApp.sunApp, "登录失败,请重试");
                            }
                        }
                    }
                });
    }


    /**
     * 发送Im登录请求
     */
    public static void login(Context context, String username, String password, boolean isReLogin
            , boolean isShowLoading, String event) {
        // The variable starts at the fallback constant, so an unmatched device type ends up the
        // same as type 3 without an else branch.
        ImCmd.IM_DEV_TYPE appType = ImCmd.IM_DEV_TYPE.XIAO_MI;
        int deviceType = SPFUtil.getInstance().getDeviceType();

        if (deviceType == 2) {

            Nlog.show("安卓手机登录");
            appType = ImCmd.IM_DEV_TYPE.ANDROID;
        } else if (deviceType == 4) {

            Nlog.show("华为手机登录");
            String token = SPFUtil.getInstance().getDeviceToken();
            Nlog.show("华为手机登录TOKEN:" + token);
            appType = ImCmd.IM_DEV_TYPE.HUA_WEI;
        } else if (deviceType == 3) {
            Nlog.show("小米手机登录");
            appType = ImCmd.IM_DEV_TYPE.XIAO_MI;
        }
        // Unlike imLogin, the md5 IMEI field is set to a fixed literal rather than the stored
        // device UUID.
        ImProto.REQ_LOGIN loginmessage = ImProto.REQ_LOGIN.newBuilder().
                setDeviceType(appType).
                setMethod(ImCmd.LOGIN_METHOD.USER_PWD).
                setUsername(username).
                setCheckCode(password).
                setAppType("android").
                setVerfiySsoToken("ssdsaddd").
                setMd5Imei("3311212").
                setPushDeviceToke(SPFUtil.getInstance().getDeviceToken()).
                build();

        USerUtils.setLoginName(username);
        USerUtils.setLoginPass(password);

        byte[] messageBytes = loginmessage.toByteArray();

        // head
        byte[] head = ImHead.getHeadMessageBytes((short) 1, (short) (messageBytes.length));

        // 合并
        byte[] all = new byte[messageBytes.length + 10];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(messageBytes, 0, all, 10, messageBytes.length);
        LogUtils.d("开始登陆: username:" + username);
        // Writes the frame straight to BackendSocket. No callback, retry or timeout handling
        // follows, and the shared retry counter is left untouched.
        BackendSocket.me().write(all);
    }
}
