// Stand-in for aurasmasdkobfuscated.TaskExecutor, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the context's pool for background work.
package aurasmasdkobfuscated;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
    public TaskExecutor() {
        super(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "rentatix-task");
            t.setDaemon(true);
            return t;
        });
    }
}
