// Stand-in for the Baidu Map SDK (com.baidu.mapapi): a line on the map, keeping its options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    final List<LatLng> points;
    final int width;
    final int color;

    Polyline(PolylineOptions options) {
        this.points = options.points != null ? new ArrayList<>(options.points) : new ArrayList<LatLng>();
        this.width = options.width;
        this.color = options.color;
    }
}
