// Stand-in for aurasmasdkobfuscated.BackgroundTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a context's background pass (preloads the stored overlays)
// that reports its end, or its failure, to the handler.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;

public class BackgroundTask implements Runnable {
    private final RentatixContext context;
    private final ResultHandler<Void> handler;

    public BackgroundTask(RentatixContext context, ResultHandler<Void> handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            context.preloadOverlays(context.getContext());
        } catch (RuntimeException e) {
            if (handler != null) {
                handler.handleResult(null, e);
            }
            return;
        }
        if (handler != null) {
            handler.handleResult(null, null);
        }
    }
}
