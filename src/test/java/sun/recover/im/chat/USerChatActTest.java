package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static sun.recover.im.chat.ChatScreens.ME;
import static sun.recover.im.chat.ChatScreens.idle;
import static sun.recover.im.chat.ChatScreens.open;
import static sun.recover.im.chat.ChatScreens.stored;
import static sun.recover.im.chat.ChatScreens.text;
import static sun.recover.im.chat.ChatScreens.until;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sj.keyboard.XhsEmoticonsKeyBoard;
import stubs.imserver.ImServerStub;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.User;

@RunWith(AppTestRunner.class)
public class USerChatActTest {
    private User peer;

    @Before
    public void setUp() {
        ChatScreens.signedIn();
        peer = ChatScreens.user(7002, "Peer");
    }

    private USerChatAct chatWith(ChatMsg chatMsg) {
        return open(USerChatAct.class, new Intent(SunApp.sunApp, USerChatAct.class).putExtra("USerChatAct", chatMsg));
    }

    @After
    public void tearDown() {
        ChatScreens.closeAll();
    }

    @Test
    public void opensAOneToOneChatWithItsHistory() {
        for (int i = 0; i < 35; i++) {
            stored(text("h" + i, 7002, ME, "hello " + i, 1000 + i));
        }
        USerChatAct act = chatWith(ChatMsg.getBeanToMsgChat(peer));
        RecyclerView list = act.findViewById(R.id.chatlistview);
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void sendsTextToThePeer() throws Exception {
        ImServerStub server = ChatScreens.online();
        USerChatAct act = chatWith(ChatMsg.getBeanToMsgChat(peer));
        XhsEmoticonsKeyBoard ekBar = act.findViewById(R.id.ek_bar);
        EditText input = ekBar.getEtChat();
        input.setText("hi there");
        ekBar.getBtnSend().performClick();
        until(() -> !server.personalMessages().isEmpty(), 5000);
        ImProto.PERSONAGE_MSG sent = server.personalMessages().get(0);
        assertEquals(7002, sent.getRecverId());
        assertEquals("hi there", ImProto.Text_MSG.parseFrom(sent.getMsg()).getContext());
        assertEquals("", input.getText().toString());
    }
}
