/*
 * Seeds a chat with one voice record whose source URL points at a clip put on the gateway stub,
 * then taps its bubble under Robolectric's media player. The test reads the player singleton's
 * animation and view, and the stored record's read flag and local file.
 */
package sun.recover.im.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.record;
import static sun.recover.ImSession.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import sun.recover.ImSession;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;

/** A voice message: the first tap fetches the clip, keeps it and plays it with the bubble's animation. */
@RunWith(AppTestRunner.class)
public class VoicePlayTest {
    /**
     * The bytes served for the clip, later compared byte for byte with the kept file.
     */
    private static final byte[] CLIP = "#!AMR\n clip".getBytes();
    private ImSession s;

    @Before
    public void open() throws Exception {
        s = new ImSession();
        // the device's media engine: Robolectric's player, told how long any clip lasts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatRecord voice = record("vo-1", 2, "", PEER, ME);
        // putFile returns the address the record downloads from.
        voice.setSourceUrl(s.gateway.putFile("hi.amr", CLIP));
        ChatRecordDBHelper.me().upDbMsg(voice);
    }

    @After
    public void close() {
        // The player is a singleton, so stopping it keeps a running clip from reaching the next
        // test.
        AdPlayVoice.getInstance().stop();
        s.close();
    }

    @Test
    public void aVoiceBubbleDownloadsItsClipKeepsItAndPlays() throws Exception {
        USerChatAct chat = ImSession.startChat(ImSession.chat(PEER, 0, "Peer Person", 2000));
        RecyclerView list = chat.findViewById(R.id.chatlistview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // Measuring and laying out the list creates its child views; the last child holds the
        // voice bubble.
        list.layout(0, 0, 1080, 1920);
        View bubble = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rxLayout);
        bubble.performClick();

        waitFor(() -> AdPlayVoice.getInstance().drawableAnim != null && AdPlayVoice.getInstance().drawableAnim.isRunning());
        assertTrue(AdPlayVoice.getInstance().isRun());
        assertEquals(bubble.findViewById(R.id.voice_call), AdPlayVoice.getInstance().viewAnim);
        ChatRecord kept = ChatRecordDBHelper.me().getDbMsgMsgId("vo-1");
        assertEquals(1, kept.getVoiceRead());
        // The kept file holds exactly the bytes the gateway served.
        assertArrayEquals(CLIP, Files.readAllBytes(new File(kept.getLocalUrl()).toPath()));
    }
}
