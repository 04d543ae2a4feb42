/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device service that cannot be had
 * here: it reports the last known location that Android's LocationManager holds.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** No location could be had: none known, or no permission. */
    public static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Reports, on the main thread, the newest last known location of the enabled providers.
     */
    public void startLocation() {
        // Reads only the last known fixes and reports once for each start; the real client locates
        // by GPS, network or Wi-Fi and keeps reporting unless set to locate once.
        started = true;
        Location best = null;
        String info = "no last known location";
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            info = "no location permission";
        }
        final AMapLocation result = best != null ? new AMapLocation(best) : new AMapLocation(ERROR_NO_LOCATION, info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
