package com.hp.mss.hpprint.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtil {

    private static Context appContext;

    /**
     * Loads an image from a given "path" filename.  The image will be loaded
     * from the canonical file path.
     * @param path filename of the file to be loaded
     * @return bitmap representation of the image
     */
    public static Bitmap loadImage(final String path){
        //Path we're given only has the image/uriPath, we need to convert to canonical
        Bitmap bitmap = null;
        final File file = new File(path);
        try {
            // getCanonicalPath can throw IOException; it is caught below, so the caller gets null
            // instead of an exception.
            final String canonicalPath = file.getCanonicalPath();
            bitmap = decodeWithRetry (canonicalPath);
        } catch (final IOException e) {
            Log.e ("ImageLoaderUtil","Error loading image for loading", e);
        }
        return bitmap;
    }

    /**
     * Makes up to four decode attempts. After an OutOfMemoryError it requests garbage collection
     * and waits one second. If the bitmap is still null on the fourth attempt it throws
     * RuntimeException, including when decodeFile simply returned null.
     */
    private static Bitmap decodeWithRetry (final String canonicalPath) {
        Bitmap bitmap = null;
        int numTries = 0;
        boolean continueToTry = true;
        while (continueToTry) {
            try {
                bitmap = BitmapFactory.decodeFile (canonicalPath);
            }catch (final OutOfMemoryError e) {
                System.gc ();
                //Give the garbage collector time before the next attempt
                try {
                    Thread.sleep (1000);
                }catch (final InterruptedException e2) {
                    // An interrupt during the wait stops the retries with the same
                    // RuntimeException.
                    throw new RuntimeException ("OoM");
                }
            }
            numTries++;
            if (numTries == 4) {
                continueToTry = false;
                //Bitmap is null and we have exceeded the number of tries
                if (bitmap == null) {
                    throw new RuntimeException ("OoM");
                }
            }
        }
        return bitmap;
    }


    /**
     * Deletes files in the image directory that were last modified more than an hour ago.
     */
    protected static void clearExpiredCache(){
        // Does nothing until appContext has been set.
        if(appContext != null){
            final ContextWrapper cw = new ContextWrapper(appContext.getApplicationContext());
            final File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            final File[] cacheFiles = directory.listFiles();
            for(int i = 0; i < cacheFiles.length; i++){
                // 3600000 ms is one hour, so a file modified 61 minutes ago is deleted.
                if(cacheFiles[i].lastModified() + 3600000 < System.currentTimeMillis()){
                    cacheFiles[i].delete();
                }
            }
        }
    }
}
