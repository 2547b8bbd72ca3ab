// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a marker on the map, keeping its options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    final boolean draggable;
    final float anchorX;
    final float anchorY;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        this.draggable = options.draggable;
        this.anchorX = options.anchorX;
        this.anchorY = options.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }
}
