package sun.recover.im.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Facts about local video files.
 */
public class VideoUtils {

    /**
     * The length of the video at path in whole seconds (as a recorded video's is sent), or 0 when
     * it cannot be read.
     */
    public static long getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return 0;
            }
            return Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
