// Stand-in for the Baidu Map SDK (com.baidu.mapapi): something added to the map; nothing is drawn.
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
