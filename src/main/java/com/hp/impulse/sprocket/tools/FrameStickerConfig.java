/*
 * A sticker configuration type for frames that passes its name string, preview drawable and
 * sticker resource ids unchanged to ImageStickerConfig.
 */
package com.hp.impulse.sprocket.tools;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;

import ly.img.android.sdk.configuration.ImageStickerConfig;

public class FrameStickerConfig extends ImageStickerConfig {
    public FrameStickerConfig(@StringRes int name, @DrawableRes @RawRes int drawableId, @DrawableRes @RawRes int stickerId) {
        super(name, drawableId, stickerId);
    }
}
