package com.dorrirel.warehouse9.express.utils;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorrirel.warehouse9.express.view.activity.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map as markers on its points: the start and the end of each leg.
 * The map's marker clicks come here once the order screen sets this as the listener; clicks on
 * other markers (the order screen's distance bubbles) go on to that screen.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        routeLine = line;
    }

    /**
     * Replaces what this overlay drew before. The points sit under the screen's own pins
     * (zIndex 9) and bubbles (10).
     */
    public void addToMap() {
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        for (LatLng point : getPoints()) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(point).zIndex(8).draggable(false)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * Centres the map on the route's bounds, zoomed so that their diagonal fits the screen.
     */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        List<LatLng> points = getPoints();
        double south = points.get(0).latitude;
        double north = south;
        double west = points.get(0).longitude;
        double east = west;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        double span = Math.max(DistanceUtil.getDistance(new LatLng(south, west), new LatLng(north, east)), 100);
        // Map zoom level z shows about 1.3e8 / 2^z metres across a phone screen.
        float zoom = (float) Math.floor(Math.log(1.3e8 / span) / Math.log(2));
        zoom = Math.max(3, Math.min(19, zoom));
        MapStatus status = new MapStatus.Builder()
                .target(new LatLng((south + north) / 2, (west + east) / 2))
                .zoom(zoom)
                .build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * The route's own points need nothing. Any other marker goes to the newest open order screen,
     * the one showing this map, whose listener this overlay replaced.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (overlays.contains(marker)) {
            return true;
        }
        List<Activity> screens = OrderDetailActivity.activityList;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            if (screen instanceof BaiduMap.OnMarkerClickListener && !screen.isFinishing()) {
                return ((BaiduMap.OnMarkerClickListener) screen).onMarkerClick(marker);
            }
        }
        return false;
    }

    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(routeLine.getStarting().getLocation());
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            points.add(step.getExit().getLocation());
        }
        return points;
    }
}
