// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): one step of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class RouteStep {

    protected int duration;
    protected List<LatLng> wayPoints;

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
