/*
 * A single callback that receives the detector view's error kind and a message text.
 */
package com.talbemex.dis.interfaces;

import com.talbemex.dis.DMSDetectorView;

/**
 * Receives the detector view's errors instead of the view showing them in a dialog.
 */
public interface DISErrorListener {
    void onError(DMSDetectorView.DISError error, String message);
}
