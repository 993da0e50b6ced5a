// Stand-in for aurasmasdkobfuscated.CloudStateListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a tracking controller's listener of its cloud service starting
// and stopping (the cloud service's controller).
package aurasmasdkobfuscated;

public abstract class CloudStateListener extends CloudController {
}
