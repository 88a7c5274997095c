package sun.recover.im.act;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import sun.recover.im.ImScreens;
import sun.recover.im.chat.USerSet;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.media.VideoImgChoose;
import sun.recover.module.file.DownFile;
import sun.recover.module.file.FileBean;

@RunWith(AppTestRunner.class)
public class FindHistoryActTest {
    private FindHistoryAct find;

    private static void record(String msgId, int msgType, String msg, long time) {
        ChatRecord r = new ChatRecord();
        r.setMsgId(msgId);
        r.setFlag("70002" + ImScreens.ME);
        r.setSendId(70002);
        r.setReceiId(ImScreens.ME);
        r.setMsgType(msgType);
        r.setMsg(msg);
        r.setSourceUrl("http://files.example/" + msgId);
        r.setTime(time);
        ChatRecordDBHelper.me().insert(r);
    }

    @Before
    public void setUp() {
        ImScreens.signIn();
        UserDBHelper.me().saveUserList(Arrays.asList(ImScreens.user(70002, "Ada Lane", "10", "Head Office")));
        record("f1", 4, "plan.pdf", 1000);
        record("f2", 4, "budget.xlsx", 3000);
        record("i1", 1, "photo", 2000);
        record("v1", 3, "clip", 2500);
        record("t1", 0, "hello", 2600);
        Intent set = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), USerSet.class)
                .putExtra(USerSet.class.getSimpleName(), "70002");
        Robolectric.buildActivity(USerSet.class, set).setup().get().findViewById(R.id.chatSetFindHistory).performClick();
        find = ImScreens.open(FindHistoryAct.class);
    }

    @Test
    public void filesOfTheChatNewestFirstOpenTheDownload() {
        find.findViewById(R.id.tvFile).performClick();
        FileHistoryAct files = ImScreens.open(FileHistoryAct.class);
        RecyclerView list = files.findViewById(R.id.ry_view);
        // a date header and the two files
        eventually(() -> list.getAdapter().getItemCount() == 3);
        ImScreens.row(list, 1).findViewById(R.id.cl_root).performClick();
        FileBean file = ImScreens.started(DownFile.class).getParcelableExtra(DownFile.class.getSimpleName());
        assertEquals("budget.xlsx", file.getFileName());
        assertEquals("Ada Lane", file.getName());
    }

    @Test
    public void photosAndVideosOfTheChat() {
        find.findViewById(R.id.tvImg).performClick();
        VideoImgChoose media = ImScreens.open(VideoImgChoose.class);
        GridView grid = media.findViewById(R.id.ngridView);
        eventually(() -> grid.getAdapter().getCount() == 2);
    }
}
