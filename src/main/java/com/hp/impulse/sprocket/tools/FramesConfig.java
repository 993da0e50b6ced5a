/*
 * Holds one shared list of frame sticker configurations that starts empty; getFrames returns that
 * same list, so additions made through it are seen by every caller.
 */
package com.hp.impulse.sprocket.tools;

import java.util.ArrayList;

import ly.img.android.sdk.configuration.AbstractConfig;

public class FramesConfig {

    private static final ArrayList<AbstractConfig.StickerConfigInterface> frames;
    static {
        frames = new ArrayList<>();
    }

    public static ArrayList<AbstractConfig.StickerConfigInterface> getFrames() {
        return frames;
    }
}
