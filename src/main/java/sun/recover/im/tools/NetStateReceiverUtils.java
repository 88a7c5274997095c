package sun.recover.im.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sun.recover.module.BaseStack;

/**
 * Registered by the main screen for connectivity changes: tells the main screen whether the
 * network is up, so the conversation list shows or hides its no-network bar.
 */
public class NetStateReceiverUtils extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        BaseStack.newIntance().showNetStatus(info != null && info.isConnected());
    }
}
