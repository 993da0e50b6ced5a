// Stand-in for aurasmasdkobfuscated.MatchingHelper, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the cloud side of visual detection, which sends the
// frames that the visual tracker asks about to the engine's cloud image matcher. That matcher is not available, so the
// requests are dropped.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;

public class MatchingHelper {
    public MatchingHelper(RentatixContext context) {
    }

    public void start() {
    }

    public void close() throws InterruptedException {
    }

    public void requestDetection(int[] image, int width, int height) {
    }
}
