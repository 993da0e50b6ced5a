// Stand-in for aurasmasdkobfuscated.UriDownloadRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a download of the bytes behind a URI.
package aurasmasdkobfuscated;

import android.net.Uri;

public class UriDownloadRequest {
    private final Uri uri;

    public UriDownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
