// Stand-in for aurasmasdkobfuscated.CloudController, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): switches the cloud matching of camera frames on and off
// for the cloud service, and tells its listeners.
package aurasmasdkobfuscated;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudController {
    /** Told each change of the running state. */
    public interface RunningListener {
        void onRunningChanged(boolean running);
    }

    private final List<RunningListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public void addListener(RunningListener listener) {
        listeners.add(listener);
    }

    public void setRunning(boolean running) {
        if (this.running == running) {
            return;
        }
        this.running = running;
        for (RunningListener l : listeners) {
            l.onRunningChanged(running);
        }
    }

    public boolean isRunning() {
        return running;
    }
}
