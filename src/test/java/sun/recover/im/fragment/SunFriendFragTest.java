/*
 * Drives the contacts page of MainActivity under Robolectric. setUp seeds three departments and
 * three people. The tests tap through the department list into the organisation browser, a
 * colleague's profile and a one-to-one chat, and through the group list into a group chat. Each
 * path ends by reading the ChatMsg the chat screen was started with.
 */
package sun.recover.im.fragment;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.act.GroupListAct;
import sun.recover.im.act.ImOrg;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Company;

@RunWith(AppTestRunner.class)
public class SunFriendFragTest {
    private ImSession s;
    private MainActivity main;
    private View contacts;

    private static Company dept(String id, String parent, String name) {
        Company c = new Company();
        c.setId(id);
        c.setParentId(parent);
        c.setName(name);
        // Every seeded department is marked enabled.
        c.setEnable(1);
        return c;
    }

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        // Research (11) sits under Head Office (10); Head Office and Sales both have parent "0".
        CompanyDBHelper.me().saveDeptList(Arrays.asList(dept("10", "0", "Head Office"),
                dept("11", "10", "Research"), dept("20", "0", "Sales")));
        ImSession.user(ImSession.ME, "Me Myself", "20", "Sales");
        ImSession.user(70002, "Ada Lane", "10", "Head Office");
        ImSession.user(70003, "Bo Reyes", "11", "Research");
        main = ImSession.start(MainActivity.class, null);
        // The contacts fragment is found among MainActivity's fragments by type; get() fails the
        // setup if it is absent.
        SunFriendFrag frag = (SunFriendFrag) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SunFriendFrag).findFirst().get();
        contacts = frag.getView();
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void aDepartmentOpensTheOrganisationBrowserAndAColleagueHisProfileAndChat() {
        ListView departments = contacts.findViewById(R.id.listview);
        // Only the two departments with parent "0" are counted; Research appears once Head Office
        // is opened.
        assertEquals(2, departments.getAdapter().getCount());
        View row = departments.getAdapter().getView(1, null, departments);
        assertEquals("Head Office", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.mainonclick).performClick();
        ImOrg org = AppRun.await(ImOrg.class, 5000);
        RecyclerView list = org.findViewById(R.id.org_list_rv);
        // The organisation list fills after the screen opens, so the test waits for both rows
        // before reading them.
        eventually(() -> list.getAdapter().getItemCount() == 2);
        // the sub-department first, then the department's own people
        assertEquals(Arrays.asList("Research", "Ada Lane"), Arrays.asList(
                ((TextView) ImSession.row(list, 0).findViewById(R.id.nameTv)).getText().toString(),
                ((TextView) ImSession.row(list, 1).findViewById(R.id.nameTv)).getText().toString()));

        // Opening Research leaves one row, Bo Reyes, which the second tap opens.
        ImSession.row(list, 0).performClick();
        eventually(() -> list.getAdapter().getItemCount() == 1);
        ImSession.row(list, 0).performClick();

        USerInfoAct info = AppRun.await(USerInfoAct.class, 5000);
        assertTrue(ImSession.texts(info.getWindow().getDecorView()).contains("Bo Reyes"));
        info.findViewById(R.id.tvMsgSend).performClick();
        // The chat screen gets the conversation as a ChatMsg extra keyed by its simple class name,
        // with the peer id as a string.
        ChatMsg chat = AppRun.awaitStart(USerChatAct.class, 5000).getParcelableExtra(USerChatAct.class.getSimpleName());
        assertEquals("70003", chat.getSendId());
        assertEquals("Bo Reyes", chat.getName());
    }

    @Test
    public void theGroupListOpensAGroupChat() {
        // The group Team and its id ImSession.TEAM come from the session helper, not from this
        // class's setUp.
        contacts.findViewById(R.id.groupLy).performClick();
        GroupListAct groups = AppRun.await(GroupListAct.class, 5000);
        ListView list = groups.findViewById(R.id.listview);
        eventually(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Team", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        row.findViewById(R.id.mainonclick).performClick();
        ChatMsg chat = AppRun.awaitStart(USerChatAct.class, 5000).getParcelableExtra(USerChatAct.class.getSimpleName());
        assertEquals("" + ImSession.TEAM, chat.getSendId());
        // Source type 1 is what the group conversation is expected to carry.
        assertEquals(1, chat.getSourceType());
    }
}
