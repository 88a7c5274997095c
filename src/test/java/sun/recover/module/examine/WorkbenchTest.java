/*
 * Adds the office fragment into a host activity's content view and checks that the approval entry,
 * with no app info available, only shows a toast. It then starts the approval screen directly and
 * checks its tab count and the rows of its first page.
 */
package sun.recover.module.examine;

import static org.junit.Assert.assertEquals;
import static sun.recover.ImSession.idle;

import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import sun.recover.ImSession;
import sun.recover.im.SunApp;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.fragment.SunOfficeFrag;

/** The IM part's workbench: the office page as it stands, and the approval screen with its four tabs. */
@RunWith(AppTestRunner.class)
public class WorkbenchTest {
    private ImSession s;

    @Before
    public void open() throws Exception {
        s = new ImSession();
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void theOfficePageWithoutAppsSaysSoAndTheApprovalScreenShowsItsTabs() throws Exception {
        FindHistoryAct host = ImSession.start(FindHistoryAct.class, new Intent(SunApp.sunApp, FindHistoryAct.class));
        SunOfficeFrag office = SunOfficeFrag.newInstance();
        // commitNow attaches the fragment at once, so getView returns its view on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, office).commitNow();
        office.getView().findViewById(R.id.imgExamni).performClick();
        idle();
        // The toast text is compared with the app's own string resource, not with a literal.
        assertEquals(SunApp.getResourceString(R.string.string_not_get_appinfo), ShadowToast.getTextOfLatestToast());

        ExamineAct examine = ImSession.start(ExamineAct.class, new Intent(SunApp.sunApp, ExamineAct.class));
        TabLayout tabs = examine.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = examine.findViewById(R.id.viewPager);
        // Lets the pager create its first page before its child is read.
        idle();
        ListView first = pager.getChildAt(0).findViewById(R.id.listview);
        // The first tab's list is expected to hold four rows.
        assertEquals(4, first.getAdapter().getCount());
    }
}
