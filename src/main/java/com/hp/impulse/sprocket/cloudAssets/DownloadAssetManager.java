/*
 * Downloads a batch of queued assets with at most ten in flight, and reports progress and then
 * either one success or the first error. Callers add items and then call start, which records the
 * batch size and starts the first downloads. Each finished item leaves the in-flight list, reports
 * progress and pulls the next queued item, so the queue drains by chaining. When the queue is
 * empty and nothing is in flight, COMPLETED progress and onSuccess fire. Any item error cancels
 * all in-flight subscriptions, empties both collections and reports onError.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadAssetManager {

    /**
     * Items waiting to start; they are polled one at a time as slots free up.
     */
    ConcurrentLinkedQueue<DownloadAssetItem> queue = new ConcurrentLinkedQueue<>();

    /**
     * Items whose download has started but not yet reported back; its size is capped by
     * MAXIMUM_SIMULTANEOUS_DOWNLOADS.
     */
    List<DownloadAssetItem> downloading = new ArrayList<>();

    DownloadAssetManagerCallback downloadAssetManagerCallback;

    /**
     * Batch size captured at start and used as the denominator for progress, so items added after
     * start are not counted in it.
     */
    int queueSize;

    final int MAXIMUM_SIMULTANEOUS_DOWNLOADS = 10;
    final int NUMBER_OF_DOWNLOADS_BETWEEN_UPDATES = 20;
    public static final int COMPLETED = 100;

    public int getQueueSize(){
        return queue.size();
    }

    public void add(String assetFolder, String url, DownloadAssetItemCallback downloadAssetItemCallback) {
         queue.add(new DownloadAssetItem(assetFolder, url, downloadAssetItemCallback));
    }

    public void start(DownloadAssetManagerCallback downloadAssetManagerCallback) {
        this.downloadAssetManagerCallback = downloadAssetManagerCallback;
        Log.d("SPROCKET_LOG", "DownloadAssetManager:beforeStart");
        queueSize = queue.size();
        // The loop runs min+1 times; with an empty queue the single call finds no item and nothing
        // in flight, so completion is reported at once.
        for (int i = 0; i <= Math.min(MAXIMUM_SIMULTANEOUS_DOWNLOADS, queueSize) ; i++) {
            downloadNext();
        }
    }

    private void downloadNext() {
        synchronized (this) {
            // Only the size check is synchronized; the poll and add below happen outside the lock.
            if (downloading.size() >= MAXIMUM_SIMULTANEOUS_DOWNLOADS)
                return;
        }

        Log.d("SPROCKET_LOG", "DownloadAssetManager:downloadNext: " + downloading.size() + "/" + queue.size());
        DownloadAssetItem item = queue.poll();
        if (item != null) {
            doDownload(item);
        }
        else if(downloading.isEmpty()) {
            downloadAssetManagerCallback.onProgress(COMPLETED, true);
            downloadAssetManagerCallback.onSuccess();
        }
    }

    private void abort() {
        Log.d("SPROCKET_LOG", "DownloadAssetManager:abort");
        // The failing item is still in the list here, so its subscription is also unsubscribed.
        for (DownloadAssetItem item : downloading) {
            item.subscription.unsubscribe();
        }
        clear();
    }

    public void clear() {
        Log.d("SPROCKET_LOG", "DownloadAssetManager:clear");
        downloading.clear();
        queue.clear();
    }

    private void doDownload(final DownloadAssetItem item) {
        downloading.add(item);
        item.download(new DownloadAssetCallback() {
            @Override
            public void onSuccess() {
                downloading.remove(item);
                // Example: queueSize 40, 25 still queued and 9 in flight gives completed 6 and
                // progress 15.
                int completed = queueSize - queue.size() - downloading.size();
                int progress =  completed * 100 / queueSize;
                // True only when completed is a multiple of 20, such as 20 or 40.
                boolean shouldUpdate = (completed % NUMBER_OF_DOWNLOADS_BETWEEN_UPDATES == 0) ;
                downloadAssetManagerCallback.onProgress(progress, shouldUpdate);
                // Chaining the next download from each success keeps the in-flight count near the
                // cap.
                downloadNext();
            }

            @Override
            public void onError(Throwable throwable) {
                abort();
                Log.d("SPROCKET_LOG", "DownloadAssetManager:onError");
                Log.d("SPROCKET_LOG", "DownloadAssetManager:onError :- " + throwable.getMessage());
                downloadAssetManagerCallback.onError(throwable);
            }
        });
    }

    class DownloadAssetItem {

        String assetFilePath;
        String imageUrl;
        DownloadAssetItemCallback downloadAssetItemCallback;
        Subscription subscription;

        public DownloadAssetItem(String assetFilePath, String imageUrl, DownloadAssetItemCallback downloadAssetItemCallback) {
            this.assetFilePath = assetFilePath;
            this.imageUrl = imageUrl;
            this.downloadAssetItemCallback = downloadAssetItemCallback;
        }

        public void download(final DownloadAssetCallback downloadAssetCallback) {
            // A fresh random id is passed with every download request.
            String downloadId = UUID.randomUUID().toString();
            Log.d("SPROCKET_LOG", "DownloadAssetManager:download:STARTED " + imageUrl);
            // Work runs on a new thread and results come back on the Android main thread, so both
            // callbacks run there.
            subscription = ImageFileUtil.downloadImageAtStickerDirectory(assetFilePath, imageUrl, downloadId)
              .subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(imageFileUri -> {
                  Log.d("SPROCKET_LOG", "DownloadAssetManager:download:SUCCEEDED " + imageUrl);
                  // The item callback gets the file path before the manager updates progress or
                  // starts the next item.
                  downloadAssetItemCallback.onSuccess(imageFileUri.getPath());
                  downloadAssetCallback.onSuccess();
              }, throwable -> {
                  Log.d("SPROCKET_LOG", "DownloadAssetManager:download:FAILED "  + imageUrl);
                  Log.d("SPROCKET_LOG", "DownloadAssetManager:download:FAILED " + throwable.getMessage());
                  downloadAssetItemCallback.onError(throwable);
                  downloadAssetCallback.onError(throwable);
              });
        }

    }
}
