/*
 * Keeps files in a folder named by CACHE_DIRECTORY under the app's internal files directory. A
 * single instance per process creates that folder on first use. Files are added by copying a File,
 * draining a stream or writing a byte array. Each is named by FileUtil.getFileName applied to the
 * source's URI string, key or url, and an existing file of that name is overwritten. get and
 * delete address entries by bare name joined to the folder path, and deleteAll walks the folder
 * and removes each entry through delete.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cache {

    private static final String CACHE_DIRECTORY = "cache_dir";
    /**
     * Created lazily by getInstance; once it is set, the context passed to later calls is ignored.
     */
    private static Cache cacheInstance;
    private final Context context;
    private final String folderPath;

    private Cache(Context context) {
        this.context = context;
        // Ends with a slash so get and delete can append a bare file name directly.
        folderPath = context.getFilesDir() + "/" + CACHE_DIRECTORY + "/";
        File directory = new File(folderPath);
        boolean isFolderCreated = true;
        // A failed mkdirs is only logged; the instance is still built, and later writes then fail
        // when FileOutputStream cannot open the file.
        if (!directory.exists()) {
            isFolderCreated = directory.mkdirs();
        }
        Log.d("SPROCKET_LOG", "Cache:Cache:30" + " folder created: " + isFolderCreated);
    }

    public static Cache getInstance(Context context) {
        if (cacheInstance == null) {
            cacheInstance = new Cache(context);
        }
        return cacheInstance;
    }

    public File get(String fileName) {
        String cFileName = folderPath + fileName;
        File retrievedFile = new File(cFileName);
        if (!retrievedFile.exists()) {
            return null;
        }
        return retrievedFile;
    }

    /**
     * Copies in 1 KB chunks. A missing source or a write error is only logged, so the caller
     * cannot tell whether the copy exists.
     */
    public void put(File file) {
        try (final FileInputStream fis = new FileInputStream(file)) {
            final String fName = FileUtil.getFileName(Uri.fromFile(file).toString());
            final File outFile = new File(folderPath, fName);
            try (OutputStream outStream = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = fis.read(buffer)) > 0) {
                    outStream.write(buffer, 0, count);
                }
            }
        } catch (final FileNotFoundException fnfe) {
            Log.e("SPROCKET_LOG", "Cache:put:47 " + fnfe.getMessage());
        } catch (final IOException ioe) {
            Log.e("SPROCKET_LOG", "Cache:put:49 " + ioe.getMessage());
        }
    }

    /**
     * Errors propagate to the caller, and the input stream is left open for the caller to close.
     * The listener gets the byte count of each chunk, not a running total: a 25 KB stream read in
     * full buffers reports 10240, 10240 and 5120.
     */
    public void put(InputStream inputStream, String key, CacheWriteListener listener) throws IOException {
        String fName = FileUtil.getFileName(key);
        File outFile = new File(folderPath, fName);
        try (OutputStream outStream = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[10 * 1024];
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, count);
                listener.update((long) count);
            }
            outStream.flush();
        }
    }

    /**
     * Writes the whole array in one call; an empty array produces an empty file.
     */
    public void put(byte[] buffer, String url) throws IOException {
        String FileName = FileUtil.getFileName(url);
        File outFile = new File(folderPath, FileName);
        try (OutputStream outStream = new FileOutputStream(outFile)) {
            outStream.write(buffer, 0, buffer.length);
            outStream.flush();
        }
    }

    /**
     * Returns false both when no such file exists and when the deletion fails.
     */
    public boolean delete(String fileName) {
        String cFileName = folderPath + fileName;
        File file = new File(cFileName);
        if (file.exists()) {
            Log.d("SPROCKET_LOG", "Cache:delete:67 " + fileName);
            return file.delete();
        }
        return false;
    }

    public void deleteAll() {
        final File folder = new File(folderPath);
        // listFiles gives null if the folder is missing or is not a directory, and then nothing is
        // deleted.
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                final String fName = FileUtil.getFileName(Uri.fromFile(file).toString());
                delete(fName);
            }
        }
    }

    public interface CacheWriteListener {
        void update(long length);
    }
}
