/*
 * Bound service that answers a client's Messenger handshake and watches whether the app's main
 * process is alive. A client binds and sends a what=0 message carrying its own Messenger in
 * replyTo. The handler stores that Messenger and answers with another what=0 message through
 * sendCallMessage. onBind also starts a watchdog thread that runs while isRun is true and kills
 * this process once the main process is gone, and onUnbind, onDestroy and onClear clear isRun.
 */
package sun.subaux.im;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.List;

import sun.recover.log.Nlog;

public class ImServer extends Service {

    Messenger remoteMessager;
    protected boolean isRun = true;
    /**
     * Handler built without a Looper, so messages are handled on the looper of the thread that
     * constructs the service.
     */
    Messenger localMessage = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Nlog.show("come from client:" + msg.toString());
            switch (msg.what) {
                case 0:
                    remoteMessager = msg.replyTo;
                    sendCallMessage(Message.obtain(null, 0, 0, 0));
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // 定期检查主进程是否存在，不存在则结束本进程
        new Thread() {
            @Override
            public void run() {
                while (isRun) {
                    Nlog.show("ImServer 运行中");
                    // Checks every 100 seconds; a cleared isRun is seen only when the current
                    // sleep ends, so the thread can outlive unbinding by up to 100 seconds.
                    SystemClock.sleep(1000 * 100);
                    if (!isRunningTaskExist(getBaseContext()))
                        android.os.Process.killProcess(android.os.Process.myPid());

                }
            }
        }.start();
        return localMessage.getBinder();
    }

    // 判断该进程是否正在运行
    public boolean isRunningTaskExist(Context context) {
        // Looks for a process named exactly the package name, which Android uses as the default
        // name of an app's main process.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRun = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public void onClear() {

        isRun = false;
    }

    @Override
    public void onDestroy() {
        isRun = false;
        super.onDestroy();
    }

    /**
     * remoteMessager must first be set by a what=0 message from the client; a RemoteException from
     * a dead client is only printed.
     */
    private void sendCallMessage(Message msg) {
        Nlog.show("ServerToClient" + msg.toString());
        try {
            remoteMessager.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
