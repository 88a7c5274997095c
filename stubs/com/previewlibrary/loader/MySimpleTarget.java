// Stand-in for the image preview library's MySimpleTarget (com.previewlibrary, not served by Maven
// Central): told when a picture has loaded or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
