// Stand-in for aurasmasdkobfuscated.SdkLog, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the SDK's tagged log with format arguments and causes (android.util.Log).
package aurasmasdkobfuscated;

public class SdkLog extends SdkLogger {
    public SdkLog(String tag) {
        super(tag);
    }

    public void errorWithCause(String msg, Throwable t, Object... args) {
        error(msg, t, args);
    }
}
