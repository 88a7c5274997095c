// Stand-in for PRDownloader's OnPauseListener (com.mindorks.android:prdownloader, not served by Maven Central).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
