// Stand-in for aurasmasdkobfuscated.StartScanningRunnable, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): starts the scanning animation of the SDK's view (on its UI thread).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.RentatixView;

public class StartScanningRunnable implements Runnable {
    private final RentatixView view;

    public StartScanningRunnable(RentatixView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ScanningAnimation animation = RentatixView.getScanningAnimation(view);
        if (animation != null) {
            animation.start();
        }
    }
}
