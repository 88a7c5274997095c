// Stand-in for PRDownloader's OnCancelListener (com.mindorks.android:prdownloader, not served by Maven Central).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
