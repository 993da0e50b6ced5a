/*
 * Extends the default RecyclerView animator in two ways: the constructor turns change animations
 * off, and a row that has been moved sideways is removed without a fade. Add, move and other
 * remove animations stay the default ones.
 */
package com.hp.impulse.sprocket.util;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the print queue list. Rows slide into the gap of a deleted row as usual, but a
 * row whose content changes (print progress, copies, status) is rebound in place instead of
 * cross-fading, and a row that was swiped away is dropped at once: it is already off screen, and
 * the list's delete decoration paints the gap while the neighbours move.
 */
public class PrintQueueItemAnimator extends DefaultItemAnimator {

    public PrintQueueItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // A non-zero translationX marks a row left by a swipe; it is reset so the holder shows in
        // place when reused, and its removal is reported finished at once.
        if (holder.itemView.getTranslationX() != 0) {
            holder.itemView.setTranslationX(0);
            dispatchRemoveFinished(holder);
            // false tells RecyclerView that no animation is pending for this holder, so
            // runPendingAnimations has nothing to run for it.
            return false;
        }
        return super.animateRemove(holder);
    }
}
