// Stand-in for aurasmasdkobfuscated.LongPressRunnable, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): fires a single tap of the session's touch listener once the
// double-tap time has passed without a second tap.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.GLTouchListener;

public class LongPressRunnable implements Runnable {
    private final GLTouchListener listener;
    private final float x;
    private final float y;

    public LongPressRunnable(GLTouchListener listener, float x, float y) {
        this.listener = listener;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        GLTouchListener.clearLongPressRunnable(listener);
        GLTouchListener.getTouchWrapper(listener).didTap(x, y);
    }
}
