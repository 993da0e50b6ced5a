package com.hp.impulse.sprocket.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the print queue list: items slide in, out and move as the default animator does, but a
 * changed item (its status or progress, updated many times while it prints) is redrawn in place
 * instead of cross-fading each time.
 */
public class PrintQueueItemAnimator extends DefaultItemAnimator {

    public PrintQueueItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
