// Stand-in for aurasmasdkobfuscated.GeoLocationManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): follows the device location while started (when the
// options turn geographic detection on), for the geographic content of syncs and sessions.
package aurasmasdkobfuscated;

import android.content.Context;
import android.location.Location;

import com.rentatix.aurasmasdk.GlobalOptions;

public class GeoLocationManager implements LocationUpdateListener {
    private static GeoLocationManager instance;

    private final LocationProvider provider;
    private final boolean enabled;
    private volatile Location lastLocation;
    private boolean started;

    private GeoLocationManager(Context context, GlobalOptions options) {
        this.provider = LocationProvider.getInstance(context, options);
        this.enabled = options != null && options.willRunGeographicDetection();
    }

    public static synchronized GeoLocationManager getInstance(Context context, GlobalOptions options) {
        if (instance == null) {
            instance = new GeoLocationManager(context, options);
        }
        return instance;
    }

    public synchronized void start() {
        if (enabled && !started) {
            started = true;
            provider.setListener(this);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            provider.setListener(null);
        }
    }

    public Location getLastLocation() {
        return lastLocation != null ? lastLocation : (enabled ? provider.getLastLocation() : null);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }
}
