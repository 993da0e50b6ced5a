// Stand-in for aurasmasdkobfuscated.CreateTrackingWebViewTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): on the UI thread, makes a web view for a web overlay that the
// trackers place in the scene, inside the SDK's view; the caller waits for it.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.TrackingWebView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class CreateTrackingWebViewTask implements Runnable {
    private final FutureTask<TrackingWebView> task;

    /** The last argument is the compiler's marker of the view's private access; it carries nothing. */
    public CreateTrackingWebViewTask(final RentatixView view, byte unused) {
        this.task = new FutureTask<>(() -> {
            TrackingWebView webView = new TrackingWebView(view.getContext());
            view.addView(webView);
            return webView;
        });
    }

    @Override
    public void run() {
        task.run();
    }

    public TrackingWebView awaitResult() throws InterruptedException, ExecutionException {
        return task.get();
    }
}
