// Stand-in for aurasmasdkobfuscated.DisplayStateManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the display's state (rotation) shared by the tracking sessions
// of an application; the drawing that uses it is the engine's, so this only counts its users.
package aurasmasdkobfuscated;

import android.content.Context;

public class DisplayStateManager {
    private static DisplayStateManager instance;
    private int users;

    public static synchronized DisplayStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayStateManager();
        }
        instance.users++;
        return instance;
    }

    public static synchronized void release(DisplayStateManager manager) {
        if (manager != null && manager.users > 0 && --manager.users == 0 && manager == instance) {
            instance = null;
        }
    }
}
