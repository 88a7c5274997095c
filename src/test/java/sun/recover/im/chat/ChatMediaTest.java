/*
 * Exercises the chat screen's sending of photos, files, held voice, locations and
 * burn-after-reading text, resending after failed uploads, and opening received media rows. setUp
 * brings a session online, grants storage read, opens a one-to-one chat with PEER, and records in
 * before how many personal messages the server already holds. nextSent waits for the first message
 * past that count. Picks are simulated by tapping a grid entry by its label and feeding a result
 * back to the activity the chat started for result. Uploaded bytes are checked through the
 * gateway's receivedFiles with last.
 */
package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import stubs.gateway.GatewayStub;
import stubs.imgateway.ImGatewayStub;
import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.baidu.BaiduMapView;
import sun.recover.ImSession;

/** USerChatAct's media, location and burn-after-reading sends, and failed uploads retried. */
@RunWith(AppTestRunner.class)
public class ChatMediaTest {
    /**
     * Session for the test, closed in tearDown.
     */
    private ImSession s;
    /**
     * The chat screen with PEER that each test drives.
     */
    private Activity chat;
    /**
     * Server message count taken at setUp; it is also the index of the first message a test sends.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        s = new ImSession().online();
        // Granted before the chat starts, so the screen already holds the permission when a picked
        // file is read.
        shadowOf(SunApp.sunApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat = ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 0));
        before = s.server.personalMessages().size();
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Matches entries by their label text rather than by grid position, building each item view
     * from the adapter; it fails with AssertionError when no label matches.
     */
    private void tapGridEntry(int labelRes) {
        GridView grid = chat.findViewById(R.id.gv_apps);
        String label = chat.getString(labelRes);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) item.findViewById(R.id.tv_label)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no grid entry " + label);
    }

    private ImProto.PERSONAGE_MSG nextSent() throws InterruptedException {
        // Returns the message at index before, the first one sent after setUp, not the latest one.
        ImSession.waitFor(() -> s.server.personalMessages().size() > before);
        return s.server.personalMessages().get(before);
    }

    /**
     * Writes size zero bytes into the cache dir; e.g. file("report.pdf", 2048) gives the 2048-byte
     * file whose size the sent File_MSG must report.
     */
    private File file(String name, int size) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private void pickPhoto(File pic) {
        tapGridEntry(R.string.string_photo);
        // The album was started for result, and the photo list goes back under the key the chat
        // reads.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<Photo> picked = new ArrayList<>(Collections.singletonList(new Photo(pic.getAbsolutePath(), "image/jpeg", 0)));
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
    }

    private RecyclerView list() {
        return chat.findViewById(R.id.chatlistview);
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedThenSent() throws Exception {
        pickPhoto(file("sunset.jpg", 5));

        ImProto.PERSONAGE_MSG sent = nextSent();
        assertEquals(ImCmd.IM_MSG_TYPE.PIC_MSG, sent.getMsgType());
        assertEquals(PEER, sent.getRecverId());
        String url = ImProto.Img_MSG.parseFrom(sent.getMsg()).getSourceUrl();
        // The sent image must point at a gateway file URL, and the last file the gateway received
        // must carry the picked file's name.
        assertTrue(url, url.startsWith("http://gateway.example:22002/api/file-center/files/"));
        assertEquals("sunset.jpg", last(s.gateway.receivedFiles()).fileName);
    }

    private void pickFile(File doc) {
        tapGridEntry(R.string.string_file);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker result gives the directory with a trailing slash plus a list holding the one
        // file name.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ExFilePickerResult.EXTRA,
                new ExFilePickerResult(doc.getParent() + "/", Collections.singletonList(doc.getName()))));
    }

    @Test
    public void aFileFromThePickerIsUploadedAndSentOnce() throws Exception {
        pickFile(file("report.pdf", 2048));

        ImProto.File_MSG body = ImProto.File_MSG.parseFrom(nextSent().getMsg());
        assertEquals("report.pdf", body.getFileName());
        assertEquals(2048, body.getFileSize());
        assertFalse(body.getSourceUrl().isEmpty());
        // Waits real time and then idles so that any second send would have reached the server;
        // the count must be exactly before + 1.
        Thread.sleep(1500);
        ImSession.idle();
        assertEquals("one message for one file", before + 1, s.server.personalMessages().size());
    }

    /** Waits for the last row's failure warning, with nothing sent yet, and taps it to send again. */
    private void tapTheWarningOnceItShows() {
        ImSession.waitFor(() -> {
            // The last row sits at index count - 1; the row may be null until it is bound, hence
            // the null check.
            View row = ImSession.row(list(), list().getAdapter().getItemCount() - 1);
            return row != null && row.findViewById(R.id.imgWarn).getVisibility() == View.VISIBLE;
        });
        // The warning must show while nothing has reached the server yet.
        assertEquals(before, s.server.personalMessages().size());
        ImSession.row(list(), list().getAdapter().getItemCount() - 1).findViewById(R.id.imgWarn).performClick();
    }

    @Test
    public void aFailedFileUploadShowsTheWarningAndTappingItSendsTheFile() throws Exception {
        // Only the next file upload fails, so the upload after the tap succeeds.
        GatewayStub.shared().failNext(GatewayStub.UPLOAD_FILE, "500", "storage is full");
        pickFile(file("notes.pdf", 64));
        tapTheWarningOnceItShows();
        assertEquals("notes.pdf", ImProto.File_MSG.parseFrom(nextSent().getMsg()).getFileName());
    }

    @Test
    public void aHeldVoiceRecordingIsUploadedThenSent() throws Exception {
        // Wraps the input bar's voice button, so the hold can be driven by touch events.
        XhsButton voice = new XhsButton(chat);
        voice.press();
        voice.hear(new byte[] {1, 2, 3, 4, 5, 6, 7});
        // Advancing the main looper 3 seconds between press and release gives the voiceTime of 3
        // checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        voice.release();

        ImProto.PERSONAGE_MSG sent = nextSent();
        assertEquals(ImCmd.IM_MSG_TYPE.VOICE_MSG, sent.getMsgType());
        ImProto.Voice_MSG body = ImProto.Voice_MSG.parseFrom(sent.getMsg());
        assertEquals(3, body.getVoiceTime());
        assertTrue(body.getSourceUrl().startsWith("http://gateway.example:22002/"));
        // The seven bytes written by hear are what the gateway receives.
        assertEquals(7, last(s.gateway.receivedFiles()).bytes.length);
    }

    /** The voice button of the input bar, pressed and let go as a finger does. */
    private static final class XhsButton {
        final View button;

        XhsButton(Activity chat) {
            // Taken from the emoticon keyboard bar, whose getBtnVoice returns the hold-to-talk
            // view.
            button = ((sj.keyboard.XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getBtnVoice();
        }

        /** Plays the microphone: the JVM has none, so the test writes the sound into the recorder's file. */
        void hear(byte[] sound) throws Exception {
            // Reads the button's private field "file" by reflection; renaming that field breaks
            // this helper.
            java.lang.reflect.Field file = button.getClass().getDeclaredField("file");
            file.setAccessible(true);
            Files.write(((File) file.get(button)).toPath(), sound);
        }

        void press() {
            // Down and up are dispatched as two separate events at point (1, 1), so the button
            // sees a press that lasts until release().
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        }

        void release() {
            button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void aPickedLocationIsSent() throws Exception {
        tapGridEntry(R.string.string_location);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The location entry must open the map view class for result.
        assertEquals(BaiduMapView.class.getName(), picker.getComponent().getClassName());
        BeanMap place = new BeanMap();
        place.setLatitude("22.54");
        place.setLongitude("113.95");
        place.setAddress("Science Park");
        place.setStreet("Keji Road");
        place.setAccuracy("10");
        place.setDirection("0");
        // The map screen answers with its own result code MAPRSP, not RESULT_OK, and the place
        // goes under the extra key the chat reads.
        shadowOf(chat).receiveResult(picker, BaiduMapView.MAPRSP, new Intent().putExtra("BaiduMapView", place));

        ImProto.PERSONAGE_MSG sent = nextSent();
        assertEquals(ImCmd.IM_MSG_TYPE.MAP_MSG, sent.getMsgType());
        ImProto.Map_Location body = ImProto.Map_Location.parseFrom(sent.getMsg());
        assertEquals("Science Park", body.getAddress());
        assertEquals("22.54", body.getLatitude());
    }

    @Test
    public void burnAfterReadingSendsTheChosenTimeAndAReceivedOneCountsDownAndIsDeleted() throws Exception {
        tapGridEntry(R.string.string_read_delete);
        // The dialog takes the live time in seconds; 5 is entered and confirmed before the text is
        // typed and sent.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.timeEt)).setText("5");
        dialog.findViewById(R.id.sure).performClick();
        EditText input = ((sj.keyboard.XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getEtChat();
        input.setText("gone soon");
        ((sj.keyboard.XhsEmoticonsKeyBoard) chat.findViewById(R.id.ek_bar)).getBtnSend().performClick();
        ImProto.Text_MSG sentBody = ImProto.Text_MSG.parseFrom(nextSent().getMsg());
        assertTrue(sentBody.getIsSnapchat());
        assertEquals(5, sentBody.getLiveTime());

        int rows = list().getAdapter().getItemCount();
        // A received burn message with liveTime 3 must show burnLayout and be stored. After idling
        // 4 seconds, more than 3, both the row and the stored record are gone.
        String id = s.server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.TEXT_MSG,
                ImProto.Text_MSG.newBuilder().setContext("secret").setIsSnapchat(true).setLiveTime(3).build().toByteString());
        ImSession.waitFor(() -> list().getAdapter().getItemCount() == rows + 1);
        View received = ImSession.row(list(), rows);
        assertNotNull(received);
        assertEquals(View.VISIBLE, received.findViewById(R.id.burnLayout).getVisibility());
        assertNotNull(ChatRecordDBHelper.me().getDbMsgMsgId(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(rows, list().getAdapter().getItemCount());
        assertNull(ChatRecordDBHelper.me().getDbMsgMsgId(id));
    }

    @Test
    public void aFailedUploadShowsTheWarningAndTappingItUploadsAndSendsAgain() throws Exception {
        // Only the thumbnail upload fails once; the resend after the tap uploads again and sends
        // the picture.
        s.gateway.failNext(ImGatewayStub.FILES + "/upload/thumbnail", 500, "500", "disk full");
        pickPhoto(file("retry.jpg", 9));
        tapTheWarningOnceItShows();

        assertEquals(ImCmd.IM_MSG_TYPE.PIC_MSG, nextSent().getMsgType());
        assertEquals("retry.jpg", last(s.gateway.receivedFiles()).fileName);
    }

    /**
     * Sends one message from PEER and waits for exactly one more row. It returns the row at the
     * old count, which is that new message.
     */
    private View received(ImCmd.IM_MSG_TYPE type, com.google.protobuf.ByteString body) throws InterruptedException {
        int rows = list().getAdapter().getItemCount();
        s.server.sendMessage(PEER, ME, type, body);
        ImSession.waitFor(() -> list().getAdapter().getItemCount() == rows + 1);
        return ImSession.row(list(), rows);
    }

    @Test
    public void imagesVideosLocationsVoiceAndFilesInRowsOpen() throws Exception {
        // putFile stores the bytes on the gateway and returns the URL used in the message body.
        String picUrl = s.gateway.putFile("cat.jpg", new byte[] {1, 2, 3});
        received(ImCmd.IM_MSG_TYPE.PIC_MSG, ImProto.Img_MSG.newBuilder().setSourceUrl(picUrl).setThumbnailUrl(picUrl).build().toByteString())
                .findViewById(R.id.rxImg).performClick();
        // The image preview is started through the application context, so it is read from the
        // app's shadow.
        assertNotNull("image preview", shadowOf(SunApp.sunApp).getNextStartedActivity());

        String videoUrl = s.gateway.putFile("clip.mp4", new byte[] {4, 5, 6});
        received(ImCmd.IM_MSG_TYPE.VIDEO_MSG, ImProto.Video_MSG.newBuilder().setSourceUrl(videoUrl).setVideoTime(7).build().toByteString())
                .findViewById(R.id.rxLayout).performClick();
        assertEquals(sun.recover.im.media.VideoPlayAct.class.getName(), shadowOf(SunApp.sunApp).getNextStartedActivity().getComponent().getClassName());

        received(ImCmd.IM_MSG_TYPE.MAP_MSG, ImProto.Map_Location.newBuilder().setLatitude("22.54").setLongitude("113.95")
                .setAddress("Science Park").setStreet("Keji Road").setAccuracy("10").setDirection("0").build().toByteString())
                .findViewById(R.id.rxLayout).performClick();
        Intent map = shadowOf(SunApp.sunApp).getNextStartedActivity();
        assertEquals(sun.subaux.baidu.MapClickView.class.getName(), map.getComponent().getClassName());
        assertEquals("Science Park", ((BeanMap) map.getParcelableExtra("MapClickView")).getAddress());

        String voiceUrl = s.gateway.putFile("hello.aac", new byte[] {7, 8, 9});
        // The voice message is sent directly so that its id can be looked up in the database after
        // the tap.
        String voiceId = s.server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.VOICE_MSG,
                ImProto.Voice_MSG.newBuilder().setSourceUrl(voiceUrl).setVoiceTime(2).build().toByteString());
        ImSession.waitFor(() -> ChatRecordDBHelper.me().getDbMsgMsgId(voiceId) != null);
        // The image, video and location rows come first, so the voice row is at index 3.
        ImSession.waitFor(() -> list().getAdapter().getItemCount() == 4);
        ImSession.row(list(), 3).findViewById(R.id.rxLayout).performClick();
        // Tapping the voice row marks the stored record as read, 1.
        assertEquals(1, ChatRecordDBHelper.me().getDbMsgMsgId(voiceId).getVoiceRead());

        // "agreed" is 6 bytes in UTF-8, matching the declared fileSize 6 and the downloaded length
        // waited for below.
        String fileUrl = s.gateway.putFile("minutes.txt", "agreed".getBytes("UTF-8"));
        String fileId = s.server.sendMessage(PEER, ME, ImCmd.IM_MSG_TYPE.FILE_MSG,
                ImProto.File_MSG.newBuilder().setSourceUrl(fileUrl).setFileName("minutes.txt").setFileSize(6).build().toByteString());
        ImSession.waitFor(() -> list().getAdapter().getItemCount() == 5);
        // The first tap on the file row starts the download to localUrl.
        ImSession.row(list(), 4).findViewById(R.id.rxLayout).performClick();
        ImSession.waitFor(() -> {
            ChatRecord r = ChatRecordDBHelper.me().getDbMsgMsgId(fileId);
            return r.getLocalUrl() != null && new File(r.getLocalUrl()).length() == 6;
        });
        // Once the file is local, a second tap opens it with ACTION_VIEW on a content URI.
        ImSession.row(list(), 4).findViewById(R.id.rxLayout).performClick();
        Intent open = shadowOf(SunApp.sunApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
    }

    /**
     * Asserts the list is non-empty, then returns its final element.
     */
    private static <T> T last(List<T> list) {
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
