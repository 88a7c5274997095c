package sun.recover.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import sun.recover.module.BaseStack;

/**
 * Plays Android's part for the program run under Robolectric: starts the activities and services
 * the app asks for (as the system would), runs the main looper, and saves a picture of a screen.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper for the given time (posted and delayed work falls due). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        endFinished();
    }

    /** The next activity the app started, or null; services it started meanwhile are run. */
    public static Intent nextStarted() {
        runStartedServices();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits (running the main looper) until the app starts an activity of the class, then creates and shows it. */
    public static <T extends Activity> T await(Class<T> type, long timeoutMillis) {
        return launch(type, awaitStart(type, timeoutMillis));
    }

    /** Waits (running the main looper and the services started) until the app starts an activity of the class. */
    public static Intent awaitStart(Class<? extends Activity> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                runStartedServices();
                return next;
            }
            idle(50);
            sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " was not started within " + timeoutMillis + " ms");
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final MessageQueue.IdleHandler END_FINISHED = () -> {
        endFinished();
        return true;
    };

    /** Creates the activity and shows it, as Android starts a screen (see below). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return launch(type, intent, activity -> true);
    }

    private static boolean launching;

    /**
     * Creates the activity, then (once ready holds: what its onCreate started on other threads has
     * come) starts and shows it with its window focused. As Android does, a screen that finishes is
     * paused, stopped and destroyed once the main looper idles with the next screen shown.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent, Predicate<T> ready) {
        launching = true;
        ActivityController<T> c;
        try {
            c = Robolectric.buildActivity(type, intent).create();
            for (long end = System.currentTimeMillis() + 5000; !ready.test(c.get()) && System.currentTimeMillis() < end; ) {
                sleep(20);
            }
            c.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
        } finally {
            launching = false;
        }
        screens().add(c);
        Looper.getMainLooper().getQueue().removeIdleHandler(END_FINISHED);
        Looper.getMainLooper().getQueue().addIdleHandler(END_FINISHED);
        return c.get();
    }

    /** The screens launched in this test (an earlier test's are gone with its application). */
    private static List<ActivityController<?>> screens() {
        screens.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication());
        return screens;
    }

    private static void endFinished() {
        if (launching) return;
        for (ActivityController<?> c : new ArrayList<>(screens())) {
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                screens.remove(c);
                end(c);
            }
        }
    }

    /** Ends a screen: paused and stopped if it is still shown, then destroyed. */
    private static void end(ActivityController<?> c) {
        Activity a = c.get();
        if (a.isDestroyed()) return;
        if (!(a instanceof LifecycleOwner) || ((LifecycleOwner) a).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            c.pause().stop();
        }
        c.destroy();
    }

    /** The screen is left (another covers it, or the app goes to the background): it pauses and stops. */
    public static void leave(Activity screen) {
        controller(screen).pause().stop();
        idle(0);
    }

    /** Android brings a left screen back with the result of the screen it asked for. */
    public static void returnTo(Activity screen, Intent request, int resultCode, Intent data) {
        ActivityController<?> c = controller(screen);
        c.restart().start();
        shadowOf(screen).receiveResult(request, resultCode, data);
        c.resume();
        idle(0);
    }

    private static ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> c : screens()) {
            if (c.get() == screen) return c;
        }
        throw new AssertionError(screen + " was not launched here");
    }

    private static final Map<String, ServiceController<?>> services = new HashMap<>();

    /**
     * Creates and starts each service the app asked for since the last call (a running one gets
     * the new start), and destroys those it asked to stop, as Android does.
     */
    public static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> running = services.get(name);
            if (running == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                    running = Robolectric.buildService(type, intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, running);
            } else {
                running.withIntent(intent);
            }
            running.startCommand(0, 1);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<?> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
        }
    }

    /** Ends the process's work after a test: the services it runs stop, its screens close. */
    public static void endProcess() {
        for (ServiceController<?> running : services.values()) running.destroy();
        services.clear();
        for (int i = screens().size() - 1; i >= 0; i--) end(screens.get(i));
        screens.clear();
        BaseStack.baseStack = null; // a new process starts with no screens
        releaseStoppedDispatchers();
    }

    /**
     * A stopped TcpService's dispatcher keeps its pool thread, waiting in take() until interrupted
     * (see TcpService.stopDispatchThread); the shared pool's core threads would run out after a few
     * tests, and the app's background work with them.
     */
    public static void releaseStoppedDispatchers() {
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("TcpService$DispatchMsgThread")) {
                    thread.interrupt();
                    return;
                }
            }
        });
    }

    /**
     * Saves the screen under target/screens: a PNG where Robolectric draws (native graphics),
     * else a text dump of its view tree. Returns the file written.
     */
    public static File picture(Activity activity, String name) throws IOException {
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        try {
            int w = root.getWidth() > 0 ? root.getWidth() : 1080;
            int h = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, name + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) && png.length() > 0) {
                    return png;
                }
            }
        } catch (RuntimeException | LinkageError cannotDraw) {
            // falls through to the view tree
        }
        File txt = new File(dir, name + ".txt");
        StringBuilder sb = new StringBuilder();
        dump(root, 0, sb);
        try (OutputStream out = new FileOutputStream(txt)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return txt;
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException noName) {
                sb.append(" #").append(v.getId());
            }
        }
        sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
