/*
 * Signs the session in online, sends the app to the background, and pushes text messages from PEER
 * through the session's server. The notification manager's shadow shows what was posted. The test
 * then sends the notification's pending intent and reads the toast and the next started activity.
 */
package sun.recover.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.idle;
import static sun.recover.ImSession.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.FindHistoryAct;

/** A message arriving while the app is in the background: its notification, and a tap on it. */
@RunWith(AppTestRunner.class)
public class NotificationTest {
    private ImSession s;

    @Before
    public void signIn() throws Exception {
        s = new ImSession().online();
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedOncePerChatAndATapOpensTheApp() throws Exception {
        AppRun.leave(ImSession.start(FindHistoryAct.class, new Intent(SunApp.sunApp, FindHistoryAct.class)));   // the app goes to the background
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) SunApp.sunApp.getSystemService(Context.NOTIFICATION_SERVICE));

        s.server.sendText(PEER, ME, "are you there");
        // The first message posts exactly one notification.
        waitFor(() -> notifications.size() == 1);
        s.server.sendText(PEER, ME, "hello?");
        // The second message must replace the text of that same notification; the size check below
        // rules out a second one.
        waitFor(() -> "hello?".equals(String.valueOf(
                notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals(1, notifications.size());   // one per conversation, showing the latest

        // Sends the pending intent as a tap on the notification would.
        notifications.getAllNotifications().get(0).contentIntent.send();
        idle();
        // The exact toast text naming the latest message is pinned here.
        assertEquals("chatRecord:hello?", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(SunApp.sunApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started with FLAG_ACTIVITY_NEW_TASK, as a start from outside an activity
        // requires.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
