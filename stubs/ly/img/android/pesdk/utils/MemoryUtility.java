// Stand-in for the img.ly SDK's MemoryUtility (not served by any registry): the memory the decoders may use.
package ly.img.android.pesdk.utils;

public final class MemoryUtility {
    private MemoryUtility() {
    }

    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
