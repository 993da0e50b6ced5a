/*
 * Gives list entries that are not real aspects, fonts, filters, stickers or tools one base class
 * that answers the methods shown for all five interfaces with neutral values. This lets a single
 * object sit in any of those lists. Subclasses such as SpaceFill supply their own layout, bind
 * data and view holder.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcel;

import java.math.BigDecimal;

import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.models.config.interfaces.FontConfigInterface;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.sdk.models.config.interfaces.ToolConfigInterface;

/**
 * The SpecialItem is used for special purposes in lists.
 * Have a look on SpecialItem subclasses for examples.
 */
abstract public class SpecialItem extends AbstractConfig
        implements AspectConfigInterface, FontConfigInterface<AbstractConfig.BindData>,
        ImageFilterInterface, StickerConfigInterface, ToolConfigInterface{

    /** {@inheritDoc} */
    @Override
    public boolean isSpecial() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        // Returns false for every special item; subclasses override this to change it.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNoAspect() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public BigDecimal getAspect() {
        // Reports an aspect of exactly one, a square, while hasNoAspect says an aspect is present.
        return BigDecimal.ONE;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("EmptyMethod")
    public void prepare() {
    }

    /** {@inheritDoc} */
    @Override
    public Bitmap renderImage(Bitmap in, float overallIntensity, boolean resize) {
        // Performs no filtering and returns null rather than a bitmap.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public ImageSource getImageSource3() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public Typeface getTypeface() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int getDefaultColor() {
        return 0;
    }

    public SpecialItem(Parcel in) {
        super(in);
    }

    public SpecialItem() {
        super("");
    }
}
