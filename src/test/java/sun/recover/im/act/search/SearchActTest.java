/*
 * Drives the search screen against a session that setUp seeds with four users, one two-member
 * group and two chat records containing "invoice". The first test searches contacts by name and by
 * search code. It checks that the list height follows the result count and that tapping a row
 * starts the profile screen. It also checks that the query stays as a history tag on a newly
 * started search screen until clear history is tapped. The second test searches groups and chat
 * records on their tabs and follows each result into the chat, or into the record list and from
 * there into the chat.
 */
package sun.recover.im.act.search;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.SearchUserUtils;

@RunWith(AppTestRunner.class)
public class SearchActTest {
    /**
     * Session opened for each test and closed in close().
     */
    private ImSession s;
    /**
     * Search screen started at the end of setUp; the second test replaces it once the group chat
     * has opened.
     */
    private SearchAct search;

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        ImSession.user(ImSession.ME, "Me Myself", "20", "Sales");
        ImSession.user(70002, "Ada Lane", "10", "Head Office");
        ImSession.user(70004, "Adam Cole", "10", "Head Office");
        ImSession.user(70003, "Bo Reyes", "11", "Research");
        // Called only after all four users exist; the first test's second query searches by such a
        // code.
        SearchUserUtils.updateUserSearchCode();
        Group group = new Group();
        group.setPk("880001");
        group.setName("Launch team");
        // Members are given as comma-separated ids: me and Ada Lane (70002).
        group.setUserIds(ImSession.ME + ",70002");
        GroupDBHelper.me().addBeanGroup(group);
        // Both records go from 70002 to me, at times 1000 and 2000, and both contain "invoice".
        // The records tab is expected to show them as one row, and the record list as two.
        ImSession.record("m1", 1, "the invoice is out", 70002, ImSession.ME, 1000);
        ImSession.record("m2", 1, "invoice paid", 70002, ImSession.ME, 2000);
        // Started last, so the screen opens with all the seeded data in place.
        search = ImSession.start(SearchAct.class, null);
    }

    @After
    public void close() {
        s.close();
    }

    /**
     * Polls through eventually until the list has an adapter holding exactly count rows, because
     * right after setEditext the adapter may be unset or may still hold the previous query's rows.
     */
    private ListView results(int id, int count) {
        ListView list = search.findViewById(id);
        eventually(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void contactsByNameAndSearchCodeOpenTheProfileAndTheWordsStayInTheHistoryUntilCleared() {
        // Rows are expected to be 65 dp each, so two results give (int) (2 * 65 * density) px,
        // e.g. 260 px at density 2.0.
        float dp = search.getResources().getDisplayMetrics().density;
        search.setEditext("Ada");
        // "Ada" matches both Ada Lane and Adam Cole, hence two rows.
        ListView friends = results(R.id.friendlist, 2);
        assertEquals((int) (2 * 65 * dp), friends.getLayoutParams().height);

        search.setEditext("E70004");
        results(R.id.friendlist, 1);
        // the list is sized for the new results, not frozen at the first query's
        assertEquals((int) (65 * dp), friends.getLayoutParams().height);
        // The row is built straight from the adapter, so the click does not depend on the ListView
        // having laid out children.
        View row = friends.getAdapter().getView(0, null, friends);
        row.findViewById(R.id.mainonclick).performClick();
        // Waits up to 5000 ms for the profile screen to start; the chosen user travels as a
        // parcelable extra keyed by the screen's simple class name.
        User picked = AppRun.awaitStart(USerInfoAct.class, 5000).getParcelableExtra(USerInfoAct.class.getSimpleName());
        assertEquals("Adam Cole", picked.getRealName());

        // A fresh search screen must read back the earlier query as its only history tag.
        SearchAct again = ImSession.start(SearchAct.class, null);
        FlowLayout flow = again.findViewById(R.id.flowLayout);
        assertEquals(1, flow.getChildCount());
        assertEquals("E70004", ((TextView) flow.getChildAt(0).findViewById(R.id.tvDepartment)).getText().toString());
        // each tag takes its own size
        flow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // Lays the flow out 1000 px wide, so a tag that was stretched would have a width different
        // from its measured width.
        flow.layout(0, 0, 1000, flow.getMeasuredHeight());
        assertEquals(flow.getChildAt(0).getMeasuredWidth(), flow.getChildAt(0).getWidth());

        // After clearing, the next search screen starts with no tags.
        again.findViewById(R.id.clearHistory).performClick();
        FlowLayout cleared = ImSession.start(SearchAct.class, null).findViewById(R.id.flowLayout);
        assertEquals(0, cleared.getChildCount());
    }

    @Test
    public void groupsAndChatRecordsOpenTheChatAndTheRecordList() {
        TabLayout tabs = search.findViewById(R.id.tablayout);
        // Tab 1 is the one whose results fill grouplist.
        tabs.getTabAt(1).select();
        // A lowercase query that is expected to match "Launch team".
        search.setEditext("launch");
        ListView groups = results(R.id.grouplist, 1);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.topMain).performClick();
        ChatMsg groupChat = AppRun.awaitStart(USerChatAct.class, 5000).getParcelableExtra(USerChatAct.class.getSimpleName());
        // The group chat is identified by the group's pk, 880001, as its send id.
        assertEquals("880001", groupChat.getSendId());

        search = ImSession.start(SearchAct.class, null);   // the search closed as the chat opened
        ((TabLayout) search.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Tab 2 lists chat records in msgList.
        search.setEditext("invoice");
        // Both invoice records collapse into a single row here.
        ListView records = results(R.id.msgList, 1);
        records.getAdapter().getView(0, null, records).findViewById(R.id.topMain).performClick();
        Intent intent = AppRun.awaitStart(RecordListAct.class, 5000);
        // The query is handed on under "searchWords".
        assertEquals("invoice", intent.getStringExtra("searchWords"));

        // Started with the captured intent itself, so the record list sees the same extras the
        // search passed.
        RecordListAct list = ImSession.start(RecordListAct.class, intent);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Both matching records are listed, m1 and m2.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is expected to be m2, the later record at time 2000.
        ImSession.row(rv, 1).performClick();
        ChatMsg chat = AppRun.awaitStart(USerChatAct.class, 5000).getParcelableExtra(USerChatAct.class.getSimpleName());
        // The chat opens with the other party, 70002, and carries the chosen record's id.
        assertEquals("70002", chat.getSendId());
        assertEquals("m2", chat.getMsgId());
    }
}
