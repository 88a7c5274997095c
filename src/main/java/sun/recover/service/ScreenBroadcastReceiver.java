package sun.recover.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sun.recover.manager.USerUtils;
import sun.socketlib.utils.LogUtil;

/**
 * Screen on/off, registered by MainActivity. When the screen comes back on while logged in, the
 * socket service is started again (type 0, SOCKET_CONNECT), which checks the connection and
 * reconnects it, as BaseActivity.onResume does on a return from the background.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtil.e("亮屏,判断socket连接状态");
            if (USerUtils.getLoginStatus()) {
                ServiceHandler.me().startService(context, TcpService.SOCKET_CONNECT, null);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LogUtil.e("锁屏");
        }
    }
}
