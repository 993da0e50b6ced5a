/*
 * Reads the whole file, parses it as a UTF-8 JSON object and returns its kbVersion string. A read
 * or parse failure, or a missing key, gives null.
 */
package com.talbemex.dis.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version of a camera knowledge-base file (its "kbVersion").
 */
public class KBUtils {
    public static String getKBVersion(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than requested, so the loop runs until the buffer is
            // full or the file ends. Only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            JSONObject kb = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            return kb.has("kbVersion") ? kb.getString("kbVersion") : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
