// Stand-in for the Baidu Map SDK (com.baidu.mapapi): something added to the map; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {

    /** The map this overlay was added to, or null once removed. */
    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
