/*
 * Static helpers that read a stream into a string, copy streams, hex-encode bytes, and check the
 * platform version, Camera2 availability and a package id.
 */
package com.hp.linkreadersdk.utils;

import android.os.Build;

import com.talbemex.dms.helpers.camerahelper.Camera2Wrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Formatter;

public class Utils {

    /**
     * Appends '\n' after every line readLine returns, so \r\n endings become \n and non-empty
     * output ends in a newline. A null encoding uses the platform default charset. The reader and
     * the stream are closed after a full read.
     */
    public static String inputStreamToString(InputStream is, String encoding) throws IOException {
        BufferedReader reader = null;
        if (encoding != null) {
            reader = new BufferedReader(new InputStreamReader(is, encoding));
        } else {
            reader = new BufferedReader(new InputStreamReader(is));
        }
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return sb.toString();

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                //Read bytes from input stream
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                //Write bytes to output stream
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
            throw ex;
        }
    }

    /**
     * Emits two lowercase hex digits per byte, with negative bytes treated as unsigned; for
     * example, {0x0F, (byte) 0xA0} gives "0fa0".
     */
    public static String byteToHex(byte[] b) {
        Formatter formatter = new Formatter();
        for (byte bb : b) {
            formatter.format("%02x", bb);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    public static boolean isAndroidM() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M);
    }

    public static boolean isAndroidLAndUsingCamera2() {
        // Returns true only on API 21 or later when Camera2Wrapper.get() gives a non-null value.
        // Any exception from it yields false.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Camera2Wrapper camera2Wrapper = Camera2Wrapper.get();
                if (camera2Wrapper != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean isLinkReaderApp(String appPackageId) {
        // Uses an exact, case-sensitive comparison, and a null id throws NullPointerException.
        return appPackageId.equals("com.hp.link");
    }
}
