/*
 * Treats paths and URIs as plain text to pull out names. Keeps editor templates as JSON files in a
 * templates folder under the app's private files directory. Reads whole streams into memory
 * through one 8 KB loop that both the string reader and the byte reader share.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File names, the folder of the user's editor templates, and stream/file reading.
 */
public final class FileUtil {

    private static final String TEMPLATE_DIRECTORY = "templates";

    private FileUtil() {
    }

    /** Last segment of a path or URI ("a/b/c.png" gives "c.png"); null for null. */
    public static String getFileName(String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        String path = uriOrPath;
        if (uriOrPath.contains("://")) {
            String uriPath = Uri.parse(uriOrPath).getPath();
            if (uriPath != null) {
                path = uriPath;
            }
        }
        int slash = path.lastIndexOf('/');
        // With no slash, the whole text is the name.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The file name without its last extension ("c.tar.gz" gives "c.tar"). */
    public static String getFileNameWithoutExtension(String fileName) {
        String name = getFileName(fileName);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps dot-leading names whole, so ".nomedia" stays ".nomedia" rather than
        // becoming empty; a name with no dot is returned unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Folder of the templates saved from the photo editor. */
    public static File getTemplateDirectory(Context context) {
        return new File(context.getFilesDir(), TEMPLATE_DIRECTORY);
    }

    /** A new, empty file in the template folder for one saved editor template. */
    public static File createTemplateFile(Context context) throws IOException {
        File directory = getTemplateDirectory(context);
        // The folder is created on first use; if it cannot be created, the caller gets an
        // IOException instead of a file in a missing folder.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        // createTempFile inserts a unique part between "template_" and ".json" and creates the
        // empty file, so repeated saves never reuse a name.
        return File.createTempFile("template_", ".json", directory);
    }

    public static boolean deleteFile(String path) {
        // Returns false for a null path, a missing file or a failed delete, without telling these
        // apart.
        return path != null && new File(path).delete();
    }

    public static String convertStreamToString(InputStream inputStream) throws IOException {
        // Decodes the whole stream as UTF-8; the stream is not closed here, so the caller still
        // owns it.
        return new String(readAll(inputStream), StandardCharsets.UTF_8);
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "FileUtil:readBytes " + e.getMessage());
            // Callers get null for a missing file as well as for a read error.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream; a short read writes just the bytes it
        // got.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
