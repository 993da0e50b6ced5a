// Stand-in for aurasmasdkobfuscated.TrackingWebViewClient, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the web view client of an AR web overlay: pages stay inside the overlay.
package aurasmasdkobfuscated;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentatix.aurasmasdk.view.TrackingWebView;

public class TrackingWebViewClient extends WebViewClient {
    private final TrackingWebView owner;

    public TrackingWebViewClient(TrackingWebView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.invalidate();
    }
}
