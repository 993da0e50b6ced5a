// Stand-in for aurasmasdkobfuscated.Logger, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the SDK's tagged log (android.util.Log).
package aurasmasdkobfuscated;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) { Log.d(tag, msg); }
    public void info(String msg) { Log.i(tag, msg); }
    public void warn(String msg) { Log.w(tag, msg); }
    public void warn(String msg, Throwable t) { Log.w(tag, msg, t); }
    public void error(String msg) { Log.e(tag, msg); }
    public void error(String msg, Throwable t) { Log.e(tag, msg, t); }
    public void error(String msg, Throwable t, Object... args) { Log.e(tag, args.length == 0 ? msg : String.format(msg, args), t); }
}
