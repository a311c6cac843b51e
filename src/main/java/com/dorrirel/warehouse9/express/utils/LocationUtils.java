package com.dorrirel.warehouse9.express.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.SharedUtils;

import de.greenrobot.event.EventBus;

/**
 * The courier's position from the device's LocationManager. Each locationStart() ends with one
 * EventBusInfo("Location", Boolean): true once the fix is stored as the Strings "LocationLat" and
 * "LocationLong", false when none can be had. It may be called from any thread.
 */
public class LocationUtils {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    /**
     * How long a fresh request may take before it counts as failed.
     */
    private static final long TIMEOUT = 10000;
    private static LocationUtils instance;

    /**
     * Despite the name, every caller gets the same instance.
     */
    public static synchronized LocationUtils newInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /**
     * Uses the newest last known fix; without one, asks the enabled GPS and network providers for
     * a single update, delivered on the main looper.
     */
    public void locationStart() {
        LocationManager manager = (LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                onLocation(best);
                return;
            }
            SingleFix fix = new SingleFix(manager);
            boolean requested = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, fix, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
                fix.handler.postDelayed(fix, TIMEOUT);
            } else {
                post(false);
            }
        } catch (SecurityException e) {
            // Location permission not granted.
            post(false);
        }
    }

    /**
     * Stores the fix and reports it; null reports a failure.
     */
    private void onLocation(Location location) {
        if (location == null) {
            post(false);
            return;
        }
        SharedUtils.put("LocationLat", String.valueOf(location.getLatitude()));
        SharedUtils.put("LocationLong", String.valueOf(location.getLongitude()));
        post(true);
    }

    private void post(boolean succeed) {
        EventBus.getDefault().post(new EventBusInfo("Location", succeed));
    }

    /**
     * One request: the first update, or the timeout (run()), reports; both come on the main
     * looper, so only one of them does.
     */
    private class SingleFix implements LocationListener, Runnable {
        private final LocationManager manager;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean done;

        SingleFix(LocationManager manager) {
            this.manager = manager;
        }

        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

        @Override
        public void run() {
            finish(null);
        }

        private void finish(Location location) {
            if (done) {
                return;
            }
            done = true;
            manager.removeUpdates(this);
            handler.removeCallbacks(this);
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
