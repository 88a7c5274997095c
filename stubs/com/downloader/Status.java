// Stand-in for PRDownloader's Status (com.mindorks.android:prdownloader, not served by Maven Central).
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
