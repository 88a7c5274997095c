// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by Maven Central): downloads
// a URL into dir/fileName with OkHttp on a background thread, one id per request, with pause (the
// partial file is kept), resume (continues with a Range request), cancel (the partial file is
// deleted) and status; listeners are called on the main thread.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PRDownloader {
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    static final ExecutorService executor = Executors.newCachedThreadPool();
    static volatile OkHttpClient client = new OkHttpClient();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (DownloadRequest request : requests.values()) {
            request.cancel();
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    /** Forgets finished requests last touched more than {@code days} days ago. */
    public static void cleanUp(int days) {
        long limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        for (Map.Entry<Integer, DownloadRequest> entry : requests.entrySet()) {
            DownloadRequest request = entry.getValue();
            Status status = request.getStatus();
            if (status != Status.RUNNING && status != Status.QUEUED && request.lastTouched < limit) {
                requests.remove(entry.getKey());
            }
        }
    }
}
