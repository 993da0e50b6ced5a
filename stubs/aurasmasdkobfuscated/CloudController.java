// Stand-in for aurasmasdkobfuscated.CloudController, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): switches the cloud matching of camera frames on and off
// for the cloud service.
package aurasmasdkobfuscated;

public class CloudController {
    private volatile boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }
}
