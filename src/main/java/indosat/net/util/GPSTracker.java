/*
 * Takes a one-shot reading of the device position when constructed and never subscribes to
 * updates. getLocation prefers the GPS provider's last known fix and falls back to the network
 * provider's, and the getters return the stored values. canGetLocation reports whether any
 * provider is switched on. showSettingsAlert offers the system location settings for the case
 * where none is.
 */
package indosat.net.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known position from the GPS or, failing that, the network provider.
 */
public class GPSTracker {

    private final Context mContext;
    private boolean canGetLocation = false;
    /**
     * Like longitude, stays 0.0 when providers are enabled but none has a last known fix. These
     * fields alone cannot tell a missing fix from a position at 0,0.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off the method returns here, leaving canGetLocation false and both
        // coordinates 0.0.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        // Set before any fix is read, so it means a provider is enabled, not that a position was
        // found. It also stays true if the SecurityException below is thrown.
        canGetLocation = true;
        try {
            Location location = isGPSEnabled
                    ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            // Example: with GPS enabled but holding no stored fix, and the network provider
            // enabled, the network fix is used. With GPS disabled, the GPS lookup is skipped and
            // the network provider is asked directly.
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // The location permission is not granted yet: no fix.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers the location settings, since no location provider is enabled.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS");
        alertDialog.setMessage("Lokasi tidak aktif. Buka pengaturan lokasi?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Started from the context given to the constructor, so that context must be able
                // to start activities. MapTest expects the form activity to receive this intent.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
