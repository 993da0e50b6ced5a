/*
 * Writes one bitmap to a temporary image file on a background thread, then passes the File to a
 * listener. A failed write is logged and reported to the listener as null.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

public class SaveTemporaryBitmapAsyncTask extends AsyncTask<Bitmap, Void, File>{

    private Listener mListener;
    private Context mContext;

    public interface Listener {
        void onCompleted(File output);
    }

    public SaveTemporaryBitmapAsyncTask(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected File doInBackground(Bitmap... bitmaps) {
        try {
            // Only the first bitmap passed to execute is used.
            return ImageFileUtil.createTempImage(mContext, bitmaps[0]);
        } catch (IOException e) {
            Log.e("SPROCKET_LOG", "Store temporary bitmap failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the main thread, and file is null when the write failed.
        mListener.onCompleted(file);
    }
}
