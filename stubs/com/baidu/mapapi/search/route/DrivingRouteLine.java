/*
 * Stand-in for the route search SDK's driving route: straight legs between the planned points,
 * each with its real length in metres.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {

    /** One straight leg of the route. */
    public static class DrivingStep {

        private final RouteNode entrance;
        private final RouteNode exit;
        private final int distance;

        DrivingStep(RouteNode entrance, RouteNode exit, int distance) {
            this.entrance = entrance;
            this.exit = exit;
            this.distance = distance;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        /** Metres. */
        public int getDistance() {
            return distance;
        }
    }

    private final List<DrivingStep> steps;

    DrivingRouteLine(List<DrivingStep> steps) {
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return steps.get(0).getEntrance();
    }

    public RouteNode getTerminal() {
        return steps.get(steps.size() - 1).getExit();
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** Metres, the sum of the legs. */
    public int getDistance() {
        int sum = 0;
        for (DrivingStep step : steps) {
            sum += step.getDistance();
        }
        return sum;
    }
}
