/*
 * Runs a countdown on an AsyncTask: the worker thread publishes one tick per second, and the
 * callback gets preExecute, each tick, then postExecute or cancelled on the main thread. With
 * count 3, progressUpdate receives 0, 1 and 2, and postExecute follows about three seconds after
 * the start.
 */
package com.hp.impulse.sprocket.util;

import android.os.AsyncTask;

public class CountdownTask extends AsyncTask<Void, Integer, Void> {

    public static final long COUNTDOWN_DELAY = 1000L;

    private OnCountdownCallback mOnCountdownCallback;
    private int mCount;

    public CountdownTask(OnCountdownCallback onCountdownCallback, int count) {
        mOnCountdownCallback = onCountdownCallback;
        mCount = count;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mOnCountdownCallback.preExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = 0;
        // Checked once per pass, so cancel() ends the loop only after the current sleep.
        // cancel(true) interrupts the sleep, the catch swallows the interruption, and the loop
        // then exits because isCancelled() is true.
        while (count < mCount && !isCancelled()) {
            publishProgress(count);
            try {
                Thread.sleep(COUNTDOWN_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mOnCountdownCallback.progressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mOnCountdownCallback.postExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mOnCountdownCallback.cancelled();
    }

    public interface OnCountdownCallback {

        void preExecute();

        void progressUpdate(Integer integer);

        void postExecute();

        void cancelled();
    }
}
