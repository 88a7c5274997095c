/*
 * Exercises forwarding of a text record and a file record in three ways. One goes through the
 * forward screen's recent-chat list to a one-to-one chat. The others go through the common
 * selector, either to a group as a single merged message or to a contact as separate messages.
 * Each test signs in against the session's stub server with the chat list seeded and notes how
 * many personal and team messages the server already holds. It then drives the UI, waits until
 * enough new messages arrive and inspects only those past the noted count.
 */
package sun.recover.im.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.TEAM;
import static sun.recover.ImSession.record;
import static sun.recover.ImSession.row;
import static sun.recover.ImSession.tapInDialog;
import static sun.recover.ImSession.waitFor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.commonselector.CommonSelectorActivity;
import sun.recover.module.examine.ExamineAct;

/** Forwarding chat records to a conversation, a contact or a group, with the note typed in the dialog. */
@RunWith(AppTestRunner.class)
public class ForwardTest {
    private ImSession s;

    @Before
    public void signIn() throws Exception {
        s = new ImSession();
        ImSession.chats();
        s.online();
    }

    @After
    public void close() {
        s.close();
    }

    /**
     * Returns a new list on each call: a text record from PEER to ME, then a file record from ME
     * to PEER with a source URL. That order is the order the tests expect the server to receive
     * them in.
     */
    private ArrayList<ChatRecord> records() {
        ArrayList<ChatRecord> list = new ArrayList<>();
        list.add(record("fw-1", 0, "hello there", PEER, ME));
        ChatRecord file = record("fw-2", 4, "report.pdf", ME, PEER);
        file.setSourceUrl("http://gateway.example:22002/api/file-center/files/f1/report.pdf");
        list.add(file);
        return list;
    }

    @Test
    public void aRecentChatPickedOnTheForwardScreenGetsEachRecordAndTheNote() throws Exception {
        ImSession.start(ExamineAct.class, new Intent(SunApp.sunApp, ExamineAct.class));
        TranMitChat.startTramitUser(records());
        // Messages already on the server are skipped below by slicing the list from this count.
        int before = s.server.personalMessages().size();
        TranMitChat screen = AppRun.await(TranMitChat.class, 5000);
        RecyclerView recent = screen.findViewById(R.id.tran_mit_recent_chat_rv);
        waitFor(() -> recent.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list by hand gives it child rows, so getChildAt(0) returns
        // a view instead of null.
        recent.measure(0, 0);
        recent.layout(0, 0, 1080, 1920);
        recent.getChildAt(0).performClick();   // the newest: the chat with PEER
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.messageBoardTv)).setText("see these");
        tapInDialog(R.id.sure);

        // Three new messages are expected: the two records plus the typed note.
        waitFor(() -> s.server.personalMessages().size() >= before + 3);
        List<ImProto.PERSONAGE_MSG> all = s.server.personalMessages();
        List<ImProto.PERSONAGE_MSG> sent = all.subList(before, all.size());
        StringBuilder kinds = new StringBuilder();
        for (ImProto.PERSONAGE_MSG m : sent) {   // the records in order; the note on a thread of its own
            assertEquals(ME, m.getSenderId());
            assertEquals(PEER, m.getRecverId());
            String text = m.getMsg().toStringUtf8();
            // Each message becomes a token: the file by its type, the text record and the note by
            // their content, anything else as ?. For example, both hello;file;note; and
            // note;hello;file; are accepted.
            kinds.append(m.getMsgType() == ImCmd.IM_MSG_TYPE.FILE_MSG ? "file;"
                    : text.contains("hello there") ? "hello;" : text.contains("see these") ? "note;" : "?;");
        }
        // Removing the note's token must leave exactly hello;file;, so the records keep their
        // order while the note may come anywhere. The next check makes sure the note was sent at
        // all.
        assertTrue(kinds.toString(), kinds.toString().replace("note;", "").equals("hello;file;"));
        assertTrue(kinds.toString(), kinds.toString().contains("note;"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordsMergedFromTheChatGoToAGroupPickedInTheSelectorAsOneMessage() throws Exception {
        ExamineAct host = ImSession.start(ExamineAct.class, new Intent(SunApp.sunApp, ExamineAct.class));
        // Request code 112 is the path this test expects to end in a single merged group message.
        GroupOptUtils.tranismitSendSelectUser(host, records(), 112);
        int before = s.server.teamMessages().size();
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        selector.findViewById(R.id.groupLY).performClick();
        // groupLY switches the selector to its group list; the row titled Team is the seeded
        // group.
        row(selector.findViewById(R.id.commonLV), "Team").findViewById(R.id.mainonclick).performClick();
        tapInDialog(R.id.sure);

        waitFor(() -> s.server.teamMessages().size() >= before + 1);
        // get(before) is the first team message after the noted count, and it must be a MULTI_MSG
        // to TEAM carrying the text record's content.
        ImProto.TEAM_MSG merged = s.server.teamMessages().get(before);
        assertEquals(ImCmd.IM_MSG_TYPE.MULTI_MSG, merged.getMsgType());
        assertEquals(TEAM, merged.getTeamId());
        assertTrue(merged.getMsg().toStringUtf8().contains("hello there"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void recordsForwardedOneByOneGoToARecentContactInTheSelector() throws Exception {
        ExamineAct host = ImSession.start(ExamineAct.class, new Intent(SunApp.sunApp, ExamineAct.class));
        // Request code 111 is the path this test expects to send the records one by one to a
        // contact.
        GroupOptUtils.tranismitSendSelectUser(host, records(), 111);
        int before = s.server.personalMessages().size(), teamBefore = s.server.teamMessages().size();
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        ListView contacts = selector.findViewById(R.id.contactUserLV);
        // The contact list must hold exactly one recent contact before the peer's row is tapped.
        waitFor(() -> contacts.getAdapter().getCount() == 1);
        row(contacts, "Peer Person").findViewById(R.id.mainonclick).performClick();
        tapInDialog(R.id.sure);

        // Two personal messages are expected, the text first and then the file, both to PEER. An
        // unchanged team count shows nothing went to a group.
        waitFor(() -> s.server.personalMessages().size() >= before + 2);
        assertEquals(PEER, s.server.personalMessages().get(before).getRecverId());
        assertEquals(ImCmd.IM_MSG_TYPE.FILE_MSG, s.server.personalMessages().get(before + 1).getMsgType());
        assertEquals(teamBefore, s.server.teamMessages().size());
    }
}
