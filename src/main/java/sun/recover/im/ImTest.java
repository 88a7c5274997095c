/*
 * A test screen for the IM layer with a text field that holds a target account id and a send
 * button. Pressing send parses the field, builds a chat message from a fixed sender account to
 * that id and hands it to ChatMsgManager. Parse or send failures are caught in the click handler,
 * so they only print a stack trace and show an Nlog notice.
 */
package sun.recover.im;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.transsion.imwav.R;

import java.io.IOException;

import sun.recover.log.Nlog;
import sun.subaux.im.ChatMsgManager;
import sun.subaux.im.HeadPojo;
import sun.subaux.im.ImUserChatMsg;
import sun.subaux.im.LoginPojo;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.TimeUtils;
import sun.subaux.im.UdpClientSocket;
import sun.subaux.oknet.util.LogUtils;

public class ImTest extends Activity {
    private static final String TAG = "imTest:";
    View outServer, loginServer;
    EditText edtMsg;
    View sendMsg;
    int msgIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imtest);
        loginServer = findViewById(R.id.loginServer);
        outServer = findViewById(R.id.outServer);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        sendMsg = findViewById(R.id.sendMsg);
        // Prefills the target account so a message can be sent without typing.
        edtMsg.setText("11051");
        loginServer.setOnClickListener(view -> loginServer());
        sendMsg.setOnClickListener(view -> {
            try {
                // Integer.valueOf throws on empty or non-numeric text, such as "abc". The catch
                // below handles that and any exception thrown while sending.
                sendMsg(Integer.valueOf(edtMsg.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
                // The user sees this notice instead of a crash when the target id is bad or
                // sending throws.
                Nlog.show("对方账号发现错误");
            }

        });
        outServer.setOnClickListener(view -> outServer());
    }


    public void outServer() {


    }

    /**
     * The parameter is used as the recipient id, not the sender. The sender is always 11053, so
     * "11051" in the field gives a message from 11053 to 11051.
     */
    private void sendMsg(int fromid) {
        ImUserChatMsg userMessage = new ImUserChatMsg();
        // Each message gets an id built from the current time plus a random part, so repeated
        // sends carry different ids.
        userMessage.setMsgId(TimeUtils.getCurrentTimeAndRandom());
        userMessage.setFromId(11053);
        userMessage.setToId(fromid);

        userMessage.setType((byte) 0);
        // The message text ends with the current value of msgIndex.
        userMessage.setMsg("请问你是不是钟帮师" + msgIndex);
        ChatMsgManager.sendMessage(userMessage);

    }

    private void loginServer() {

    }


    private void sendLogin(UdpClientSocket mUdpClientSocket) throws IOException {
        HeadPojo headPojo = new HeadPojo();
        headPojo.setUiSenderID(0);
        headPojo.setUiRecverID(0);
        headPojo.setUiMsgID(TimeUtils.getCurrentTimeAndRandom());
        headPojo.setUcVer((byte) 0x0C);
        headPojo.setUcCmdID((short) 1);
        headPojo.setUiTimeStamp((int) (System.currentTimeMillis() / 1000));
        Nlog.show("headPojo:" + headPojo.toString());
        String imei = SystemUtil.getIMEI(SunApp.sunApp);
        if (TextUtils.isEmpty(imei)) {
            imei = "000000000000000";
        }
        LoginPojo loginPojo = new LoginPojo();
        String accountId = "11053";
        LogUtils.i(TAG, "sendLogin:账号： " + accountId);
        loginPojo.setUiDeviceType(4194304);
        loginPojo.setSzMdUserId(accountId);
        loginPojo.setSzAppType("gfim");
        loginPojo.setSzMd5_IMEI("" + imei);
        if (TextUtils.isEmpty("")) {
            loginPojo.setSzPushDeviceToke("0");
        } else {
            loginPojo.setSzPushDeviceToke("");
        }
        loginPojo.setSzVerfiySsoToken("111222");
        byte[] body = LoginPojo.getLoginHeadInfo(headPojo, loginPojo);
        Nlog.show("------------发送登录-- 头消息" + loginPojo.toString() + "\n 推送token");
        try {
            mUdpClientSocket.send(body);
        } catch (Exception e) {
            Nlog.show("发送登录消息异常");
            e.printStackTrace();
        }
    }
}
