/*
 * Fetches a file into the public Downloads directory through Android's DownloadManager and reports
 * the local URI to a listener. downloadFile first looks for an existing file with the same last
 * path segment and reports it at once. Otherwise it enqueues a request and registers a receiver
 * that waits for the matching completion broadcast, checks the download status and then
 * unregisters itself.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.hp.linkreadersdk.utils.Log;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Downloader {
    @Inject
    DownloadManager downloadManager;

    public Downloader() {
    }

    public void downloadFile(Context context, Uri localUri, Listener listener) {
        // The file name is the URI's last path segment, so a URI ending in /files/report.pdf is
        // looked up and saved as Downloads/report.pdf; an existing file with that name is reused
        // without downloading.
        if (checkFileExistence(localUri, listener)) {
            return;
        }

        Log.d("LIVELINK_SDK", "Downloading " + localUri, null);

        // The URI passed as localUri is the source the request downloads from; the returned id is
        // what the receiver matches completion broadcasts against.
        final long downloadReference = downloadManager.enqueue(createDownloadRequest(localUri));
        BroadcastReceiver receiver = createReceiver(listener, downloadReference);

        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private boolean checkFileExistence(Uri localUri, Listener listener) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(downloadDir, localUri.getLastPathSegment());
        if (file.exists()) {
            listener.onFinish(Uri.fromFile(file));
            return true;
        }

        return false;
    }

    private BroadcastReceiver createReceiver(final Listener listener, final long downloadReference) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // Completion broadcasts for other downloads are ignored; only this receiver's
                    // own reference triggers a query.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadReference) {
                        return;
                    }
                    // A completion broadcast does not imply success, so the status is looked up
                    // before choosing between onFinish and onError.
                    Uri downloadedFileLocalUri = getDownloadedFileLocalUri(downloadReference);
                    if (downloadedFileLocalUri == null) {
                        listener.onError(new IllegalStateException("Could not download file"));
                    } else {
                        listener.onFinish(downloadedFileLocalUri);
                    }
                    // Unregistered after handling its own download, so each receiver fires its
                    // listener once.
                    context.unregisterReceiver(this);
                }
            }
        };
    }

    private Uri getDownloadedFileLocalUri(long reference) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(reference);
        Cursor cursor = downloadManager.query(query);
        // No row for the id, or any status other than successful, yields null, which the receiver
        // reports as an error.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                return Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            }
        }

        return null;
    }

    private DownloadManager.Request createDownloadRequest(Uri localUri) {
        // Allows both Wi-Fi and mobile networks and saves under the same name that
        // checkFileExistence looks for.
        return new DownloadManager.Request(localUri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localUri.getLastPathSegment());
    }

    public interface Listener {
        void onFinish(Uri localUri);

        void onError(Exception e);
    }
}
