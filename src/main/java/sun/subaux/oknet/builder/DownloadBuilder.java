/*
 * Streams one HTTP GET response into a file through the shared client, and reports through a
 * DownloadResponseHandler whose every callback is posted to MyOkHttp.mHandler. enqueue builds the
 * request on the caller's thread, then OkHttp's callback thread does the reading and writing. url
 * and filePath are set with the chained setters before enqueue.
 */
package sun.subaux.oknet.builder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

/**
 * Downloads url into filePath (its folder is created). Progress, the finished file and failures
 * are delivered on the main thread; a failed download leaves no partial file.
 */
public class DownloadBuilder {

    private final MyOkHttp myOkHttp;
    private String url;
    private String filePath;
    private Object tag;

    public DownloadBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public DownloadBuilder url(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(final DownloadResponseHandler handler) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            fail(handler, "bad url: " + url);
            return;
        }
        final File file = new File(filePath);
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or an absent body fails before any file is opened, so
                    // nothing is written; e.g. a 404 reports "HTTP 404". The outer
                    // try-with-resources closes the body on every path.
                    if (!response.isSuccessful() || body == null) {
                        fail(handler, "HTTP " + response.code());
                        return;
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // The result of mkdirs is not checked; if the folder cannot be made,
                        // opening the output stream throws and the download ends in onFailure.
                        dir.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length, and that -1 is passed
                    // on unchanged as totalBytes.
                    final long total = body.contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // A new final copy on each pass lets the posted lambda capture the
                            // count at that moment. One progress post goes out per read of at most
                            // 8192 bytes.
                            final long current = done;
                            MyOkHttp.mHandler.post(() -> handler.onProgress(current, total));
                        }
                    }
                    // onFinish is posted only after both streams have closed, so the file is
                    // complete when the handler sees it. Progress posts queued earlier on the same
                    // handler run before it.
                    MyOkHttp.mHandler.post(() -> handler.onFinish(file));
                } catch (IOException e) {
                    file.delete();
                    fail(handler, e.getMessage());
                }
            }
        });
    }

    /**
     * Each failure path goes through here, so the handler hears of it on the main thread.
     */
    private static void fail(final DownloadResponseHandler handler, final String msg) {
        MyOkHttp.mHandler.post(() -> handler.onFailure(msg));
    }
}
