// Stand-in for the image preview library's IThumbViewInfo (com.previewlibrary, not served by Maven
// Central): one picture the preview shows.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /** Where the thumbnail sat on screen, for the opening transition. */
    Rect getBounds();

    String getVideoUrl();
}
