package sun.recover.im;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServerStub;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.TcpService;
import sun.subaux.im.usermanager.MeUtils;

/** What the IM screen tests share: a signed-in user with an empty local DB, and following the screens started. */
public final class ImScreens {
    public static final long ME = 70001;

    private ImScreens() {
    }

    /** The state SplashAct leaves after a login: the process marked started, the own id stored, the DB opened for it. */
    public static void signIn() {
        SunApp.CUR_PROCESS_ID = 0;
        BaseStack.baseStack = null;
        MeUtils.setId(ME);
        AppComConfig.get().clear();
        DBManager.getInstance().clearDaoSession();
    }

    /**
     * The IM login the splash screen starts: the TCP service connects and logs in as ME, and the app
     * keeps the tokens the IM server answers, which the IM back end's HTTP side accepts too.
     */
    public static void imLogin(ImServerStub im) throws InterruptedException {
        im.addAccount("E" + ME, "pw", ME);
        USerUtils.setLoginName("E" + ME);
        USerUtils.setLoginPass("pw");
        Robolectric.buildService(TcpService.class, new Intent().putExtra("type", TcpService.SOCKET_CONNECT_START_LOGIN))
                .create().startCommand(0, 1);
        assertTrue(im.awaitOnline(ME, 15_000));
        eventually(() -> USerUtils.getToken().equals(im.accessToken(ME)));
    }

    public static User user(long id, String name, String departmentId, String departmentName) {
        User user = new User();
        user.setId(id);
        user.setUserId("" + id);
        user.setRealName(name);
        user.setJobNumber("E" + id);
        user.setDepartmentId(departmentId);
        user.setDepartmentName(departmentName);
        user.setEmail(name.toLowerCase().replace(' ', '.') + "@corp.example");
        return user;
    }

    /** The intent of the next screen of class cls the app started. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        do {
            // other screens the app opened meanwhile (permission requests) are passed over
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the screen the app started last (as the system would). */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The row at position of a list, scrolled to the top and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of a list. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            collect(row(list, i), out);
        }
        return out;
    }

    /** The texts of every TextView under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
