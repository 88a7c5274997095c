/*
 * Android service that keeps the backend socket alive: a start command carrying extras records the
 * connection type and content bytes, then connects on a new thread. startSocket connects
 * BackendSocket until it succeeds, starts a reader thread that calls startSocket again when
 * reading ends, and then logs in, so a dropped connection leads to a reconnect and a fresh login.
 * The class also holds a timer-based heartbeat, a CPU wake lock, and a queue-draining dispatch
 * thread that hands queued frames to ServerRxMsg. onDestroy stops the dispatch thread and tears
 * down SocketHelper.
 */
package sun.recover.backservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.transsion.imwav.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.manager.ThreadManager;
import sun.recover.manager.USerUtils;
import sun.recover.service.TcpService;
import sun.recover.utils.SPFUtil;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.im.easysocket.SocketHelper;
import sun.subaux.im.login.ServerRxMsg;
import sun.subaux.im.tcp.TcpMsgHandler;
import sun.subaux.oknet.util.LogUtils;

public class TcpBackendService extends Service {
    /**
     * Both are 60,000 ms: the first heartbeat runs a minute after startHeart and then once a
     * minute.
     */
    private static final int HEART_DELAY_TIME = 1 * 1000 * 60;
    private static final int HEART_PERIOD_TIME = 1 * 1000 * 60;

    /**
     * Starts from the stored connection type and is replaced by the intent's type extra, which
     * falls back to 0 when absent.
     */
    private int type = SPFUtil.getInstance().getSocketConnectType();
    private byte[] content;

    /**
     * Drained by DispatchMsgThread, whose take blocks while the queue is empty.
     */
    private LinkedBlockingDeque<OriginReadData> msgQueue = new LinkedBlockingDeque<>();

    private TcpService.DispatchMsgThread dispatchMsgThread;

    private Timer heartTimer;

    @Override
    public void onCreate() {

        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start with a null intent or no extras skips the connect, leaving the current
        // connection as it is.
        if (intent != null && intent.getExtras() != null) {
            type = intent.getIntExtra("type", 0);
            LogUtils.e("onStartCommand->type" + type);
            content = intent.getByteArrayExtra("content");
            // Connecting blocks and sleeps between retries, so it runs off the main thread that
            // delivers onStartCommand.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startSocket();
                }
            }).start();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing if the socket is already connected. On failure it retries once a second until
     * connected, and the reader thread calls it again when read ends.
     */
    private void startSocket() {
        try {
            if (!BackendSocket.me().isOk()) {

                EventBean.sendRefreshUIEvent(SunApp.sunApp.getString(R.string.refresh_ui_event_show_loading_bar));

                while (!BackendSocket.me().connect()) {
                    Thread.sleep(1000);
                }
                // Each reader thread ends by calling startSocket, which starts the next reader
                // before returning, so reading resumes on a new thread after each dropped
                // connection.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try{
                            BackendSocket.me().read();
                        }catch (Exception e){
                        }
                        startSocket();


                    }
                }).start();

                // The reader thread is started before the login is sent, so it is already reading
                // when the server answers.
                Thread.sleep(1000);

                TcpMsgHandler.login(SunApp.sunApp, USerUtils.getLoginName(), USerUtils.getLoginPass()
                        , true, false, SunApp.getResourceString(R.string.tcp_backend_login));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    PowerManager.WakeLock wakeLock;

    /**
     * 获取唤醒锁，保持CPU运行
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; the null check gives
            // one lock per service instance, and acquire without a timeout holds it until release
            // is called.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        // Returning null means clients cannot bind; the service is driven through start commands.
        return null;
    }

    /**
     * 启动心跳服务
     */
    private void startHeart() {
        LogUtils.e("启动心跳服务");
        if (heartTimer == null)
            heartTimer = new Timer();
        // heartTask is a single TimerTask, which java.util.Timer accepts for scheduling once;
        // scheduling it a second time throws IllegalStateException.
        heartTimer.schedule(heartTask, HEART_DELAY_TIME, HEART_PERIOD_TIME);
    }

    /**
     * 停止心跳服务
     */
    private void stopHeart() {
        LogUtils.e("停止心跳服务");
        if (heartTimer != null) {
            try {
                heartTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so the next startHeart builds a fresh Timer, since a
                // cancelled Timer accepts no more tasks.
                heartTimer = null;
            }
        }
    }

    /**
     * 心跳task
     */
    private TimerTask heartTask = new TimerTask() {
        @Override
        public void run() {
        }
    };


    @Override
    public void onDestroy() {
        LogUtils.e("onDestroy");
        super.onDestroy();

        // Stops the dispatch loop before tearing down SocketHelper's connection.
        stopDispatchThread();
        SocketHelper.getInstance().disconnect();
        SocketHelper.getInstance().destroy();
    }

    /**
     * 启动处理数据的线程
     */
    public void startDispatchThread() {
        // Submits to a single-thread pool only when there is no thread or the current one has
        // stopped running.
        if (dispatchMsgThread == null || !dispatchMsgThread.isRunning()) {
            ThreadManager.getInstance().createSinglePool().execute(dispatchMsgThread);
        }
    }

    /**
     * 停止处理数据的线程
     */
    public void stopDispatchThread() {
        if (dispatchMsgThread != null) {
            // The loop checks this flag only between messages, so a thread blocked in take keeps
            // waiting until one more frame arrives or it is interrupted.
            dispatchMsgThread.setRunning(false);
            dispatchMsgThread = null;
        }
    }

    public class DispatchMsgThread extends Thread {
        /**
         * Set true in the constructor so the loop runs as soon as run starts; setRunning(false)
         * ends it after the current message.
         */
        private boolean isRunning = false;

        public DispatchMsgThread() {
            isRunning = true;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean running) {
            isRunning = running;
        }

        @Override
        public void run() {
            super.run();

            while (isRunning) {
                try {
                    OriginReadData originReadData = msgQueue.take();
                    int cmd = ServerRxMsg.getHeadCmd(originReadData.getHeaderData());
                    ServerRxMsg.parse(cmd, originReadData.getHeaderData(), originReadData.getBodyData());
                } catch (InterruptedException e) {
                    LogUtils.d("阻塞读取接收数据的缓冲区数据失败");
                }

            }

        }
    }

    /**
     * Does no work of its own: start commands get Service's default result and binding is refused.
     */
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }



}
