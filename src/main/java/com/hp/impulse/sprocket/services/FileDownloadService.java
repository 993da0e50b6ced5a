/*
 * Downloads each URL in the map into cache/firmware, one file after another on a single new
 * thread, in the map's iteration order. download streams one response into its file and reports
 * each new whole percent through Progress; downloadFiles posts those as per-file updates. After
 * each file it posts the overall progress, and at the end it posts the array of files. All
 * callbacks are posted to a main-looper Handler, so they arrive in order on the main thread. An
 * IOException or RuntimeException anywhere ends the loop with onError, and files already written
 * stay in the folder.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.hp.impulse.sprocket.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the firmware files that the firmware server lists (one per printer part) into the
 * app's cache, off the main thread. Callers match the files back to their parts by file name, so
 * each keeps the last path segment of its URL. Progress and the result reach the callback on the
 * main thread; the first failed download ends the run with onError.
 */
public final class FileDownloadService {

    /**
     * Holds the subfolder of the cache dir; opening the output stream truncates any existing file
     * of the same name.
     */
    private static final String FOLDER = "firmware";
    /**
     * One shared client serves every download, so its connection pool is reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FileDownloadService() {
    }

    public static void downloadFiles(Context context, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> files,
                                     FileDownloadCallbackMulti callback) {
        File folder = new File(context.getCacheDir(), FOLDER);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<File> done = new ArrayList<>();
            try {
                // The result of mkdirs is ignored; if the folder can't be made, opening the output
                // file fails and the IOException takes the onError path.
                folder.mkdirs();
                int index = 0;
                for (WebFirmwareInfo info : files.values()) {
                    // The file is named after the URL's last path segment, so two URLs with the
                    // same last segment write the same file. A URL with no segment gives null, and
                    // new File then throws, which leads to onError.
                    File target = new File(folder, Uri.parse(info.fwUrl).getLastPathSegment());
                    download(info.fwUrl, target, percent -> main.post(() ->
                            callback.onCurrentFileDownloadUpdate(target.getName(), percent, files.size())));
                    done.add(target);
                    index++;
                    // Multiplying before dividing keeps whole percents: 3 files give 33, 66 and
                    // 100, with 2, 1 and 0 remaining. An empty map never enters the loop, so there
                    // is no division by zero, and onSuccess gets an empty array.
                    int overall = 100 * index / files.size();
                    int remaining = files.size() - index;
                    main.post(() -> callback.onUpdate(overall, remaining));
                }
                File[] result = done.toArray(new File[0]);
                main.post(() -> callback.onSuccess(result));
            } catch (IOException | RuntimeException e) {
                // Some exceptions carry no message; toString then gives at least the class name.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                main.post(() -> callback.onError(message));
            }
        }, "FileDownloadService").start();
    }

    private interface Progress {
        void percent(int percent);
    }

    private static void download(String url, File target, Progress progress) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails before the target file is opened, so no
            // file is created for that URL.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed (" + response.code() + "): " + url);
            }
            // contentLength is -1 when the server sends no length.
            long length = body.contentLength();
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(target.toPath())) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    read += n;
                    // With 1000 bytes expected, 250 read gives 25. With an unknown length every
                    // chunk gives 0, and the check below reports that only once.
                    int percent = length > 0 ? (int) (100 * read / length) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.percent(percent);
                    }
                }
            }
        }
    }
}
