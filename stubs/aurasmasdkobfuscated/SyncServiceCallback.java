// Stand-in for aurasmasdkobfuscated.SyncServiceCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): after each sync of a running sync service, schedules
// the next one (sooner after a failure).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.SyncService;
import com.rentatix.aurasmasdk.sync.SyncResults;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyncServiceCallback implements SyncCallback {
    private static final long NEXT_SYNC_SECONDS = 300;
    private static final long RETRY_SECONDS = 60;
    private final SyncService service;

    public SyncServiceCallback(SyncService service) {
        this.service = service;
    }

    @Override
    public void onSyncFinished(SyncResults results, Throwable error) {
        if (error != null) {
            SyncService.getLogger().warn("Sync failed", error);
        }
        ScheduledExecutorService executor = SyncService.getExecutor(service);
        if (!service.isRunning() || executor == null || executor.isShutdown()) {
            return;
        }
        try {
            executor.schedule(new SyncTask(SyncService.getContext(service), this, SyncService.getDataStore(service),
                            SyncService.getPreloader(service), SyncService.isPreDownloadEnabled(service)),
                    error == null ? NEXT_SYNC_SECONDS : RETRY_SECONDS, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // the service stopped meanwhile
        }
    }
}
