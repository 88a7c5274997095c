// Stand-in for PRDownloader's OnDownloadListener (com.mindorks.android:prdownloader, not served by Maven Central).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
