/*
 * Posts TagPayload metadata through MetarClient on an IntentService worker thread, holding failed
 * posts in a FeedbackDatabase queue for later. A post intent uploads one payload and, if that
 * upload is settled, drains the queue; a check intent only drains the queue. postMetadata decides
 * from the error code whether a payload is kept for retry or dropped, and uploadPending relies on
 * it removing each settled queue entry.
 */
package com.hp.impulse.sprocket.services.metar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.hp.impulse.sprocket.database.FeedbackDatabase;
import com.hp.impulse.sprocket.services.metar.api.MetarClient;
import com.hp.impulse.sprocket.services.metar.api.MetarException;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.util.AppLog;

public class MetadataUploadService extends IntentService {

    private static final String TAG = MetadataUploadService.class.getSimpleName();

    private MetarClient metarClient;
    private FeedbackDatabase queue;

    public MetadataUploadService() {
        super(TAG);
    }

    public static void enqueuePost(Context context, TagPayload payload) {
        Intent intent = new Intent(context, MetadataUploadService.class);
        intent.setAction("post");
        intent.putExtra("payload", payload);
        context.startService(intent);
    }

    public static void enqueueCheck(Context context) {
        Intent intent = new Intent(context, MetadataUploadService.class);
        intent.setAction("check");
        context.startService(intent);
    }

    public static void scheduleCheck(Context context) {
        Intent intent = new Intent(context, MetadataUploadService.class);
        intent.setAction("check");
        context.startService(intent);
    }

    /**
     * Re-reads the queue head on each pass, which works because postMetadata deletes the entry
     * whenever it returns true; the first retryable failure stops the drain with that entry still
     * queued.
     */
    private void uploadPending() {

        FeedbackDatabase.QueueEntry entry = queue.peek();
        while (entry != null) {
            if (!postMetadata((TagPayload) entry.value, entry.id)) {
                AppLog.debug("SPROCKET_LOG", "MetadataService upload failed");
                break;
            }
            entry = queue.peek();
        }
    }

    private boolean upload(TagPayload payloadData) {
        return postMetadata(payloadData, null);
    }

    /**
     * id is null for a fresh payload and is the queue row id for a queued one; it decides whether
     * a failure enqueues the payload and whether a settled result deletes a row.
     */
    private boolean postMetadata(TagPayload payloadData, Integer id) {
        try {
            AppLog.debug("SPROCKET_LOG", TAG + ":postMetadata:81 ");
            metarClient.updateTagMeta(payloadData.getResourceId(), payloadData);
            if (id != null) {
                queue.delete(id);
            }
            return true;
        } catch (MetarException ex) {
            AppLog.error("SPROCKET_LOG", TAG + ":postMetadata:89 ", ex);
            // Retryable codes are 0, 401, 403, and 500 unless its sub-code is 230; for example, a
            // 500 with sub-code 230 or a 404 is dropped and counts as settled.
            if (ex.getCode() == 0
                    || (ex.getCode() == 500 && ex.getSubCode() != 230)
                    || ex.getCode() == 403 // forbidden
                    || ex.getCode() == 401 // Unauthorized
            ) {
                if (id == null) {
                    queue.enqueue(payloadData);
                }
                return false;
            } else {
                // Other errors are not retried.
                if (id != null) {
                    queue.delete(id);
                }
                return true;
            }
        }
    }

    /**
     * The client and the queue are created here because onHandleIntent runs only after onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createClient();
        queue = new FeedbackDatabase(getApplicationContext());
    }

    private void createClient() {
        metarClient = new MetarClient(getApplicationContext(), "dm_droid");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if ("post".equals(intent.getAction()) && intent.hasExtra("payload")) {
                // The queue is drained only if the new payload is settled, so a retryable failure
                // here leaves both it and the older entries for a later check.
                if (upload((TagPayload) intent.getParcelableExtra("payload"))) {
                    uploadPending();
                }
            } else if ("check".equals(intent.getAction())){
                uploadPending();
            } else if ("check".equals(intent.getAction())){
                createClient();
            }
        }
    }
}
