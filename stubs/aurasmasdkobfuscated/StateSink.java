// Stand-in for aurasmasdkobfuscated.StateSink, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): takes each new tracking state of a session.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.TrackingState;

public interface StateSink {
    void accept(TrackingState trackingState);
}
