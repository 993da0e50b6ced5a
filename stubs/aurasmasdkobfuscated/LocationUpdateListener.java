// Stand-in for aurasmasdkobfuscated.LocationUpdateListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): told each new device location.
package aurasmasdkobfuscated;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
