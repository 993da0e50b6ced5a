// Stand-in for aurasmasdkobfuscated.LoadUrlRunnable, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): loads a URL into an AR web overlay on the main thread.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.TrackingWebView;

public class LoadUrlRunnable implements Runnable {
    private final TrackingWebView view;
    private final String url;

    public LoadUrlRunnable(TrackingWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        view.loadUrl(url);
    }
}
