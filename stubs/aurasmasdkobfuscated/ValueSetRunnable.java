// Stand-in for aurasmasdkobfuscated.ValueSetRunnable, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): applies the latest transform of an AR web overlay on the main thread.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.TrackingWebView;

public class ValueSetRunnable implements Runnable {
    private final TrackingWebView view;

    public ValueSetRunnable(TrackingWebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float[] values = view.nextTransformVals;
        if (values != null && values.length >= 9) {
            view.transformMatrix.setValues(values);
            view.invalidate();
        }
    }
}
