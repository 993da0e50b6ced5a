/*
 * Reads an input stream to its end, one byte at a time through a buffer, and returns the bytes
 * decoded as a string.
 */
package com.hp.linkreadersdk.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Converts an input stream object into a string.
     */
    public static String convertInputStreamToString(InputStream in) throws IOException {

        BufferedInputStream bi = new BufferedInputStream(in);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int ch = bi.read();
        while (ch != -1) {
            bo.write(ch);
            ch = bi.read();
        }

        // ByteArrayOutputStream.toString() decodes with the platform default charset; the stream
        // is read to its end but not closed here.
        return bo.toString();
    }
}
