// Stand-in for aurasmasdkobfuscated.MotionManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the device's motion sensors, shared by the tracking sessions of
// an application; the trackers' motion data is the engine's, so this only counts its users.
package aurasmasdkobfuscated;

import android.content.Context;

public class MotionManager {
    private static MotionManager instance;
    private int users;

    public static synchronized MotionManager getInstance(Context context) {
        if (instance == null) {
            instance = new MotionManager();
        }
        instance.users++;
        return instance;
    }

    public static synchronized void release(MotionManager manager) {
        if (manager != null && manager.users > 0 && --manager.users == 0 && manager == instance) {
            instance = null;
        }
    }
}
