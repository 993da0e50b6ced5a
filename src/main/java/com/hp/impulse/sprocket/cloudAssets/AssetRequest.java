/*
 * Requests made by one batch() call share an AtomicInteger set to the number of usable urls. Each
 * complete() stores the path if there is one and decrements the counter. The call that brings the
 * counter to zero runs the task. When every returned request is completed once, the task runs
 * exactly once per batch.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file to download for a catalogue file or asset. When it completes, the local path is handed
 * to the owner; when the last request of its batch completes, the batch's AssetTask runs.
 */
public class AssetRequest {

    /** Receives the local path of the downloaded file (null when the download failed). */
    public interface PathSetter {
        void setPath(String path);
    }

    private final String url;
    private final PathSetter pathSetter;
    private final AtomicInteger pendingInBatch;
    private final AssetTask task;

    AssetRequest(String url, PathSetter pathSetter, AtomicInteger pendingInBatch, AssetTask task) {
        this.url = url;
        this.pathSetter = pathSetter;
        this.pendingInBatch = pendingInBatch;
        this.task = task;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null path still counts as done, so a failed download does not stall the batch. In that
     * case the owner's earlier path is left unchanged.
     */
    public void complete(String path) {
        if (path != null) {
            pathSetter.setPath(path);
        }
        // decrementAndGet lets exactly one caller see zero, even when requests complete on
        // different threads.
        if (pendingInBatch.decrementAndGet() == 0 && task != null) {
            task.execute();
        }
    }

    /** Requests for the urls that are set; the task runs when they all completed (at once if none). */
    static java.util.List<AssetRequest> batch(AssetTask task, String[] urls, PathSetter[] setters) {
        java.util.List<AssetRequest> requests = new java.util.ArrayList<>();
        int count = 0;
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                count++;
            }
        }
        AtomicInteger pending = new AtomicInteger(count);
        // setters is indexed like urls, so both arrays must match in length and order. For
        // example, urls {thumb, null} gives one request using setters[0], with a counter of 1.
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null && !urls[i].isEmpty()) {
                requests.add(new AssetRequest(urls[i], setters[i], pending, task));
            }
        }
        if (count == 0 && task != null) {
            task.execute();
        }
        return requests;
    }
}
