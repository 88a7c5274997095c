/*
 * Covers the screens behind the chat's top-right icon and the forwarded-history viewer. For a
 * one-to-one chat, clearing the history in the user settings deletes the stored record, and once
 * the settings result is handed back the chat list is empty. For a group, the settings show the
 * name and member count, open the rename screen and the member list, and quitting removes me on
 * the server, on the gateway and in the local group table. The last test opens a forwarded history
 * holding a nested history, each in its own viewer. Each test runs with an online session that
 * tearDown closes.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.OTHER;
import static sun.recover.ImSession.PEER;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.ByteString;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.im.SunApp;
import sun.recover.im.act.ModifyName;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.im.chat.multmsg.MultMsgActivity;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.recover.ImSession;

/** The chat settings (USerSet, GroupSet), the group's members and the forwarded-history viewer. */
@RunWith(AppTestRunner.class)
public class ChatScreensTest {
    private ImSession s;

    @Before
    public void setUp() throws Exception {
        s = new ImSession().online();
    }

    @After
    public void tearDown() {
        s.close();
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.chatlistview);
    }

    /** The settings screen the chat's top-right icon opens, and the intent it was started with. */
    private Intent openSettings(Activity chat) {
        chat.findViewById(R.id.rightIv).performClick();
        // Settings are started for result, so their answer can later be fed back to the chat.
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    @Test
    public void clearingTheHistoryInUserSettingsEmptiesAndReloadsTheChat() throws Exception {
        ChatMsg conversation = ImSession.chat(PEER, 0, "Peer Person", 0);
        // The conversation is stored first, as a conversation list entry would be, before the chat
        // opens.
        ChatMsgDBHelper.me().upAddMsgChat(conversation);   // as the conversation list holds it
        Activity chat = ImSession.startChat(conversation);
        String id = s.server.sendText(PEER, ME, "old news");
        // Waits until the received text shows as the chat's only row.
        ImSession.waitFor(() -> list(chat).getAdapter().getItemCount() == 1);

        Intent toSettings = openSettings(chat);
        assertEquals(USerSet.class.getName(), toSettings.getComponent().getClassName());
        Activity settings = ImSession.start(USerSet.class, toSettings);
        settings.findViewById(R.id.chatSetClearHistory).performClick();
        // Clearing is confirmed through the popup that the clear-history entry opens.
        shadowOf(SunApp.sunApp).getLatestPopupWindow().getContentView().findViewById(R.id.tvClearHistory).performClick();
        ImSession.idle();
        // The result is handed back to the chat by hand, using the code and intent the settings
        // screen set, which is what makes the chat reload.
        shadowOf(chat).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ImSession.waitFor(() -> list(chat).getAdapter().getItemCount() == 0);

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(id));
    }

    @Test
    public void groupSettingsShowTheNameOpenRenameAndMembersAndExitTheGroup() throws Exception {
        // The group exists on the gateway, on the server and in the local table, with PEER as
        // master and three members.
        String pk = s.gateway.addGroup("Builders", "" + PEER, "" + ME, "" + OTHER);
        s.server.createTeam(Long.parseLong(pk), "Builders", PEER, ME, OTHER);
        Group g = new Group();
        g.setPk(pk);
        g.setName("Builders");
        g.setMasterId("" + PEER);
        g.setUserIds(PEER + "," + ME + "," + OTHER);
        GroupDBHelper.me().addBeanGroup(g);
        Activity chat = ImSession.startChat(ImSession.chat(Long.parseLong(pk), 1, "Builders", 0));

        Intent toSettings = openSettings(chat);
        assertEquals(GroupSet.class.getName(), toSettings.getComponent().getClassName());
        Activity settings = ImSession.start(GroupSet.class, toSettings);
        assertTrue(((TextView) settings.findViewById(R.id.groupSetName)).getText().toString().endsWith("Builders"));
        // "(3)" is the count of PEER, ME and OTHER.
        assertTrue(((TextView) settings.findViewById(R.id.groupSetMembers)).getText().toString().endsWith("(3)"));

        settings.findViewById(R.id.groupSetName).performClick();
        Intent rename = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyName.class.getName(), rename.getComponent().getClassName());
        // The rename screen receives the group pk as a long extra named "ModifyName".
        assertEquals(Long.parseLong(pk), rename.getLongExtra("ModifyName", 0));

        settings.findViewById(R.id.groupSetMembers).performClick();
        Activity members = ImSession.start(GroupMembers.class, shadowOf(settings).getNextStartedActivity());
        RecyclerView memberList = ((LatterRecyclerView) members.findViewById(R.id.latter_recycler_view)).getGrouprecyclerview();
        // Waits for at least three rows, then checks the member names by text rather than by
        // position.
        ImSession.waitFor(() -> memberList.getAdapter().getItemCount() >= 3);
        List<String> shown = ImSession.rowTexts(memberList);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Me Myself", "Peer Person", "Other Person")));

        settings.findViewById(R.id.groupSetQuit).performClick();
        // Quitting is verified in three places: the server team, the gateway group and the local
        // group row.
        ImSession.waitFor(() -> !s.server.teamMembers(Long.parseLong(pk)).contains(ME));
        assertFalse(s.gateway.group(pk).memberIds.contains("" + ME));
        ImSession.waitFor(() -> GroupDBHelper.me().getDbBeanGroup(pk) == null);
    }

    /**
     * Builds one forwarded entry stamped with the current time, with an empty name and avatar.
     */
    private static ImProto.MsgSubject subject(long from, ImCmd.IM_MSG_TYPE type, ByteString msg) {
        return ImProto.MsgSubject.newBuilder().setUserId(from).setTimestamp(System.currentTimeMillis())
                .setType(type).setMsg(msg).setUserName("").setUserAvatar("").build();
    }

    private static ByteString text(String s) {
        return ImProto.Text_MSG.newBuilder().setContext(s).build().toByteString();
    }

    @Test
    public void aForwardedHistoryOpensInItsViewerAndANestedOneInAnother() throws Exception {
        Activity chat = ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 0));
        // The inner history holds one text from OTHER. The outer one holds a text plus the inner
        // history as a MULTI_MSG entry, so the viewer shows 2 rows and the nested viewer 1.
        ByteString inner = ImProto.Multi_Msg.newBuilder().setSessionType(0)
                .addSubjects(subject(OTHER, ImCmd.IM_MSG_TYPE.TEXT_MSG, text("deep inside"))).build().toByteString();
        ByteString outer = ImProto.Multi_Msg.newBuilder().setSessionType(0)
                .addSubjects(subject(PEER, ImCmd.IM_MSG_TYPE.TEXT_MSG, text("first line")))
                .addSubjects(subject(PEER, ImCmd.IM_MSG_TYPE.MULTI_MSG, inner)).build().toByteString();
        s.server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.MULTI_MSG, outer);
        ImSession.waitFor(() -> list(chat).getAdapter().getItemCount() == 1);

        // Tapping the forwarded bubble starts the viewer.
        ImSession.row(list(chat), 0).findViewById(R.id.rxMsg).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultMsgActivity.class.getName(), open.getComponent().getClassName());
        Activity viewer = ImSession.start(MultMsgActivity.class, open);
        RecyclerView rows = viewer.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(ImSession.texts(viewer.getWindow().getDecorView()).contains("first line"));

        // Row 1 is the nested history entry, which opens a second viewer.
        ImSession.row(rows, 1).findViewById(R.id.rxMsg).performClick();
        Activity nested = ImSession.start(MultMsgActivity.class, shadowOf(viewer).getNextStartedActivity());
        RecyclerView nestedRows = nested.findViewById(R.id.recycler_view);
        assertEquals(1, nestedRows.getAdapter().getItemCount());
        ImSession.row(nestedRows, 0);
        assertTrue(ImSession.texts(nested.getWindow().getDecorView()).contains("deep inside"));
    }
}
