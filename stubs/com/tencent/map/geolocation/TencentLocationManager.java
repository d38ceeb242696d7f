/*
 * Stand-in for Tencent location (a device, not served). There is no receiver here, so the
 * position comes from a setting: the Java system property wejoin.location, "latitude,longitude"
 * (e.g. -Dwejoin.location=22.5431,114.0579). Each listener gets a fix on the main thread at once
 * and again after every interval until removeUpdates; with the setting missing or malformed it
 * gets error 404 and no position, as a device without a fix would report.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    public static final String SETTING = "wejoin.location";
    private static final int NO_FIX = 404;

    private static TencentLocationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Starts reporting fixes to the listener; returns 0 (started). */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                Fix fix = Fix.fromSetting();
                // The listener may remove itself in the callback; the next report is posted first.
                handler.postDelayed(this, request.getInterval());
                if (fix == null) listener.onLocationChanged(null, NO_FIX, "no location: set " + SETTING);
                else listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            }
        };
        updates.put(listener, report);
        handler.post(report);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable report = updates.remove(listener);
        if (report != null) handler.removeCallbacks(report);
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;

        private Fix(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        static Fix fromSetting() {
            String[] parts = System.getProperty(SETTING, "").split(",");
            try {
                return parts.length == 2 ? new Fix(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }
}
