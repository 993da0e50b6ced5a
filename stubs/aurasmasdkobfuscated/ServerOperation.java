// Stand-in for aurasmasdkobfuscated.ServerOperation, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a running server request that tells its listener how it ended.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

public interface ServerOperation<T> {
    void setListener(ResultHandler<T> listener);
}
