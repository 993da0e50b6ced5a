// Stand-in for aurasmasdkobfuscated.RefreshTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the periodic refresh of a context's stored content
// (it preloads the stored overlays again).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;

import java.lang.ref.WeakReference;

public class RefreshTask implements Runnable {
    private final WeakReference<RentatixContext> context;

    public RefreshTask(RentatixContext context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public void run() {
        RentatixContext ctx = context.get();
        if (ctx != null) {
            ctx.preloadOverlays(ctx.getContext());
        }
    }
}
