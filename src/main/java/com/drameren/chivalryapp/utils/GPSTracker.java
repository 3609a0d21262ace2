/*
 * Captures the device's last known location once, when constructed, and answers position and
 * address questions from that stored value. Address parts come from the platform Geocoder and are
 * null when there is no location or no address.
 */
package com.drameren.chivalryapp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known location (GPS, else network) and its address parts.
 * Without location permission or provider it simply cannot get a location.
 */
public class GPSTracker {

    private static final String TAG = "GPSTracker";
    private Location location;

    /**
     * Tries GPS first and turns to the network provider only while location is still null; a
     * disabled provider is skipped, and getLastKnownLocation may itself return null, leaving
     * location unset.
     */
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the search with location still null, so canGetLocation
            // returns false.
            Log.d(TAG, "no location permission");
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Returns 0 when there is no location, which cannot be told apart from a real 0 reading; check
     * canGetLocation first.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Each of these three methods runs its own geocoder lookup, so asking for postal code,
     * locality and state makes three lookups.
     */
    public String getPostalCode(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getPostalCode() : null;
    }

    public String getLocality(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getLocality() : null;
    }

    public String getState(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getAdminArea() : null;
    }

    private Address getAddress(Context context) {
        if (location == null) {
            return null;
        }
        try {
            // Asks for at most one result for the stored point; the lookup runs on the calling
            // thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (IOException e) {
            Log.d(TAG, "geocoder: " + e.getMessage());
            return null;
        }
    }
}
