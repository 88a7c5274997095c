// Stand-in for the Baidu map SDK (com.baidu.mapapi, an engine with native parts that is not used
// here): a map that draws nothing but keeps its markers, its "my location" and its status.
package com.baidu.mapapi.map;

/** A marker icon: the drawable resource it is made from. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
    }
}
