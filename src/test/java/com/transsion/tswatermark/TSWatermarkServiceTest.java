/*
 * Checks the watermark service: initWatermark fetches the employee's image from the watermark
 * server and caches it in MMKV, showWatermark sets a bitmap tile as a view's background, and clear
 * drops the cache. setUp puts a blank 300x150 PNG for a new employee in English. It also clears
 * the service, so no image cached by another test applies. When no image is cached, the tests
 * expect a square text tile instead.
 */
package com.transsion.tswatermark;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mmkv.MMKV;
import com.transsion.tsrouter.watermark.WatermarkInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.transsion.testing.AppTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubs.gateway.WatermarkStub;

@RunWith(AppTestRunner.class)
public class TSWatermarkServiceTest {
    private WatermarkStub server;
    private WatermarkInterface watermark;
    private FrameLayout content;
    private String empNo;

    @Before
    public void setUp() throws Exception {
        server = WatermarkStub.shared();
        empNo = "1800" + System.nanoTime() % 100000;
        BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Only the image's size matters; the tests recognise it by the 200x150 tile it yields.
        server.putImage(empNo, "en", png.toByteArray());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
        watermark = (WatermarkInterface) ARouter.getInstance().build("/transsion_watermark/WatermarkService").navigation();
        watermark.clear();
    }

    private View shown() {
        View view = new View(content.getContext());
        content.addView(view);
        watermark.showWatermark(view);
        // Runs the work queued on the main looper, so the background is set before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static Bitmap tile(View view) {
        Drawable background = view.getBackground();
        // Null when the background is not a bitmap, for instance when none has been set yet.
        return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
    }

    /** The employee's 300x150 image, a third of it at density 1 plus 100 px: 200x150. */
    private static boolean isImageTile(Bitmap tile) {
        return tile != null && tile.getWidth() == 200 && tile.getHeight() == 150;
    }

    /** The app's cache of the image: MMKV, keyed by language and employee. */
    private static String cached(String empNo) {
        return MMKV.defaultMMKV().decodeString("watermark_en_" + empNo);
    }

    private void cacheImageOf(String empNo) {
        watermark.initWatermark(content.getContext().getApplicationContext(), empNo);
        // Returns once the cache entry exists, so later shown() calls can find it.
        eventually(() -> cached(empNo));
    }

    @Test
    public void theEmployeesImageIsFetchedCachedAndTiledBehindViews() {
        cacheImageOf(empNo);

        View first = shown();
        assertTrue(isImageTile(tile(first)));
        // The tile is drawn translucent, with alpha 153 out of 255.
        assertEquals(153, first.getBackground().getAlpha());

        // The image is removed from the server after caching, yet the next view still gets the
        // image tile, so it comes from the MMKV cache.
        server.removeImage(empNo, "en");
        assertTrue(isImageTile(tile(shown())));
    }

    @Test
    public void afterClearTheTextTileStandsInForAnEmployeeWithoutImage() {
        cacheImageOf(empNo);
        assertTrue(isImageTile(tile(shown())));

        watermark.clear();
        // clear removes the MMKV entry that initWatermark wrote.
        assertNull(cached(empNo));

        String newcomer = "1801" + System.nanoTime() % 100000;
        watermark.initWatermark(content.getContext().getApplicationContext(), newcomer);
        View view = shown();
        // The request path carries W_, the employee number and the language; waiting for it shows
        // a fetch was attempted for the newcomer, who has no image.
        eventually(() -> server.requests().stream().anyMatch(p -> p.contains("W_" + newcomer + "_en")));
        // Runs any main-thread work the fetch queued before the background is read.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap text = tile(view);
        // A text tile is square and at least 200 px a side, unlike the 200x150 image tile.
        assertEquals(text.getWidth(), text.getHeight());
        assertTrue(text.getWidth() >= 200);
    }
}
