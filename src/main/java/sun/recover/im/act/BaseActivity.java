/*
 * Shared base for the app's screens: it registers each activity in BaseStack on create, removes it
 * on destroy, and gathers lifecycle cleanup in one place. isAlive follows onCreate/onDestroy and
 * isResume follows onResume/onPause, so subclasses and runUiThread can skip work for a dead or
 * paused screen. The title helpers lazily fetch the GeneralTopView from the inflated layout, so
 * they need setContentView first. baseHandle forwards main-thread messages to baseHandleMessage,
 * which subclasses override to bring background results back onto the UI.
 */
package sun.recover.im.act;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jaeger.library.StatusBarUtil;
import com.transsion.imwav.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.module.XBus;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.Jutils;
import sun.recover.utils.SPFUtil;
import sun.recover.widget.GeneralTopView;
import sun.socketlib.utils.LogUtil;
import sun.subaux.oknet.MyOkHttp;

public class BaseActivity extends com.transsion.tsbase.ui.activity.BaseActivity implements View.OnClickListener {
    public GeneralTopView topView;
    /**
     * Set only by registerEventBus, so onDestroy unregisters just the activities that registered.
     */
    private boolean isEventBus = false;
    private boolean isAlive = false;
    private boolean isResume = false;


    public String getTag() {
        return this.getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseStack.newIntance().addActivity(this);
        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts StrictMode checks for this thread, so disk and network calls on the
            // main thread are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        isAlive = true;

    }

    /**
     * 设置布局
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Runs on every layout set, so each screen gets the light, transparent status bar from
        // setStatusBar.
        setStatusBar();

    }

    /**
     * 把状态电变成透明
     */
    protected void setStatusBar() {


        // 设置状态栏白底黑字
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTransparent(this);

    }

    public void setImageStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void setFullLightTheme() {
    }

    public void goBack(View view) {
        // The View parameter lets layouts bind this as an onClick handler; it is not read.
        BaseStack.newIntance().popActivity();
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages first keeps baseHandleMessage from running on this activity
        // after it is torn down.
        if (baseHandle != null) {
            baseHandle.removeCallbacksAndMessages(null);
        }
        XBus.getNRxbus().removenRxObject(this.getClass().getSimpleName());
        if (isEventBus) {
            EventBus.getDefault().unregister(this);
        }
        isAlive = false;
        if (topView != null) {
            topView.destory();
        }
        BaseStack.newIntance().removeActivity(this);

        super.onDestroy();
    }


    //再次返回APP时候判断SOCKET连接状态
    @Override
    protected void onResume() {
        isResume = true;
        // The SPFUtil visibility flag being false marks a return from background; it is set back
        // to true here so the check runs once per return.
        if (!SPFUtil.getInstance().getAppIsVisible()) {
            LogUtil.e("从后台回到前台,判断socket连接状态:");
            SPFUtil.getInstance().setAppIsVisible(true);
            // The socket is reconnected only for a logged-in user and only when the main screen is
            // on the stack.
            if (USerUtils.getLoginStatus() && BaseStack.newIntance().isContanMain()) {
                ServiceHandler.me().startService(this, TcpService.SOCKET_CONNECT, null);
            }
        }
        super.onResume();
    }

    /**
     * Compares the package of the top running task with this app's package; true means another app
     * is in front.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public boolean isResume() {
        return isResume;
    }


    /**
     * 设置导航条title
     *
     * @param title
     */
    public void setHeadTitle(String title) {
        // Lazy lookup; the layout must contain R.id.topView, or topView stays null and setTitle
        // throws.
        if (topView == null) {
            topView = findViewById(R.id.topView);
        }

        topView.setTitle(title);
    }


    /**
     * 设置左侧标题
     *
     * @param title
     */
    public void setLeftTitle(String title) {
        if (topView == null) {
            topView = findViewById(R.id.topView);
        }
        topView.setLeftTv(title);
    }

    /**
     * 设置黑色导航栏
     *
     * @param head
     */
    public void setBlackHead(String head) {

        // Expects a layout with topHead, centerTv and leftIv and recolours them directly rather
        // than through topView.
        View head1 = findViewById(R.id.topHead);
        head1.setBackgroundColor(getResources().getColor(R.color.black));
        TextView view = findViewById(R.id.centerTv);
        view.setText(head);
        view.setTextColor(getResources().getColor(com.example.library.R.color.white));
        ImageView leftIv = findViewById(R.id.leftIv);
        leftIv.setImageResource(R.mipmap.icon_fh2);
    }

    public void hideRightActive() {
        if (topView == null) {
            topView = findViewById(R.id.topView);
        }
        topView.hindRightLayout();

    }

    public String getResourceString(int id) {
        return getResources().getString(id);
    }


    public void baseHandleMessage(Message msg) {
    }


    int permissrequest = 101;

    public void checkPermission(String... perointss) {
        int canusequestCount = 0;
        // Two passes: the first counts missing permissions to size the array, the second fills it.
        // Example: with three permissions of which one is granted, users gets the other two; with
        // all granted, nothing is requested.
        for (int i = 0; i < perointss.length; i++) {
            int checkSelfPermission = ActivityCompat.checkSelfPermission(this, perointss[i]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                canusequestCount++;
            }
        }

        if (canusequestCount == 0) {
            return;
        }
        String[] users = new String[canusequestCount];
        int helperIndex = 0;
        for (int i = 0; i < perointss.length; i++) {
            int checkSelfPermission = ActivityCompat.checkSelfPermission(this, perointss[i]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                users[helperIndex] = perointss[i];
                helperIndex++;
            }
        }

        // Request code 101 is the value a subclass's onRequestPermissionsResult receives.
        ActivityCompat.requestPermissions(this, users, permissrequest);
    }


    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    public Handler baseHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            baseHandleMessage(msg);
        }
    };


    public void registerEventBus() {
        isEventBus = true;
        EventBus.getDefault().register(this);
    }

    public final void runUiThread(Runnable runnable) {
        // Runnables posted after onDestroy are dropped.
        if (!isAlive) {
            return;
        }
        runOnUiThread(runnable);
    }

    @Override
    public void finish() {

        MyOkHttp.getInstance().cancel(this); //requst tag设置为当前页面 cancle页面所有的请求
        super.finish();

    }

    @Override
    public void onClick(View view) {
        if (!Jutils.repetionClick(1000)) {

        }
    }
}
