/*
 * Covers chat files end to end against a file put on the session's gateway. open grants storage
 * permissions and stores one record that points at report.pdf and carries its size. laidOut forces
 * a layout so RecyclerView children exist, fileRow finds the first row that answers a tap,
 * nextView skips started activities up to a view intent, and shared builds the content URI such an
 * intent is expected to carry. Each download is checked by comparing the bytes on disk with
 * REPORT.
 */
package sun.recover.module.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.idle;
import static sun.recover.ImSession.record;
import static sun.recover.ImSession.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.FileHistoryAct;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.filepicker.ExFilePicker;
import sun.recover.module.filepicker.FileListActivity;
import sun.recover.utils.FileUtil;

/** Chat files: viewing and downloading them, opening them with the system, and picking files to send. */
@RunWith(AppTestRunner.class)
public class FilesTest {
    /**
     * 17 bytes, also stored as the record's media time.
     */
    private static final byte[] REPORT = "quarterly numbers".getBytes();
    private ImSession s;
    private String url;

    @Before
    public void open() throws Exception {
        s = new ImSession();
        // Granted up front so the downloads and the picker run without a permission request.
        shadowOf(SunApp.sunApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        url = s.gateway.putFile("report.pdf", REPORT);
        ChatRecord file = record("fl-1", 4, "report.pdf", PEER, ME);
        file.setSourceUrl(url);
        file.setMediaTime(REPORT.length);
        ChatRecordDBHelper.me().upDbMsg(file);
    }

    @After
    public void close() {
        s.close();
    }

    /** Lays the list out once it holds the given number of rows. */
    private static RecyclerView laidOut(RecyclerView rv, int rows) throws Exception {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows);
        idle();
        // An explicit measure and layout at 1080 by 1920 creates the child views that getChildAt
        // is read from.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The row's view of that id that answers a tap (a heading has none). */
    private static View fileRow(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            // Checking hasOnClickListeners skips rows, such as a month heading, that hold the id
            // but do nothing on a tap.
            if (v != null && v.hasOnClickListeners()) return v;
        }
        throw new AssertionError("no row with a file");
    }

    private Intent nextView() {
        Intent next = shadowOf(SunApp.sunApp).getNextStartedActivity();
        // Other started activities, such as the download screen, are skipped; null comes back when
        // no view intent was started.
        while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
            next = shadowOf(SunApp.sunApp).getNextStartedActivity();
        }
        return next;
    }

    /** The content URI under which the app's FileProvider shares a file of the app's external folder. */
    private static Uri shared(File file) {
        return Uri.parse("content://" + SunApp.sunApp.getPackageName() + "/external_files/"
                + SunApp.sunApp.getExternalFilesDir(null).toURI().relativize(file.toURI()).getPath());
    }

    @Test
    public void aFileOfTheChatHistoryIsDownloadedThenOpenedWithTheSystem() throws Exception {
        FindHistoryAct history = ImSession.start(FindHistoryAct.class,
                new Intent(SunApp.sunApp, FindHistoryAct.class).putExtra("FindHistoryAct", PEER));
        history.findViewById(R.id.tvFile).performClick();
        FileHistoryAct files = AppRun.await(FileHistoryAct.class, 5000);
        RecyclerView rows = laidOut(files.findViewById(R.id.ry_view), 2);   // the month's heading, the file
        fileRow(rows, R.id.cl_root).performClick();
        DownFile down = AppRun.await(DownFile.class, 5000);
        assertEquals("report.pdf", ((TextView) down.findViewById(R.id.fileName)).getText().toString());

        Button button = down.findViewById(R.id.fileBtn);
        button.performClick();
        File saved = new File(SunApp.sunApp.getMedia("file"), "report.pdf");
        // The button's label turning to the "open by other" string marks the end of the download.
        waitFor(() -> button.getText().toString().equals(SunApp.getResourceString(R.string.string_open_by_orther)));
        assertArrayEquals(REPORT, Files.readAllBytes(saved.toPath()));

        // The same button, tapped again, now opens the saved file with the system.
        button.performClick();
        assertEquals(shared(saved), nextView().getData());
    }

    @Test
    public void aFileBubbleDownloadsOnceAndTheNextTapOpensTheCopy() throws Exception {
        USerChatAct chat = ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 2000));
        RecyclerView list = laidOut(chat.findViewById(R.id.chatlistview), 1);
        fileRow(list, R.id.rxLayout).performClick();
        // Waits for the record's status to become 1 before its local path is read.
        waitFor(() -> ChatRecordDBHelper.me().getDbMsgMsgId("fl-1").getMsgStatus() == 1);
        File copy = new File(ChatRecordDBHelper.me().getDbMsgMsgId("fl-1").getLocalUrl());
        assertArrayEquals(REPORT, Files.readAllBytes(copy.toPath()));

        // Laid out again, since the row may have been rebound after the download.
        fileRow(laidOut(list, 1), R.id.rxLayout).performClick();
        idle();
        assertEquals(shared(copy), nextView().getData());
        // A single fetch from the gateway shows the second tap used the copy and did not download
        // again.
        assertEquals(1, s.gateway.fetches(url));
    }

    @Test
    public void theFilePickerReturnsTheCheckedDownloads() throws Exception {
        File dir = new File(FileUtil.getDownloadsPath());
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
        Activity host = ImSession.start(FindHistoryAct.class, new Intent(SunApp.sunApp, FindHistoryAct.class));
        // Request code 114; the picker's result is read from its own shadow below.
        new ExFilePicker().start(host, 114);
        FileListActivity picker = AppRun.await(FileListActivity.class, 5000);
        RecyclerView rv = laidOut(picker.findViewById(R.id.recyclerView), 2);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.filename)).getText().toString().equals("b.txt")) {
                row.findViewById(com.vivo.push.R.id.checkbox).performClick();
            }
        }
        Button send = picker.findViewById(R.id.rightBt);
        // Checking b.txt is expected to enable the send button.
        assertTrue(send.isEnabled());
        send.performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ExFilePickerResult result = ExFilePickerResult.getFromIntent(shadow.getResultIntent());
        // The folder comes back as an absolute path with a trailing slash.
        assertEquals(dir.getAbsolutePath() + "/", result.getPath());
        assertEquals(1, result.getCount());
        assertEquals("b.txt", result.getNames().get(0));
        assertTrue(picker.isFinishing());
    }
}
