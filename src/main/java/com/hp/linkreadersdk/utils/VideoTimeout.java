/*
 * Shows the client's failure view when a video has not started playing within timeoutLength
 * milliseconds of startVideoTimeoutCheck. It does this with a runnable posted on the client's
 * handler, and cancelTimeout removes that runnable if it is still pending.
 */
package com.hp.linkreadersdk.utils;

import android.os.Handler;
import android.view.View;

public class VideoTimeout {

    /**
     * This field is static, so setTestTimeoutLength changes the delay for later checks on every
     * instance; the default is 15000 ms.
     */
    private static int timeoutLength = 15000;
    private final Client client;
    private Runnable runnable;
    private boolean alreadyChecked = false;

    public interface Client {
        Handler getViewHandler();
        void stopLoading();
        View getLoadingVideoProgressView();
        View getVideoFailView();
        boolean isVideoPlaying();
    }

    public VideoTimeout(final Client client) {
        this.client = client;
        runnable = new Runnable() {
            public void run() {
                if(!alreadyChecked) {
                    if (!client.isVideoPlaying()) {
                        client.stopLoading();
                        client.getLoadingVideoProgressView().setVisibility(View.GONE);
                        client.getVideoFailView().setVisibility(View.VISIBLE);
                    }
                }
                // Set after the first run whatever the outcome, so later posts of the same
                // runnable change nothing.
                alreadyChecked = true;
            }
        };
    }

    public void startVideoTimeoutCheck() {
        client.getViewHandler().postDelayed(runnable, timeoutLength);
    }

    public void cancelTimeout() {
        client.getViewHandler().removeCallbacks(runnable);
    }

    public static void setTestTimeoutLength(final int timeoutLength) {
        VideoTimeout.timeoutLength = timeoutLength;
    }
}
