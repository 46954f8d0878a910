// Stand-in for Baidu's location SDK (com.baidu.location) and its location service: it hands on to Android's
// LocationManager (every enabled provider) and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started, it asks the enabled providers for a fix, looks its address up on a worker thread and gives the
 * {@link BDLocation} to the listeners on the main thread; without a provider or permission it gives one with no
 * fix. With a scan span under 1000 ms it stops after the first fix.
 */
public class LocationClient {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener updates;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(app);
    }

    /** Registers a listener. */
    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts locating. */
    public void start() {
        stop();
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.scanSpan < 1000) {
                    stop();
                }
                report(location);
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
        };
        List<String> providers = manager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        updates = listener;
        if (providers.isEmpty()) {
            stop();
            report(null);
        }
    }

    /** Stops locating. */
    public void stop() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
    }

    private void report(final Location fix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                if (fix != null && Geocoder.isPresent()) {
                    try {
                        List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        address = found == null || found.isEmpty() ? null : found.get(0);
                    } catch (IOException | IllegalArgumentException e) {
                        address = null;
                    }
                }
                final BDLocation location = new BDLocation(fix, address);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }
}
