/*
 * Robolectric test of the local media picker MultiVideoSelectorActivity. MediaStoreStub is
 * registered as the content provider for MediaStore.AUTHORITY, so the picker lists only the
 * entries each test adds. setUp grants the storage permissions, empties the stub and registers it
 * before any picker starts. The test writes real files, adds them as image or video entries and
 * opens the picker. It then ticks the video and checks the result code and the returned
 * "imageList".
 */
package sun.recover.im.chat.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.device.media.MediaStoreStub;
import sun.recover.im.SunApp;
import sun.recover.widget.GeneralTopView;
import sun.recover.ImSession;

/** The local media picker: the device's pictures and videos, ticked and sent back. */
@RunWith(AppTestRunner.class)
public class MultiVideoSelectorActivityTest {
    private ImSession s;

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        shadowOf(SunApp.sunApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing first keeps entries added by other tests out of this picker's grid.
        MediaStoreStub.clear();
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * The file holds size zero bytes in the app's external files directory; only its path and
     * length matter to the entries.
     */
    private File media(String name, int size) throws Exception {
        File file = new File(SunApp.sunApp.getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void theDevicesPicturesAndVideosAreListedAndTheTickedOnesReturned() throws Exception {
        MediaStoreStub.addImage(media("beach.jpg", 300), "image/jpeg");
        MediaStoreStub.addVideo(media("party.mp4", 900), "video/mp4", 75000);
        MediaStoreStub.addVideo(media("huge.avi", 900), "video/avi", 1000);   // not an mp4: left out

        Activity picker = ImSession.start(MultiVideoSelectorActivity.class, new Intent(SunApp.sunApp, MultiVideoSelectorActivity.class));
        GridView grid = picker.findViewById(R.id.multiVideoGrid);
        // Three entries are added but 2 items are expected, since the AVI video is not listed.
        ImSession.waitFor(() -> grid.getAdapter().getCount() == 2);
        TextView send = ((GeneralTopView) picker.findViewById(R.id.topView)).getRightSure();
        // The send button stays disabled until something is ticked.
        assertFalse(send.isEnabled());

        int video = -1;
        // The grid order is not assumed: the video is found as the item whose getFlag() is 1.
        for (int i = 0; i < 2; i++) {
            if (((Material) grid.getAdapter().getItem(i)).getFlag() == 1) video = i;
        }
        android.view.View item = grid.getAdapter().getView(video, null, grid);
        // The 75000 ms duration given to addVideo is 75 s, shown as "00:01:15".
        assertEquals("00:01:15", ((TextView) item.findViewById(R.id.item_multi_tvVideoTime)).getText().toString());
        item.findViewById(R.id.item_multi_ivCheck).performClick();
        assertTrue(send.isEnabled());
        send.performClick();

        // The picker finishes with IMAGERETURN and puts the ticked items under "imageList"; only
        // party.mp4 was ticked.
        assertEquals(MultiVideoSelectorActivity.IMAGERETURN, shadowOf(picker).getResultCode());
        ArrayList<Material> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("imageList");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getFilePath().endsWith("party.mp4"));
    }
}
