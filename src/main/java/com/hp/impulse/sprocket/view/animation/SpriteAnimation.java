/*
 * Builds an AnimationDrawable from a SpriteSheet, one SpriteDrawable per entry of order, which
 * defaults to every cell from 0 to count minus 1. Each frame gets its own duration or one shared
 * duration. When loop is true, the sequence is followed by the same frames in reverse without its
 * two end frames, so repeated playback goes back and forth.
 */
package com.hp.impulse.sprocket.view.animation;

import android.graphics.drawable.AnimationDrawable;

import java.util.Arrays;

public class SpriteAnimation extends AnimationDrawable {

    public SpriteAnimation(SpriteSheet sheet, int... durations) {
        this(sheet, true, null, durations);
    }

    public SpriteAnimation(SpriteSheet sheet, int[] order, int... durations) {
        this(sheet, true, order, durations);
    }

    public SpriteAnimation(SpriteSheet sheet, boolean loop, int... durations) {
        this(sheet, loop, null, durations);
    }

    public SpriteAnimation(SpriteSheet sheet, boolean loop, int[] order, int... durations) {
        // One-shot is off even when loop is false; loop only decides whether reverse frames are
        // added.
        setOneShot(false);

        // Durations must be a single value or match order's length: with 4 frames, {100} becomes
        // {100,100,100,100}, while {100,200} throws.
        if (order == null) {
            int count = sheet.getCount();
            order = new int[count];
            for (int i = 0 ; i < count ; i++) {
                order[i] = i;
            }
        }

        // checking durations parameters
        if (durations == null  ||
            durations.length == 0  ||
            durations.length != 1 && durations.length != order.length) {
            throw new IllegalArgumentException("Illegal duration, must provide a single duration or one duration per frame");
        }

        // init durations if it provided 1 single value
        if (durations.length == 1) {
            int singleDur = durations[0];
            durations = new int[order.length];
            Arrays.fill(durations, singleDur); // fill all positions with single duration
        }

        // create all required drawables
        SpriteDrawable [] playDrawable = new SpriteDrawable[order.length];
        for (int i = 0 ; i < order.length ; i++) {
            playDrawable[i] = new SpriteDrawable(sheet, order[i]);
        }

        // play the sequence then play the sequence in reverse
        for (int i = 0 ; i < order.length ; i++) {
            addFrame(playDrawable[i], durations[i]);
        }

        if (loop) {
            // ignore first and last frames of playDrawable
            for (int i = order.length - 2 ; i > 0 ; i--) {
                addFrame(playDrawable[i], durations[i]);
            }
        }
    }
}
