/*
 * Shows the installed app version and lets the user check for an update, reporting the outcome as
 * toasts. Seven quick taps on the version label turn on console logging. The update button looks
 * up an update service through the router and observes the LiveData it returns. updateLiveData and
 * updateObserver are shared between update() and onDestroy, so at most one observer stays
 * registered.
 */
package sun.recover.im.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;
import com.transsion.tslog.XLogImpl;
import com.transsion.tsrouter.update.TSUpdateInterface;
import com.transsion.tsrouter.update.UpdateConfig;
import com.transsion.tsrouter.update.UpdateStatus;

import java.util.HashMap;

import sun.recover.manager.USerUtils;
import sun.recover.utils.SystemUtil;

public class UpdateAct extends BaseActivity {
    /**
     * Separate from the local version variable in onCreate, which is the value shown on screen.
     */
    private String version = "";
    protected static final int UPDATE = 100;
    private LiveData<UpdateStatus> updateLiveData;
    private Observer<UpdateStatus> updateObserver;

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * An UPDATE message shows the update layout.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                findViewById(R.id.updateLY).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_version);
        topView = findViewById(R.id.topView);
        topView.getRightSure().setVisibility(View.GONE);
        topView.getTopHead().setBackgroundColor(Color.parseColor("#ffffff"));
        String version = SystemUtil.getApkVersionName(this);
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(getString(R.string.string_versoin) + " " + version);
        // Seven taps within two seconds turn on console logging
        findViewById(R.id.tvVersion).setOnClickListener(new View.OnClickListener() {
            // Holds the uptime of the last seven taps, oldest first.
            long[] mHints = new long[7];

            @Override
            public void onClick(View v) {
                // Shifts every timestamp one slot toward the front, dropping the oldest, and then
                // writes the new tap into the last slot.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length -1 ] = SystemClock.uptimeMillis();
                // Fires when the oldest of the seven stored taps is at most 2000 ms old. For
                // example, taps at 0, 300, …, 1800 ms give 1800 − 0 = 1800, which fires. Each
                // further tap inside the window fires again.
                if (SystemClock.uptimeMillis() - mHints[0] <= 2000) {
                        com.transsion.tslog.XLogImpl.setOpen(true);
                        // Builds a logger on the log directory reported by LogUtils and confirms
                        // with a short toast.
                        String logPath = LogUtils.getLogPath();
                        XLogImpl xLog = new XLogImpl("", logPath);
                        HashMap<String, XLogImpl> headerMap = new HashMap<>();
                        headerMap.put("log", xLog);
                        Toast.makeText(UpdateAct.this.getApplicationContext(), "控制台日志已打开", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The update layout is made visible directly here, without going through the handler.
        findViewById(R.id.updateLY).setVisibility(View.VISIBLE);
        findViewById(R.id.tvUpdate).setOnClickListener(v -> update());
        findViewById(R.id.logo).setOnClickListener(v -> uploadMeetingLog());
    }

    private void update() {
        // The router returns null when no update service is registered under that path; the method
        // then returns without feedback.
        TSUpdateInterface tsupdate = (TSUpdateInterface) ARouter.getInstance().build("/rn_update/TSUpdateService").navigation();
        if (tsupdate == null){
            return;
        }
        UpdateConfig updateConfig = new UpdateConfig();
        // The check is keyed by this package name and the logged-in user name, with default
        // UpdateConfig settings.
        LiveData<UpdateStatus> checkNewVersion = tsupdate.checkNewVersion(this, this.getPackageName(), USerUtils.getLoginName(), "", updateConfig);
        if (tsupdate == null) {
            return;
        }
        // observeForever has no lifecycle owner, so the observer is removed when a new check starts
        // or this activity is destroyed. A server response is reported as already being on the
        // latest version.
        if (updateLiveData != null && updateObserver != null) {
            updateLiveData.removeObserver(updateObserver);
        }
        // Only the server-response and error statuses produce a toast; any other status passes
        // silently. A server response is reported with the latest-version string.
        updateObserver = updateStatus -> {
            if (updateStatus instanceof UpdateStatus.OnServerResponse) {
                Toast.makeText(UpdateAct.this, R.string.string_update_last_version, Toast.LENGTH_SHORT).show();
                //当前已是最新版本
            } else if (updateStatus instanceof UpdateStatus.OnError) {
                //升级失败
                Toast.makeText(UpdateAct.this, R.string.string_network_exception, Toast.LENGTH_SHORT).show();
            }
        };
        updateLiveData = checkNewVersion;
        checkNewVersion.observeForever(updateObserver);
    }

    @Override
    protected void onDestroy() {
        // The observer lambda captures this activity, so leaving it registered on the service's
        // LiveData would keep the activity referenced after destroy.
        if (updateLiveData != null && updateObserver != null) {
            updateLiveData.removeObserver(updateObserver);
        }
        super.onDestroy();
    }

    private void uploadMeetingLog() {
    }

}
