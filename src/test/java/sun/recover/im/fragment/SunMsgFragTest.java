/*
 * Checks the conversation list on MainActivity's first page. It covers ordering with pinned rows
 * first, the draft, unread, time and @-me decorations, tapping and searching, and the long-press
 * menu. It also covers scrolling to the next unread by reselecting the tab, and how an incoming
 * message treats a muted, pinned conversation. Conversations are written to the database before
 * openMain starts the activity. Rows are read by binding a fresh view holder or through
 * ImSession.row.
 */
package sun.recover.im.fragment;

import static org.junit.Assert.assertEquals;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.idle;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.search.SearchAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.utils.UtilsTime;

@RunWith(AppTestRunner.class)
public class SunMsgFragTest {
    private ImSession s;

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
    }

    /**
     * Saving the same conversation again later updates its row, since the key stays peer id plus
     * own id.
     */
    private static ChatMsg conversation(long peer, String name, String content, long time, int unread) {
        ChatMsg c = ImSession.chat(peer, 0, name, time);
        c.setContent(content);
        c.setUnReadNum(unread);
        ChatMsgDBHelper.me().upAddMsgChat(c);
        return c;
    }

    /**
     * Binds a new view holder at the position and returns one view's text, or null when that view
     * is hidden, which is how an absent unread badge shows.
     */
    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        View v = h.itemView.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private MainActivity main;
    private RecyclerView list;

    private void openMain() {
        main = ImSession.start(MainActivity.class, new Intent(SunApp.sunApp, MainActivity.class));
        idle(300);
        list = main.findViewById(R.id.msgFragList);
    }

    private View rowView(int position) {
        return ImSession.row(list, position);
    }

    /** Long-presses the row and taps the menu item at index. */
    private void menu(int position, int index) {
        rowView(position).performLongClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        idle(100);
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void listsConversationsPinnedFirstThenNewest() {
        conversation(8001, "Old", "old [smile]", 1000, 0);
        ChatMsg pinned = conversation(8002, "Pinned", "pinned text", 500, 0);
        // By time alone the order would be New (2000), Old (1000), Pinned (500).
        ChatMsg draft = conversation(8003, "New", "new text", 2000, 3);
        pinned.setIsTop(1);
        pinned.setIsTopTime(10);
        // Saved again after pinning; the count of four below shows this updates rather than adds a
        // row.
        ChatMsgDBHelper.me().upAddMsgChat(pinned);
        draft.setDraft("unsent");
        ChatMsgDBHelper.me().upAddMsgChat(draft);
        ChatMsg group = conversation(8004, "Team", "look here", 1500, 1);
        group.setSourceType(1);
        group.setIsAtMe(1);
        ChatMsgDBHelper.me().upAddMsgChat(group);

        openMain();
        assertEquals(4, list.getAdapter().getItemCount());
        // Expected order: the pinned row first despite its time 500, then New (2000), Team (1500)
        // and Old (1000).
        assertEquals("Pinned", row(list, 0, R.id.msgItemName));
        assertEquals("New", row(list, 1, R.id.msgItemName));
        // A draft replaces the last message in the preview, prefixed as shown.
        assertEquals("[Draft] unsent", row(list, 1, R.id.msgItemContent));
        assertEquals("3", row(list, 1, R.id.msgItemUnread));
        assertEquals(UtilsTime.getStringTime(2000), row(list, 1, R.id.msgItemTime));
        assertEquals("[@me] look here", row(list, 2, R.id.msgItemContent));
        assertEquals("Old", row(list, 3, R.id.msgItemName));
        assertNull(row(list, 3, R.id.msgItemUnread));
        RecyclerView.ViewHolder old = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(old, 3);
        Spanned preview = (Spanned) ((TextView) old.itemView.findViewById(R.id.msgItemContent)).getText();
        // The [smile] code in Old's text becomes exactly one image span.
        assertEquals(1, preview.getSpans(0, preview.length(), ImageSpan.class).length);
    }

    @Test
    public void tappingAConversationOpensItsChat() {
        conversation(8001, "Peer", "hello", 1000, 2);
        openMain();
        rowView(0).performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(USerChatAct.class.getName(), started.getComponent().getClassName());
        ChatMsg chat = started.getParcelableExtra("USerChatAct");
        assertEquals("8001", chat.getSendId());
        assertEquals(2, chat.getUnReadNum());
    }

    @Test
    public void theSearchEntryOpensTheSearch() {
        openMain();
        main.findViewById(R.id.msgFragSearch).performClick();
        assertEquals(SearchAct.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void longPressPinsMutesAndDeletes() {
        conversation(8001, "A", "a", 2000, 1);
        conversation(8002, "B", "b", 1000, 4);
        // Once open, A (2000) is row 0 and B (1000) row 1; A has 1 unread and B 4.
        openMain();

        menu(1, 0);   // pin B
        assertEquals("B", row(list, 0, R.id.msgItemName));
        assertEquals(1, ChatMsgDBHelper.me().getMsgChatId("8002" + ME).getIsTop());

        menu(0, 1);   // mute B: its unread count leaves the badge
        assertEquals(1, ChatMsgDBHelper.me().getMsgChatId("8002" + ME).getIsDisturb());
        // Muting B takes its 4 off the badge, leaving A's 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.msgCount)).getText().toString());

        menu(1, 2);   // delete A
        assertEquals(1, list.getAdapter().getItemCount());
        // Deletion flags the stored conversation instead of removing it, so it can still be read
        // by key.
        assertEquals(1, ChatMsgDBHelper.me().getMsgChatId("8001" + ME).getIsDelete());
    }

    @Test
    public void doubleTapOnTheTabScrollsToTheNextUnread() {
        for (int i = 0; i < 30; i++) {
            // Times 5000 down to 4971 keep C0 to C29 in that order, and only C15, at position 15,
            // has unread messages.
            conversation(8100 + i, "C" + i, "c", 5000 - i, i == 15 ? 2 : 0);
        }
        openMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        // Two selections of the first tab in a row act as the double tap that scrolls to the next
        // unread.
        tabs.getTabAt(0).select();
        idle(100);
        assertEquals(15, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aNewMessageKeepsThePinAndMuteAndAMutedCountStaysOffTheBadge() throws Exception {
        ImServerStub server = s.online().server;
        ImSession.user(8001, "Muted friend");
        ChatMsg quiet = conversation(8001, "Muted friend", "earlier", 500, 0);
        quiet.setIsTop(1);
        quiet.setIsTopTime(10);
        quiet.setIsDisturb(1);
        ChatMsgDBHelper.me().upAddMsgChat(quiet);
        conversation(8002, "Other", "hello", 2000, 1);
        openMain();

        server.sendText(8001, ME, "ping");
        // Polls until the pinned row's badge shows the one new message.
        ImSession.waitFor(5000, () -> "1".equals(row(list, 0, R.id.msgItemUnread)));
        assertEquals("Muted friend", row(list, 0, R.id.msgItemName));
        assertEquals("ping", row(list, 0, R.id.msgItemContent));
        ChatMsg stored = ChatMsgDBHelper.me().getMsgChatId("8001" + ME);
        assertEquals(1, stored.getIsTop());
        assertEquals(1, stored.getIsDisturb());
        // The badge still reads 1, Other's unread; the muted conversation's new message stays off
        // it.
        assertEquals("1", ((TextView) main.findViewById(R.id.msgCount)).getText().toString());
    }
}
