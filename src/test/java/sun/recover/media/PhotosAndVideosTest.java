/*
 * Checks the chat's media history screen against records seeded in the database. open stores two
 * records whose source files sit on the session's gateway, at times 1000 and 2000, plus a text
 * record. openHistory walks from the chat to its history and into the media grid, then waits until
 * the grid shows two tiles. tile builds one tile's view straight from the grid's adapter. The
 * tests tap those views to preview, play, forward or delete, and read the outcome from the started
 * activities and the database.
 */
package sun.recover.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.record;
import static sun.recover.ImSession.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.previewlibrary.GPreviewActivity;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.TranMitChat;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.VideoPlayAct;
import sun.recover.module.preimage.ImgPreviewActivity;
import sun.recover.module.preimage.ViewInfo;

/** The chat's photos and videos: the grid, the preview, the player's download and forwarding a selection. */
@RunWith(AppTestRunner.class)
public class PhotosAndVideosTest {
    /**
     * A fresh session for each test; close releases it after each one.
     */
    private ImSession s;
    private String videoUrl;

    @Before
    public void open() throws Exception {
        s = new ImSession();
        ChatRecord img = record("pv-img", 1, "", PEER, ME);
        img.setSourceUrl(s.gateway.putFile("a.png", new byte[]{1, 2, 3}));
        img.setTime(1000);
        ChatRecordDBHelper.me().upDbMsg(img);
        ChatRecord video = record("pv-video", 3, "", ME, PEER);
        // The body is 18 bytes ("not really a video"), the length the player test later expects of
        // the downloaded copy.
        videoUrl = s.gateway.putFile("clip.mp4", "not really a video".getBytes());
        video.setSourceUrl(videoUrl);
        video.setTime(2000);
        ChatRecordDBHelper.me().upDbMsg(video);
        // A text record in the same chat; the grid's expected count of 2 shows it is left out of
        // the media tiles.
        record("pv-text", 0, "words", PEER, ME);
    }

    @After
    public void close() {
        s.close();
    }

    private VideoImgChoose openHistory() throws Exception {
        // the chat comes first: from it the chat's settings lead to its history
        ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 2000));
        FindHistoryAct history = ImSession.start(FindHistoryAct.class,
                new Intent(SunApp.sunApp, FindHistoryAct.class).putExtra("FindHistoryAct", PEER));
        history.findViewById(R.id.tvImg).performClick();
        VideoImgChoose media = AppRun.await(VideoImgChoose.class, 5000);
        GridView grid = media.findViewById(R.id.ngridView);
        // Waiting for exactly two tiles, not just a non-empty grid, means both media records have
        // loaded and the text record has not been added.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        return media;
    }

    private static View tile(VideoImgChoose media, int position) {
        GridView grid = media.findViewById(R.id.ngridView);
        // With a null convertView the adapter inflates a new tile for that position; taps on it go
        // through the listeners the adapter binds, without the grid being laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void tilesOpenThePreviewAndThePlayerWhichDownloadsTheVideo() throws Exception {
        VideoImgChoose media = openHistory();
        tile(media, 1).findViewById(R.id.mainLayout).performClick();   // the older one: the picture
        GPreviewActivity preview = AppRun.await(ImgPreviewActivity.class, 5000);
        assertEquals(1, preview.getImgUrls().size());
        // the chat's picture row may have saved a local copy, which the preview then shows
        assertTrue(((ViewInfo) preview.getImgUrls().get(0)).getSourceUrl().endsWith("a.png"));

        tile(media, 0).findViewById(R.id.mainLayout).performClick();   // the newest: the video
        AppRun.await(VideoPlayAct.class, 5000);
        // Passes once the record's local video path is set and the file there holds all 18 bytes
        // put on the gateway, so the player fetched the whole clip.
        waitFor(() -> {
            ChatRecord r = ChatRecordDBHelper.me().getDbMsgMsgId("pv-video");
            return r.getLocalVideo() != null && new File(r.getLocalVideo()).length() == 18;
        });
    }

    @Test
    public void theSelectedTilesAreForwarded() throws Exception {
        VideoImgChoose media = openHistory();
        media.findViewById(R.id.rightSure).performClick();   // select mode
        tile(media, 0).findViewById(R.id.imgChoose).performClick();
        tile(media, 1).findViewById(R.id.imgChoose).performClick();
        media.findViewById(R.id.imgTrasmit).performClick();

        TranMitChat forward = AppRun.await(TranMitChat.class, 5000);
        ArrayList<ChatRecord> records = forward.getIntent().getParcelableArrayListExtra("TranMitChat");
        assertEquals(2, records.size());
        // The forwarded list keeps the grid's newest-first order: the video (time 2000), then the
        // picture (time 1000).
        assertEquals("pv-video", records.get(0).getMsgId());
        assertEquals("pv-img", records.get(1).getMsgId());
    }

    @Test
    public void deletingTheSelectionRemovesItFromTheChat() throws Exception {
        VideoImgChoose media = openHistory();
        media.findViewById(R.id.rightSure).performClick();
        tile(media, 0).findViewById(R.id.imgChoose).performClick();
        media.findViewById(R.id.imgDel).performClick();
        // Lets the deletion settle on the main looper before the grid and the database are read.
        ImSession.idle();

        // One tile is left, and the database checks below show it is the picture.
        assertEquals(1, ((GridView) media.findViewById(R.id.ngridView)).getAdapter().getCount());
        assertEquals(null, ChatRecordDBHelper.me().getDbMsgMsgId("pv-video"));
        assertTrue(ChatRecordDBHelper.me().getDbMsgMsgId("pv-img") != null);
    }
}
