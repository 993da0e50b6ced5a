// Stand-in for aurasmasdkobfuscated.GeoLocationManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): follows the device location while started (when the
// options turn geographic detection on), for the geographic content of syncs and sessions. It is a location provider itself,
// the one that a session's geographic tracker listens to.
package aurasmasdkobfuscated;

import android.content.Context;
import android.location.Location;

import com.rentatix.aurasmasdk.GlobalOptions;

public class GeoLocationManager extends LocationProvider {
    private static GeoLocationManager instance;

    private final boolean enabled;
    private boolean started;

    private GeoLocationManager(Context context, GlobalOptions options) {
        super(context, options);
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
            updateFollowing();
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            updateFollowing();
        }
    }

    @Override
    protected boolean keepFollowing() {
        return started;
    }

    @Override
    public Location getLastLocation() {
        return enabled ? super.getLastLocation() : null;
    }
}
