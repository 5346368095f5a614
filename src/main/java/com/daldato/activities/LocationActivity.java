package com.daldato.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.daldato.event.Event;
import com.daldato.event.EventType;

import java.util.List;

/**
 * Base of the screens that need the user's position. callLocationSettings asks for the location
 * permission, takes a fix from the framework's LocationManager, keeps it in userLocation and posts
 * UserLocationOk with it on the bus. When every location provider is off, it opens the system
 * location settings first and tries again when the user comes back.
 */
public class LocationActivity extends BaseActivity {

    /**
     * Must differ from the request codes of the subclasses (EditProfileActivity uses 100-300).
     */
    private static final int LOCATION_PERMISSION_REQUEST = 400;
    private static final int LOCATION_SETTINGS_REQUEST = 401;

    /**
     * The last fix posted with UserLocationOk. Null until the first one arrives.
     */
    public Location userLocation;

    private LocationManager locationManager;

    /**
     * Set while a single update request is waiting for its fix, so that repeated calls do not
     * stack listeners. Removed in onDestroy.
     */
    private LocationListener pendingListener;

    /**
     * Starts the location lookup. Without the permission it is requested first, and the lookup goes
     * on from onRequestPermissionsResult once it is granted. Nothing is posted when the permission
     * is denied or no fix can be had.
     */
    public void callLocationSettings() {
        if (hasLocationPermission()) {
            requestLocation(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    /**
     * Either grant is enough: with only the coarse one the network provider still gives a fix.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the newest last known location of the enabled providers. When there is none, asks the
     * network provider (or else GPS) for a single update. When neither is enabled and
     * openSettings is true, opens the location settings.
     */
    private void requestLocation(boolean openSettings) {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        List<String> enabledProviders = locationManager.getProviders(true);

        Location lastKnown = null;
        for (String provider : enabledProviders) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            onLocationFound(lastKnown);
            return;
        }

        // A request is already running: its fix will be posted.
        if (pendingListener != null) {
            return;
        }

        // The passive provider never produces a fix on its own, so it is not asked.
        String provider = null;
        if (enabledProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (enabledProviders.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }

        if (provider != null) {
            pendingListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    pendingListener = null;
                    onLocationFound(location);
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
            locationManager.requestSingleUpdate(provider, pendingListener, Looper.getMainLooper());
        } else if (openSettings) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_REQUEST);
        }
    }

    /**
     * Stores the fix and posts UserLocationOk with it. The post is queued on the window's view, so
     * it is delivered after the current UI work (fragments being created and their pagers laid out)
     * has finished and every subscriber is registered, and never synchronously from inside
     * callLocationSettings.
     */
    private void onLocationFound(final Location location) {
        userLocation = location;
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                bus.post(Event.Simple(EventType.UserLocationOk, null, location));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            boolean granted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                requestLocation(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back from the location settings: tries once more, without opening the settings again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_SETTINGS_REQUEST && hasLocationPermission()) {
            requestLocation(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (pendingListener != null) {
            locationManager.removeUpdates(pendingListener);
            pendingListener = null;
        }
        super.onDestroy();
    }
}
