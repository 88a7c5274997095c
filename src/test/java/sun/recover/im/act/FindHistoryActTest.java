/*
 * Drives the find-history screen reached from a one-to-one chat's settings. It checks that the
 * file entry lists the chat's file records newest first and opens the download screen for the
 * chosen one. It also checks that the media entry shows a grid of the picture and video records.
 * setUp seeds five records from user 70002, opens the user settings screen for that id and taps
 * the find-history item, so each test starts on the FindHistoryAct it awaited.
 */
package sun.recover.im.act;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.chat.USerSet;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.media.VideoImgChoose;
import sun.recover.module.file.DownFile;
import sun.recover.module.file.FileBean;

@RunWith(AppTestRunner.class)
public class FindHistoryActTest {
    private ImSession s;
    private FindHistoryAct find;

    /**
     * Builds a record in the chat with user 70002, sent as ME, gives it a source URL made from its
     * id, and writes it to the chat database through upDbMsg, where the history screens read it.
     */
    private static void record(String msgId, int msgType, String msg, long time) {
        ChatRecord r = ImSession.record(msgId, msgType, msg, 70002, ImSession.ME, time);
        r.setSourceUrl("http://files.example/" + msgId);
        ChatRecordDBHelper.me().upDbMsg(r);
    }

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        ImSession.user(70002, "Ada Lane", "10", "Head Office");
        // The times matter: budget.xlsx at 3000 is newer than plan.pdf at 1000, and the file test
        // relies on that order.
        record("f1", 4, "plan.pdf", 1000);
        record("f2", 4, "budget.xlsx", 3000);
        record("i1", 1, "photo", 2000);
        record("v1", 3, "clip", 2500);
        record("t1", 0, "hello", 2600);
        Intent set = new Intent(SunApp.sunApp, USerSet.class).putExtra(USerSet.class.getSimpleName(), "70002");
        ImSession.start(USerSet.class, set).findViewById(R.id.chatSetFindHistory).performClick();
        find = AppRun.await(FindHistoryAct.class, 5000);
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void filesOfTheChatNewestFirstOpenTheDownload() {
        find.findViewById(R.id.tvFile).performClick();
        FileHistoryAct files = AppRun.await(FileHistoryAct.class, 5000);
        RecyclerView list = files.findViewById(R.id.ry_view);
        // a date header and the two files
        eventually(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 is the first file under the date header, and with newest first that is budget.xlsx
        // at time 3000, not plan.pdf at 1000.
        ImSession.row(list, 1).findViewById(R.id.cl_root).performClick();
        FileBean file = AppRun.awaitStart(DownFile.class, 5000).getParcelableExtra(DownFile.class.getSimpleName());
        assertEquals("budget.xlsx", file.getFileName());
        assertEquals("Ada Lane", file.getName());
    }

    @Test
    public void photosAndVideosOfTheChat() {
        find.findViewById(R.id.tvImg).performClick();
        VideoImgChoose media = AppRun.await(VideoImgChoose.class, 5000);
        GridView grid = media.findViewById(R.id.ngridView);
        // Two cells are expected, the records i1 and v1; the text record t1 and the records f1 and
        // f2 are left out of the grid.
        eventually(() -> grid.getAdapter().getCount() == 2);
    }
}
