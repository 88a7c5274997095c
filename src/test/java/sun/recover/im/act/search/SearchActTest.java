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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import sun.recover.im.ImScreens;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.utils.SearchUserUtils;

@RunWith(AppTestRunner.class)
public class SearchActTest {
    private SearchAct search;

    private static ChatRecord record(String msgId, String text, long time) {
        ChatRecord r = new ChatRecord();
        r.setMsgId(msgId);
        r.setFlag("70002" + ImScreens.ME);
        r.setSendId(70002);
        r.setReceiId(ImScreens.ME);
        r.setSourceType(0);
        r.setMsgType(1);
        r.setMsg(text);
        r.setTime(time);
        return r;
    }

    @Before
    public void setUp() {
        ImScreens.signIn();
        UserDBHelper.me().saveUserList(Arrays.asList(ImScreens.user(ImScreens.ME, "Me Myself", "20", "Sales"),
                ImScreens.user(70002, "Ada Lane", "10", "Head Office"), ImScreens.user(70004, "Adam Cole", "10", "Head Office"),
                ImScreens.user(70003, "Bo Reyes", "11", "Research")));
        SearchUserUtils.updateUserSearchCode();
        Group group = new Group();
        group.setPk("880001");
        group.setName("Launch team");
        group.setUserIds(ImScreens.ME + ",70002");
        GroupDBHelper.me().addBeanGroup(group);
        ChatRecordDBHelper.me().insert(record("m1", "the invoice is out", 1000));
        ChatRecordDBHelper.me().insert(record("m2", "invoice paid", 2000));
        search = Robolectric.buildActivity(SearchAct.class).setup().get();
    }

    private ListView results(int id, int count) {
        ListView list = search.findViewById(id);
        eventually(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void contactsByNameAndSearchCodeOpenTheProfileAndTheWordsStayInTheHistoryUntilCleared() {
        float dp = search.getResources().getDisplayMetrics().density;
        search.setEditext("Ada");
        ListView friends = results(R.id.friendlist, 2);
        assertEquals((int) (2 * 65 * dp), friends.getLayoutParams().height);

        search.setEditext("E70004");
        results(R.id.friendlist, 1);
        // the list is sized for the new results, not frozen at the first query's
        assertEquals((int) (65 * dp), friends.getLayoutParams().height);
        View row = friends.getAdapter().getView(0, null, friends);
        row.findViewById(R.id.mainonclick).performClick();
        User picked = ImScreens.started(USerInfoAct.class).getParcelableExtra(USerInfoAct.class.getSimpleName());
        assertEquals("Adam Cole", picked.getRealName());

        SearchAct again = Robolectric.buildActivity(SearchAct.class).setup().get();
        FlowLayout flow = again.findViewById(R.id.flowLayout);
        assertEquals(1, flow.getChildCount());
        assertEquals("E70004", ((TextView) flow.getChildAt(0).findViewById(R.id.tvDepartment)).getText().toString());
        // each tag takes its own size
        flow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, 1000, flow.getMeasuredHeight());
        assertEquals(flow.getChildAt(0).getMeasuredWidth(), flow.getChildAt(0).getWidth());

        again.findViewById(R.id.clearHistory).performClick();
        FlowLayout cleared = Robolectric.buildActivity(SearchAct.class).setup().get().findViewById(R.id.flowLayout);
        assertEquals(0, cleared.getChildCount());
    }

    @Test
    public void groupsAndChatRecordsOpenTheChatAndTheRecordList() {
        TabLayout tabs = search.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        search.setEditext("launch");
        ListView groups = results(R.id.grouplist, 1);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.topMain).performClick();
        ChatMsg groupChat = ImScreens.started(USerChatAct.class).getParcelableExtra(USerChatAct.class.getSimpleName());
        assertEquals("880001", groupChat.getSendId());

        tabs.getTabAt(2).select();
        search.setEditext("invoice");
        ListView records = results(R.id.msgList, 1);
        records.getAdapter().getView(0, null, records).findViewById(R.id.topMain).performClick();
        Intent intent = ImScreens.started(RecordListAct.class);
        assertEquals("invoice", intent.getStringExtra("searchWords"));

        RecordListAct list = Robolectric.buildActivity(RecordListAct.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        ImScreens.row(rv, 1).performClick();
        ChatMsg chat = ImScreens.started(USerChatAct.class).getParcelableExtra(USerChatAct.class.getSimpleName());
        assertEquals("70002", chat.getSendId());
        assertEquals("m2", chat.getMsgId());
    }
}
