// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader, not served by Maven
// Central): one download, written to "<file>.temp" and renamed to the file when complete.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private final File tempFile;
    private int downloadId;
    private volatile Status status = Status.QUEUED;
    private volatile Call call;
    volatile long lastTouched = System.currentTimeMillis();
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.tempFile = new File(dirPath, fileName + ".temp");
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // Each start takes a new counter value, so starting the same URL, folder and file name
        // twice gives two ids. The library builds the id from those three values, so there it
        // repeats.
        downloadId = ids.incrementAndGet();
        PRDownloader.requests.put(downloadId, this);
        submit();
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    Status getStatus() {
        return status;
    }

    void pause() {
        if (status != Status.RUNNING && status != Status.QUEUED) return;
        status = Status.PAUSED;
        Call current = call;
        if (current != null) current.cancel();
        post(() -> {
            if (onPauseListener != null) onPauseListener.onPause();
        });
    }

    void resume() {
        if (status != Status.PAUSED) return;
        submit();
    }

    void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED) return;
        status = Status.CANCELLED;
        Call current = call;
        if (current != null) current.cancel();
        tempFile.delete();
        post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    private void submit() {
        status = Status.QUEUED;
        PRDownloader.executor.execute(this::run);
    }

    private void run() {
        if (status != Status.QUEUED) return;
        status = Status.RUNNING;
        lastTouched = System.currentTimeMillis();
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
        long have = tempFile.exists() ? tempFile.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (have > 0) builder.header("Range", "bytes=" + have + "-");
        try {
            call = PRDownloader.client.newCall(builder.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    fail(new Error(true, false, response.code() + " " + response.message()));
                    return;
                }
                // a server that ignores the Range header sends the whole file again
                boolean append = have > 0 && response.code() == 206;
                if (!append) have = 0;
                long length = response.body().contentLength();
                long total = length < 0 ? -1 : have + length;
                File dir = tempFile.getParentFile();
                if (dir != null) dir.mkdirs();
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(tempFile, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    long current = have;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        lastTouched = System.currentTimeMillis();
                        Progress progress = new Progress(current, total);
                        post(() -> {
                            if (onProgressListener != null) onProgressListener.onProgress(progress);
                        });
                    }
                }
            }
            if (file.exists()) file.delete();
            if (!tempFile.renameTo(file)) throw new IOException("cannot rename " + tempFile);
            status = Status.COMPLETED;
            post(() -> {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            if (status == Status.PAUSED || status == Status.CANCELLED) return;
            fail(new Error(false, true, e.getMessage()));
        }
    }

    private void fail(Error error) {
        status = Status.FAILED;
        post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }

    private static void post(Runnable runnable) {
        main.post(runnable);
    }
}
