/*
 * Provides a single shared object that wraps starting and stopping the app's services with
 * explicit Intents: TcpService with a connect type and payload, and the call and voice window
 * services. Callers get it through me() and pass their own Context to each method.
 */
package sun.recover.service;

import android.content.Context;
import android.content.Intent;

public class ServiceHandler {

    private static ServiceHandler instance;
    private ServiceHandler pWindow;

    private ServiceHandler() {
    }

    /**
     * The first call creates the instance inside the class lock, and the second null check stops
     * two threads that both passed the first check from creating two instances.
     */
    public static ServiceHandler me() {
        if (instance == null) {
            synchronized (ServiceHandler.class) {
                if (instance == null) {
                    instance = new ServiceHandler();
                }
            }
        }
        return instance;
    }

    /**
     * @param context 上下文
     * @param type    启动Socket的类型 0:SOCKET_CONNECT 1:SOCKET_CONNECT_START_LOGIN 2:SOCKET_CONNECT_CALL_RELOGIN
     * @param content data
     */
    public void startService(Context context, int type, byte[] content) {
        // TcpService.onStartCommand reads these two extras; type is one of its SOCKET_CONNECT
        // constants and is persisted there.
        Intent intent = new Intent(context, TcpService.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        context.startService(intent);
    }

    public void stopService(Context context) {
        // stopService matches by component, so this Intent needs no extras.
        Intent intent = new Intent(context, TcpService.class);
        context.stopService(intent);
    }

    public void startWindowCallService(Context context) {
        Intent intent = new Intent(context, WindowCallService.class);
        context.startService(intent);
    }

    public void stopWindowCallService(Context context) {
        Intent intent = new Intent(context, WindowCallService.class);
        context.stopService(intent);
    }

    public void startWindowVoiceService(Context context, int type) {
        Intent intent = new Intent(context, WindowVoiceService.class);
        // The int parameter travels under the extra key "time".
        intent.putExtra("time", type);
        context.startService(intent);
    }

    public void stopWindowVoiceService(Context context) {
        Intent intent = new Intent(context, WindowVoiceService.class);
        context.stopService(intent);
    }

    public void startWindowVideoService(Context context, int type) {
    }

    public void stopWindowVideoService(Context context) {
    }
}
