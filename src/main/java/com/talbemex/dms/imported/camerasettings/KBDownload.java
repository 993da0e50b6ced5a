/*
 * Lazily created singleton that fetches the knowledge-base JSON over HTTP on the caller's thread.
 * It keeps the text and two status flags in volatile fields for other threads to read. Without the
 * system property, download returns at once and changes nothing.
 */
package com.talbemex.dms.imported.camerasettings;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the camera knowledge base. The address comes from the system property
 * "talbemex.camerakb.url" (none set: nothing is fetched and the local KB stays in use).
 */
public class KBDownload {
    private static final String TAG = "KBDownload";
    public static final String URL_PROPERTY = "talbemex.camerakb.url";
    private static KBDownload sInstance;

    private volatile boolean mPending;
    /**
     * Starts as true, so before any attempt the last download is reported as successful.
     */
    private volatile boolean mLastSuccessful = true;
    /**
     * Stays null until a download succeeds, and keeps the previous text after a failure.
     */
    private volatile String mKbJson;

    public static synchronized KBDownload getInstance() {
        if (sInstance == null) {
            sInstance = new KBDownload();
        }
        return sInstance;
    }

    public boolean isPendingDownload() { return mPending; }
    public boolean isLastDownloadSuccessful() { return mLastSuccessful; }
    public String getKbJson() { return mKbJson; }

    /** Downloads the KB once, on the calling thread. */
    public void download() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return;
        }
        mPending = true;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits for connecting and for each read. A timeout ends in the catch and
            // marks the download as failed.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 counts as a failure and keeps the old JSON.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mLastSuccessful = false;
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                mKbJson = out.toString("UTF-8");
            }
            mLastSuccessful = true;
        } catch (Exception e) {
            Log.w(TAG, "camera KB download failed: " + e.getMessage());
            mLastSuccessful = false;
        } finally {
            // Cleared in finally, so the pending flag drops on every exit path, including the
            // non-200 return.
            mPending = false;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
