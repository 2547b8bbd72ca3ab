// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): one route, made of steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public abstract class RouteLine<T extends RouteStep> {

    protected List<T> steps;

    public List<T> getAllStep() {
        return steps;
    }
}
