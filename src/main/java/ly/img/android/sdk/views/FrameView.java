/*
 * A sticker view that never enters edit mode, keeps only the first bitmap cache it gets, and
 * rescales itself when the image height grows. loadBitmapCache counts loads at growing pixel
 * sizes. After more than one such load, setImageDimensions records the current scale as a
 * baseline. It then sets the scale to baseline × holder height / image height + THRESHOLD and
 * keeps translation and rotation.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;

import ly.img.android.sdk.configuration.AbstractConfig;

public class FrameView extends StickerView {

    private static final int SCALE_INITIAL_VALUE = 1;

    public static final double THRESHOLD = 0.02;

    /**
     * The value 1 also means "not yet captured", so a captured scale of exactly 1 is captured
     * again later.
     */
    private float firstScale = SCALE_INITIAL_VALUE;

    private int imageDimensionCounter;

    private boolean hasCache;
    private long lastPixelSize;
    private int lastImageHeight;

    private final LayerContainerView holderView;

    public FrameView(Context context, AbstractConfig.StickerConfigInterface stickerConfig, LayerContainerView holderView) {
        super(context, stickerConfig, holderView);

        this.holderView = holderView;

        setInEdit(false);
    }

    @Override
    protected void setInEdit(boolean state) {
        // The requested state is ignored.
        super.setInEdit(false);
    }

    @Override
    protected synchronized void setStickerPictureCache(@Nullable Bitmap bitmap) {
        // Later bitmaps, including null, are dropped, because hasCache is never reset.
        if (!hasCache) {
            hasCache = true;
            super.setStickerPictureCache(bitmap);
        }
    }

    @Override
    protected synchronized void loadBitmapCache(long pixelSize, boolean instantFullLoad) {
        // The first positive size counts, since lastPixelSize starts at 0; equal or smaller sizes
        // don't.
        if (pixelSize > lastPixelSize) {
            imageDimensionCounter++;
        }
        super.loadBitmapCache(pixelSize, instantFullLoad);
        lastPixelSize = pixelSize;
    }

    @Override
    protected synchronized void setImageDimensions(int imageWidth, int imageHeight) {
        super.setImageDimensions(imageWidth, imageHeight);

        // lastImageHeight starts at 0, so the first positive height counts as growth.
        boolean isIncreasing = imageHeight > lastImageHeight;
        lastImageHeight = imageHeight;
        if (isIncreasing && holderView != null) {
            // transform state layout: [translateX, translateY, scale, rotation]
            float[] imageTransform = getCurrentTransformState();
            if (imageDimensionCounter > 1 && firstScale == SCALE_INITIAL_VALUE) {
                firstScale = imageTransform[2];
            }
            // Example: baseline 0.5, holder 1000, image 500 gives 1.0, then 1.02 after THRESHOLD.
            float correctedScale = firstScale * holderView.getHeight() / imageHeight;
            correctedScale = (float) (correctedScale + THRESHOLD);

            setTransformation(imageTransform[0], imageTransform[1],
                    correctedScale, imageTransform[3]);
        }
    }
}
