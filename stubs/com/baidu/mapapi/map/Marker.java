// Stand-in for the Baidu map SDK (com.baidu.mapapi, an engine with native parts that is not used
// here): a map that draws nothing but keeps its markers, its "my location" and its status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private final int yOffset;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    Marker(LatLng position, int yOffset, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.yOffset = yOffset;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public int getYOffset() {
        return yOffset;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
