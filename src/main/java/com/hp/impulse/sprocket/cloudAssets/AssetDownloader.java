/*
 * Files are queued with download(), and nothing runs until start(). start() takes a snapshot of
 * the queue, empties it and hands each file to a pool of four worker threads. Each worker fetches
 * its url into the folder's cloud_assets directory, naming the file from a SHA-1 of the url. It
 * then posts the file's callback and a shared progress step to the main thread. The listener gets
 * progress after each success, onError once for the first failure, and onComplete only when every
 * file succeeded.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the files of a catalogue update into the cache folder. Files are queued with download()
 * and fetched, a few at a time, once start() is called; the callbacks run on the main thread.
 */
public class AssetDownloader {
    /**
     * Size of the fixed thread pool, so at most four files download at once.
     */
    private static final int SIMULTANEOUS_DOWNLOADS = 4;
    /** Files between two "merge what arrived" progress reports. */
    private static final int FILES_BETWEEN_UPDATES = 20;

    private final List<Download> queue = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private ExecutorService executor;
    /**
     * total, done and failed describe the current start() run and are changed only while holding
     * this object's lock.
     */
    private int total;
    private int done;
    private boolean failed;

    private static class Download {
        final String folder;
        final String url;
        final AssetCallback callback;

        Download(String folder, String url, AssetCallback callback) {
            this.folder = folder;
            this.url = url;
            this.callback = callback;
        }
    }

    public synchronized void download(String folder, String url, AssetCallback callback) {
        queue.add(new Download(folder, url, callback));
    }

    public synchronized int getPendingCount() {
        return queue.size();
    }

    /**
     * With an empty queue, onComplete is still delivered, posted to the main thread rather than
     * called inside start().
     */
    public synchronized void start(DownloadListener listener) {
        total = queue.size();
        done = 0;
        failed = false;
        if (total == 0) {
            mainHandler.post(listener::onComplete);
            return;
        }
        executor = Executors.newFixedThreadPool(SIMULTANEOUS_DOWNLOADS);
        // Copies and clears the queue, so files added by download() while these run wait for the
        // next start().
        List<Download> downloads = new ArrayList<>(queue);
        queue.clear();
        for (Download download : downloads) {
            executor.execute(() -> run(download, listener));
        }
    }

    /**
     * Runs on a pool thread. Only the network and file work happens here; both callbacks are
     * posted, so every listener call happens on the main thread.
     */
    private void run(Download download, DownloadListener listener) {
        try {
            String path = fetch(download.folder, download.url);
            mainHandler.post(() -> {
                download.callback.onSuccess(path);
                // The file's own callback runs before the shared step, so every onSuccess has run
                // before onComplete fires.
                onFileDone(listener, null);
            });
        } catch (IOException e) {
            mainHandler.post(() -> {
                download.callback.onFailure(e);
                onFileDone(listener, e);
            });
        }
    }

    /**
     * A failure counts toward done but produces no progress report, and only the first failure
     * reaches onError.
     */
    private synchronized void onFileDone(DownloadListener listener, Throwable error) {
        done++;
        if (error != null) {
            if (!failed) {
                failed = true;
                listener.onError(error);
            }
            return;
        }
        // done includes failures. Example with 45 files: the 20th reports 44 percent with the flag
        // true, the 21st reports 46 with it false, and the 45th reports 100 with it true.
        int percent = done * 100 / total;
        listener.onProgress(percent, done % FILES_BETWEEN_UPDATES == 0 || done == total);
        // After any failure this run never calls onComplete, so onError is the listener's only end
        // signal.
        if (done == total && !failed) {
            listener.onComplete();
        }
    }

    private String fetch(String folder, String url) throws IOException {
        // Every download lands in the same cloud_assets subfolder, so names must differ per url.
        File dir = new File(folder, "cloud_assets");
        // mkdirs fails when another download made the folder first: only a missing folder is an error
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        // The same url always maps to the same file, so downloading it again overwrites the
        // earlier copy.
        File target = new File(dir, fileNameFor(url));
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body becomes an IOException, so it takes the failure
            // path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return target.getAbsolutePath();
    }

    /** A stable file name per url, keeping its extension. */
    private static String fileNameFor(String url) {
        // The query is dropped only to find the extension; the hash below covers the full url.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        int dot = path.lastIndexOf('.');
        // A dot counts only after the last slash. For a.b/c there is no extension, while
        // img/s.png?v=2 gives .png.
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        try {
            // The 20-byte digest becomes 40 lowercase hex characters, followed by the extension.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name + extension;
        } catch (NoSuchAlgorithmException e) {
            // Used only if SHA-1 is unavailable: the hex form of the url's hashCode plus the
            // extension.
            return Integer.toHexString(url.hashCode()) + extension;
        }
    }

    /**
     * shutdown() lets downloads already handed to the pool finish; clearing the queue drops files
     * added since the last start().
     */
    public synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        queue.clear();
    }
}
