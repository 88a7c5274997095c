package sun.subaux.oknet.response;

import java.io.File;

/**
 * Answers to a download; MyOkHttp calls them on the main thread.
 */
public abstract class DownloadResponseHandler {

    public abstract void onFinish(File downloadFile);

    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onFailure(String error_msg);
}
