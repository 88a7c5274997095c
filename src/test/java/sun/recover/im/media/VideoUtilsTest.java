package sun.recover.im.media;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(AppTestRunner.class)
public class VideoUtilsTest {

    /**
     * A picked video is sent with its length in seconds, as a recorded one is; a file whose length
     * can't be read is sent with 0.
     */
    @Test
    public void durationIsInWholeSecondsAndZeroWhenUnreadable() {
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/clip.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "75900");
        assertEquals(75, VideoUtils.getLocalVideoDuration("/sdcard/DCIM/clip.mp4"));
        assertEquals(0, VideoUtils.getLocalVideoDuration("/sdcard/DCIM/missing.mp4"));
    }
}
