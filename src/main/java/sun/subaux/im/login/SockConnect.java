/*
 * Connects the UDP client socket lifecycle to the IM protocol handlers and performs the
 * username-and-password login. The NSockMessage callbacks restart or close the UdpClientSocket
 * singleton and route every received buffer to ServerRxMsg. imLogin is static: it picks a device
 * type from stored preferences, builds a login request and stores the credentials in USerUtils. It
 * then frames the request with an ImHead header under command code 1 and sends it through
 * SocketHelper without a listener.
 */
package sun.subaux.im.login;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.utils.SPFUtil;
import sun.subaux.im.NSockMessage;
import sun.subaux.im.UdpClientSocket;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.msg.ImHead;

public class SockConnect implements NSockMessage {

    /**
     * Incremented before each reconnect attempt, so attempts whose startConnection throws are
     * counted too.
     */
    int count = 0;

    @Override
    public void reConnect() {
        Nlog.showImServer("正在重连服务器");
        UdpClientSocket client = UdpClientSocket.getInstance();
        try {
            count++;
            client.startConnection();
        } catch (Exception e) {
            Nlog.showImServer("发生错误");
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(Object msg, int type) {
    }

    @Override
    public void socketOut() {
        UdpClientSocket client = UdpClientSocket.getInstance();
        client.close();
    }

    @Override
    public void nreceiveMessage(byte[] buffer) {
        ServerRxMsg.receiveMessage(buffer);
    }

    /**
     * 登陆IM
     */
    public static void imLogin(String name, String pwd) {
        // Device type 2 maps to ANDROID, 4 to HUA_WEI and 3 to XIAO_MI; any other value keeps the
        // XIAO_MI default.
        int deviceType = SPFUtil.getInstance().getDeviceType();
        ImCmd.IM_DEV_TYPE dev_type = ImCmd.IM_DEV_TYPE.XIAO_MI;
        if (deviceType == 2) {
            Nlog.show("安卓手机登录");
            dev_type = ImCmd.IM_DEV_TYPE.ANDROID;
        } else if (deviceType == 4) {
            Nlog.show("华为手机登录");
            Nlog.show("华为手机登录TOKEN:" + SPFUtil.getInstance().getDeviceToken());
            dev_type = ImCmd.IM_DEV_TYPE.HUA_WEI;
        } else if (deviceType == 3) {
            Nlog.show("小米手机登录");
            dev_type = ImCmd.IM_DEV_TYPE.XIAO_MI;
        }


        ImProto.REQ_LOGIN reqlogin = ImProto.REQ_LOGIN.newBuilder()
                .setDeviceType(dev_type)
                .setMethod(ImCmd.LOGIN_METHOD.USER_PWD)
                .setUsername(name)
                .setCheckCode(pwd)
                .setAppType("android")
                .setVerfiySsoToken("ssdsaddd")
                .setMd5Imei("3311212")
                .setPushDeviceToke(SPFUtil.getInstance().getDeviceToken())
                .build();
        // The credentials are saved before the request is framed and sent, so they are kept even
        // if sending fails.
        USerUtils.setLoginName(name);
        USerUtils.setLoginPass(pwd);

        byte[] bodyArr = reqlogin.toByteArray();
        // The body length is cast to short for the header, so it must stay within 32767 bytes.
        byte[] headArr = ImHead.getHeadMessageBytes((short) 1, (short) bodyArr.length);

        // As in ServerAckMsg, the body starts at fixed offset 10 after the header copied at offset
        // 0.
        byte[] sendarr = new byte[bodyArr.length + 10];
        System.arraycopy(headArr, 0, sendarr, 0, headArr.length);
        System.arraycopy(bodyArr, 0, sendarr, 10, bodyArr.length);
        SocketHelper.getInstance().sendBytes(sendarr, null);
    }
}
