// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): a public transport route in one city.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {
    }
}
