/*
 * Holds the app's single OkHttpClient behind a lazily built singleton and hands out a new request
 * builder for every call. Each builder sends through that one client, so all requests share its
 * connection pool, dispatcher and timeouts. Requests given the same tag can later be cancelled
 * together through the client's dispatcher.
 */
package sun.subaux.oknet;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import sun.subaux.oknet.builder.DeleteBuilder;
import sun.subaux.oknet.builder.DownloadBuilder;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.builder.PutBuilder;

/**
 * The backstage HTTP client: one OkHttpClient, request builders per method, and cancelling by
 * tag.
 */
public class MyOkHttp {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object, not a half-constructed one.
     */
    private static volatile MyOkHttp instance;
    /** Download answers are delivered here, on the main thread. */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient okHttpClient;

    private MyOkHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public static MyOkHttp getInstance() {
        if (instance == null) {
            synchronized (MyOkHttp.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from building two clients. Timeouts are 10 s to connect and 30 s for each
                    // read or write.
                    instance = new MyOkHttp(new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build());
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public GetBuilder getBuilder() {
        return new GetBuilder(this);
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public PutBuilder put() {
        return new PutBuilder(this);
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(this);
    }

    public DownloadBuilder download() {
        return new DownloadBuilder(this);
    }

    /**
     * Cancels the waiting and running calls made with this tag.
     */
    public void cancel(Object tag) {
        // Waiting calls are scanned as well as running ones, so a request still queued for a
        // dispatcher slot is stopped before it starts. Matching calls tag.equals, so tag must not
        // be null.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
