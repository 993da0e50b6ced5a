// Stand-in for aurasmasdkobfuscated.LocationProvider, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the device location for the SDK (one per application),
// from Android's location manager when the options allow GPS; it passes each update on to its listener.
package aurasmasdkobfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.rentatix.aurasmasdk.GlobalOptions;

public class LocationProvider implements LocationListener {
    private static LocationProvider instance;

    private final LocationManager locationManager;
    private final boolean useGps;
    private volatile LocationUpdateListener listener;
    private volatile Location lastLocation;

    protected LocationProvider(Context context, GlobalOptions options) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.useGps = options == null || options.shouldUseGPS();
    }

    public static synchronized LocationProvider getInstance(Context context, GlobalOptions options) {
        if (instance == null) {
            instance = new LocationProvider(context, options);
        }
        return instance;
    }

    public static LocationProvider of(Context context, GlobalOptions options) {
        return getInstance(context, options);
    }

    /** Sets the listener of location updates; updates run while there is one (or while kept on). */
    public synchronized void setListener(LocationUpdateListener listener) {
        this.listener = listener;
        updateFollowing();
    }

    /** Runs updates while there is a listener, or while they are kept on. */
    protected synchronized void updateFollowing() {
        follow(listener != null || keepFollowing());
    }

    /** True while updates should run without a listener. */
    protected boolean keepFollowing() {
        return false;
    }

    @SuppressWarnings("MissingPermission")
    private void follow(boolean on) {
        if (locationManager == null || !useGps) {
            return;
        }
        try {
            if (on) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this, Looper.getMainLooper());
            } else {
                locationManager.removeUpdates(this);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or no GPS provider: no updates
        }
    }

    @SuppressWarnings("MissingPermission")
    public Location getLastLocation() {
        if (lastLocation == null && locationManager != null && useGps) {
            try {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (SecurityException | IllegalArgumentException e) {
                return null;
            }
        }
        return lastLocation;
    }

    public Location getLocation() {
        return getLastLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        LocationUpdateListener l = listener;
        if (l != null) {
            l.onLocationChanged(location);
        }
    }
}
