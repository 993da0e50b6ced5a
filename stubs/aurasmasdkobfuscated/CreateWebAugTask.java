// Stand-in for aurasmasdkobfuscated.CreateWebAugTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): on the UI thread, gives the SDK's view as many web augmentation
// views as the session's augmentations need (added to the view and to its list); the caller waits for it to be done.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class CreateWebAugTask implements Runnable {
    private final FutureTask<Void> task;

    /** The last argument is the compiler's marker of the view's private access; it carries nothing. */
    public CreateWebAugTask(final RentatixView view, final int count, final RentatixViewOrientation orientation, byte unused) {
        this.task = new FutureTask<>(() -> {
            @SuppressWarnings("unchecked")
            List<WebAugView> webViews = RentatixView.getWebViews(view);
            while (webViews.size() < count) {
                WebAugView webView = view.createWebView(orientation);
                view.addView(webView);
                webViews.add(webView);
            }
            return null;
        });
    }

    @Override
    public void run() {
        task.run();
    }

    public void awaitResult() throws InterruptedException, ExecutionException {
        task.get();
    }
}
