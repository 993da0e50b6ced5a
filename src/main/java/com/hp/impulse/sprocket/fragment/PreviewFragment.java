/*
 * Declares the operations a preview screen must offer to its host: loading and drawing an image or
 * video, tile layouts, edit and video buttons, and reporting its image data. Subclasses supply
 * nearly everything; the base class implements only tile-mode queries, built on getTileMode.
 * OnInteractionListener carries events back from the preview to its host.
 */
package com.hp.impulse.sprocket.fragment;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulselib.device.SprocketDeviceType;

public abstract class PreviewFragment extends Fragment {

    public static final String TAG = "PreviewFragment";

    /**
     * NONE shows one image; FOUR and NINE name tiled layouts.
     */
    public enum TileMode {
        NONE, FOUR, NINE
    }

    public abstract void seekTo(int pos);

    public abstract void setImageUri(Uri uri);

    public abstract void loadImage();

    public abstract void loadImageInBackground();

    public abstract void drawBitmap();

    public abstract void setTileMode(TileMode tileMode);

    /**
     * Returns NONE unless a subclass overrides it, so by default every tile query below reports no
     * tiles.
     */
    public TileMode getTileMode() {
        return TileMode.NONE;
    }

    /**
     * Derived from the mode rather than stored, so a subclass only needs to override getTileMode
     * for hasTiles and the isTileMode checks to follow.
     */
    public boolean hasTiles() {
        return !isTileModeNone();
    }

    public boolean isTileModeNone() {
        return getTileMode().equals(TileMode.NONE);
    }

    public boolean isTileModeFour() {
        return getTileMode().equals(TileMode.FOUR);
    }

    public boolean isTileModeNine() {
        return getTileMode().equals(TileMode.NINE);
    }

    public abstract boolean isTileSelected(int tileIndex);

    public abstract void selectPhoto(boolean forceSelect);

    public abstract void showEditButton();

    public abstract void hideEditButton();

    public abstract void disableEditButton();

    public abstract void setupPreviewFragmentButtons(boolean displayEdit);

    public abstract void hideAllButtons();

    public abstract void disableEditClickButton(boolean disable);

    public abstract void updatePreview(SprocketDeviceType sprocketDeviceType);

    public abstract void showVideoPlayer();

    public abstract void hideVideoPlayer();

    public abstract void showVideoPlayerSeek();

    public abstract void showVideoPlayerButton();

    public abstract void hideVideoPlayerButton();

    public abstract void resetTransformation();

    /**
     * Callback events raised by a preview fragment.
     */
    public interface OnInteractionListener {

        /**
         * The flag tells the host whether the tapped spot was a selected tile, as reported by
         * isTileSelected.
         */
        void onPhotoClicked(boolean isTileSelected);

        void onCannotFitPhotoID(String message);

        void hideCannotFitPhotoIDMessage();

        void onImageMeasureFail(Exception e);

    }

    public abstract ImageData getImageData();

    public abstract void stopVideo();

    abstract public ImageViewSource getImageViewSource();
}
