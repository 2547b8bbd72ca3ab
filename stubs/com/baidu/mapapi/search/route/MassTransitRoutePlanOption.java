// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): a public transport route
// request that may cross cities.
package com.baidu.mapapi.search.route;

public class MassTransitRoutePlanOption {

    PlanNode from;
    PlanNode to;
    int pageIndex;
    int pageSize;

    public MassTransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public MassTransitRoutePlanOption pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public MassTransitRoutePlanOption pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
