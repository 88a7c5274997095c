/*
 * Connects to the ImServer service through a bound pair of Messengers. imBindServer binds with
 * connection, and when the service connects its binder is wrapped in remoteMessage and a what=0
 * message is sent at once. That message carries localMessage as replyTo, so the service's answers
 * reach the handler, which logs them.
 */
package sun.subaux.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;

public class ImServerManger {
    Messenger remoteMessage;
    /**
     * new Handler() takes the Looper of the thread that creates this object, so the first
     * getInstance call must run on a thread with a Looper, such as the main thread.
     */
    Messenger localMessage = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Nlog.show("come from service:" + msg.toString());
            switch (msg.what) {
                case 0:

                    break;
            }
        }
    });

    public Messenger getRemoteMessage() {
        return remoteMessage;
    }

    public void setRemoteMessage(Messenger remoteMessage) {
        this.remoteMessage = remoteMessage;
        localMessageToRemote(Message.obtain(null, 0, 0, 0));
    }

    public static ImServerManger getInstance() {
        if (imServerManger == null) {
            synchronized (ImServerManger.class) {
                return imServerManger = new ImServerManger();
            }

        } else return imServerManger;
    }

    static ImServerManger imServerManger;

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Nlog.show("远程进程服务器已启动");
            setRemoteMessage(new Messenger(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Nlog.show("远程进程服务器已停止");
        }
    };

    /**
     * Binds through the application context of the current activity, so the binding outlives that
     * activity but still needs one to exist.
     */
    public void imBindServer() {
        Intent intent = new Intent(BaseStack.newIntance().currentActivity(), ImServer.class);
        BaseStack.newIntance().currentActivity().getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Requires remoteMessage to be set by an earlier connection; before that, send throws
     * NullPointerException, which the RemoteException catch does not stop. Failed remote sends are
     * only printed.
     */
    public void localMessageToRemote(Message message) {
        try {
            message.replyTo = localMessage;
            remoteMessage.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
