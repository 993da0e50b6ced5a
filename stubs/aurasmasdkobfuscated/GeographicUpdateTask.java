// Stand-in for aurasmasdkobfuscated.GeographicUpdateTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the periodic refresh of the geographic tracker.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.jni.GeographicTrackerInterface;

import java.lang.ref.WeakReference;

public class GeographicUpdateTask implements Runnable {
    private final WeakReference<GeographicTrackerInterface> tracker;

    public GeographicUpdateTask(GeographicTrackerInterface tracker) {
        this.tracker = new WeakReference<>(tracker);
    }

    @Override
    public void run() {
        GeographicTrackerInterface t = tracker.get();
        if (t != null) {
            t.refreshTracker();
        }
    }
}
