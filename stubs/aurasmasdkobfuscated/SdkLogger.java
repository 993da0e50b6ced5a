// Stand-in for aurasmasdkobfuscated.SdkLogger, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the SDK's tagged log with format arguments (android.util.Log).
package aurasmasdkobfuscated;

import android.util.Log;

public class SdkLogger {
    private final String tag;

    public SdkLogger(String tag) {
        this.tag = tag;
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public void debug(String msg, Object... args) { Log.d(tag, format(msg, args)); }
    public void warn(String msg, Object... args) { Log.w(tag, format(msg, args)); }
    public void warnWithCause(String msg, Throwable t, Object... args) { Log.w(tag, format(msg, args), t); }
    public void error(String msg, Object... args) { Log.e(tag, format(msg, args)); }
    public void error(String msg, Throwable t, Object... args) { Log.e(tag, format(msg, args), t); }
}
