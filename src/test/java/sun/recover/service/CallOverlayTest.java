/*
 * Starts the voice call's floating window through ServiceHandler, then runs the service that
 * Robolectric captured and checks the view it adds. The checks cover an overlay window type, its
 * position, a call clock that counts on from the time passed in, and the window's removal when the
 * service is destroyed.
 */
package sun.recover.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import sun.recover.im.SunApp;

/** The voice call's floating window: shown over other apps with the call's time running on. */
@RunWith(AppTestRunner.class)
public class CallOverlayTest {

    @Test
    public void theVoiceCallOverlayCountsOnFromTheCallsTimeAndGoesWithTheService() throws Exception {
        SunApp.CUR_PROCESS_ID = 0;
        // Overlay permission is granted so the service may add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // 65 is the call time; as minutes and seconds it reads 01:05.
        ServiceHandler.me().startWindowVoiceService(SunApp.sunApp, 65);
        Intent started = shadowOf(SunApp.sunApp).getNextStartedService();
        assertEquals(WindowVoiceService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds the service from the
        // captured intent and delivers one start command.
        ServiceController<WindowVoiceService> service = Robolectric.buildService(WindowVoiceService.class, started)
                .create().startCommand(0, 1);
        View window = service.get().display;
        assertTrue(window.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // Pins the window's initial horizontal position.
        assertEquals(700, params.x);

        TextView time = window.findViewById(com.transsion.imwav.R.id.time);
        long end = System.currentTimeMillis() + 5000;
        // Runs the main looper every 50 ms for up to 5 s until the clock shows 01:07, two ticks
        // past 01:05, which needs the timer to keep posting updates.
        while (!"01:07".equals(time.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("01:07", time.getText().toString());

        service.destroy();
        // Destroying the service must take the window off the screen.
        assertTrue(!window.isAttachedToWindow());
    }
}
