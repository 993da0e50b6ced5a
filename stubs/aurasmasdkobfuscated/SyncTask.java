// Stand-in for aurasmasdkobfuscated.SyncTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): one content sync: asks the server for what changed since the last
// sync, applies it to the stores, preloads the overlays when allowed, and reports to the callback.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.sync.SyncResults;

import java.util.concurrent.ExecutionException;

public class SyncTask implements Runnable {
    private final RentatixContext context;
    private final SyncCallback callback;
    private final SyncDataStore dataStore;
    private final GeoLocationManager locationManager;
    private final boolean preDownload;

    public SyncTask(RentatixContext context, SyncCallback callback, SyncDataStore dataStore,
                    GeoLocationManager locationManager, boolean preDownload) {
        this.context = context;
        this.callback = callback;
        this.dataStore = dataStore;
        this.locationManager = locationManager;
        this.preDownload = preDownload;
    }

    @Override
    public void run() {
        long started = System.currentTimeMillis();
        ServerRequest<SyncResults> request = new ServerRequest<>(SyncResults.class);
        request.setServerType(ServerType.PHONE);
        request.setPath("/sync");
        request.addParameter("since", String.valueOf(dataStore.getLastSyncTime()));
        if (locationManager != null && locationManager.getLastLocation() != null) {
            request.addParameter("latitude", String.valueOf(locationManager.getLastLocation().getLatitude()));
            request.addParameter("longitude", String.valueOf(locationManager.getLastLocation().getLongitude()));
        }
        SyncResults results;
        try {
            results = context.getServerConfig().execute(request).get();
        } catch (ExecutionException e) {
            callback.onSyncFinished(null, e.getCause());
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        dataStore.apply(results, started);
        if (preDownload) {
            context.preloadOverlays(context.getContext());
        }
        callback.onSyncFinished(results, null);
    }
}
