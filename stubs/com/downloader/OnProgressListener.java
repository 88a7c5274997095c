// Stand-in for PRDownloader's OnProgressListener (com.mindorks.android:prdownloader, not served by Maven Central).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
