/*
 * Stand-in for the route search SDK's driving request: start, points passed by, end.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only start, passed points and end; the SDK request's other settings, such as route policy,
 * are absent.
 */
public class DrivingRoutePlanOption {

    PlanNode from;
    List<PlanNode> passBy = new ArrayList<PlanNode>();
    PlanNode to;

    public DrivingRoutePlanOption() {
    }

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = new ArrayList<PlanNode>(passBy);
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
