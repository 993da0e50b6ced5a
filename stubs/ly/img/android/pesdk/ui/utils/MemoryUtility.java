// Stand-in for the img.ly SDK's ui.utils.MemoryUtility (not served by any registry): how much memory a decode may
// still take.
package ly.img.android.pesdk.ui.utils;

public final class MemoryUtility {
    private MemoryUtility() {
    }

    /** The bytes this process may still allocate. */
    public static long getMaxFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
