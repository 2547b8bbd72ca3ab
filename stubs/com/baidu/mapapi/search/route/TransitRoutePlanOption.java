// Stand-in for the Baidu Map SDK search (com.baidu.mapapi.search): a public transport route
// request within one city.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    public enum TransitPolicy {
        EBUS_TIME_FIRST
    }

    String city;
    PlanNode from;
    PlanNode to;
    TransitPolicy policy;

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        this.policy = policy;
        return this;
    }
}
