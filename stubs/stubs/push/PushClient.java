package stubs.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the phone's push service (the vendor push SDK and its token receiver), a host
 * service that can't be had here. Registering gives this install a push token: made on first
 * registration, kept in the app's data and given again on every later one, like a push service
 * keeps a device's token. The token reaches the app on the main thread, as a push receiver's
 * callback does.
 */
public final class PushClient {
    private static final String PREFS = "push_client";
    private static final String TOKEN = "token";

    public interface TokenReceiver {
        void onToken(String token);
    }

    private PushClient() {
    }

    public static void register(Context context, TokenReceiver receiver) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(TOKEN, token).apply();
        }
        String given = token;
        new Handler(Looper.getMainLooper()).post(() -> receiver.onToken(given));
    }
}
