/*
 * Saves the preview screen's images to device storage and reports each save to metrics. saveImage
 * takes one of two paths: in tile mode it decodes the first image's transformed file, cuts it into
 * 4 or 9 tiles and stores the selected ones; otherwise it stores one shareable file per image that
 * passes isImageReadyToSave, or just the current image for a precut save. The outcome comes back
 * as an ImagesSavedStates value. checkPermissions reports whether storage access is granted and
 * otherwise shows a permission prompt.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;

import com.hp.impulse.sprocket.fragment.PreviewFragment;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SaveImageManager {

    private final Activity activity;
    private final Context context;
    private final PreviewPresenter presenter;
    private final MetricsManager metricsManager;

    public SaveImageManager(Activity activity, PreviewPresenter presenter, MetricsManager metricsManager) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }

    /**
     * Returns IMAGES_SAVED when at least one file was written, NO_IMAGES_SAVED when nothing
     * qualified, and EXCEPTION_SAVING_IMAGE on an IOException; images already stored before a
     * failure are not reported to metrics.
     */
    public ImagesSavedStates saveImage(boolean singleImageModeSelected, boolean multiImages, final Location location) {
        ImagesSavedStates imagesSavesState = ImagesSavedStates.NO_IMAGES_SAVED;
        Bitmap tilesBitmap = null;
        try {
            int savedImages = 0;
            ArrayList<PreviewImage> allPreviewImages;
            if (PreviewPresenter.getCurrentPreviewFragment().hasTiles()) {
                PreviewImage previewImage = presenter.getAllImages().get(0);
                // The tile source is read back from the transformed image's file path, and the
                // decoded bitmap is recycled in the finally block on every path.
                tilesBitmap = BitmapFactory.decodeFile(previewImage.getImageData().getTransformedBitmap().toString());
                // Tile mode saves only if the first image passes the same readiness rules as
                // normal saves.
                if (isImageReadyToSave(previewImage, singleImageModeSelected)) {
                    ImageViewSource imageViewSource = presenter.getCurrentImageViewSource();
                    final ArrayList<Bitmap> tileImagesArray;
                    // FOUR gives 4 tiles; any other tile mode gives 9.
                    if (PreviewPresenter.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR) {
                        tileImagesArray = ImageUtil.buildPrintableTileBitmap(tilesBitmap, 4);
                    } else {
                        tileImagesArray = ImageUtil.buildPrintableTileBitmap(tilesBitmap, 9);
                    }

                    for (int i = 0; i < tileImagesArray.size(); i++) {
                        if (presenter.isTileSelected(i)) {
                            Bitmap bitmap = tileImagesArray.get(i);
                            ImageFileUtil.storeImage(context, bitmap, location);
                            sendImageSavedEmbellishments(i, previewImage, imageViewSource, multiImages,true);
                            savedImages++;
                        }
                    }
                }
            } else {
                allPreviewImages = new ArrayList<>();
                // With collage on, the current preview image, which holds the collage bitmap, is
                // placed first.
                if(presenter.isCollageOptionSelected())
                {
                    // In case the collage option is being used. Collage-Bitmap will be the very first element of allImages
                    allPreviewImages.add(presenter.getCurrentPreviewImage());
                }
                // A precut save adds only the current preview image; otherwise every image is
                // added after any collage entry.
                if(presenter.isPrecutSave)
                {
                    allPreviewImages.add(presenter.getCurrentPreviewImage());
                }
                else
                {
                    allPreviewImages.addAll(presenter.getAllImages());
                }
                for (int i = 0; i < allPreviewImages.size(); i++) {
                    PreviewImage previewImage = allPreviewImages.get(i);
                    // Precut saves skip the readiness check and always write the file.
                    if(presenter.isPrecutSave)
                    {
                        sendImageSavedEmbellishments(i,previewImage, presenter.getInteractiveImageView(i), multiImages, false);
                        ImageFileUtil.createAndStoreShareableImageFile(context, previewImage.getImageData(), location);
                        savedImages++;
                    }
                    else
                    {
                        if (isImageReadyToSave(previewImage, singleImageModeSelected) ) {
                            sendImageSavedEmbellishments(i,previewImage, presenter.getInteractiveImageView(i), multiImages, false);
                            ImageFileUtil.createAndStoreShareableImageFile(context, previewImage.getImageData(), location);
                            savedImages++;
                        }
                    }
                }
            }
            // Metrics get one event with the total count, and only when something was saved.
            if (savedImages > 0) {
                imagesSavesState = ImagesSavedStates.IMAGES_SAVED;
                metricsManager.sendEventImageSaved(savedImages);
            }

        } catch (IOException e) {
            imagesSavesState = ImagesSavedStates.EXCEPTION_SAVING_IMAGE;
        } finally {
            if (tilesBitmap != null) {
                tilesBitmap.recycle();
            }
        }

        return imagesSavesState;
    }

    /**
     * Posts embellishment metrics for one saved image; the action type is share-collage when the
     * collage option is on, otherwise share-single, and the total image count is always the
     * presenter's full list size.
     */
    private void sendImageSavedEmbellishments(int position,
                                              PreviewImage previewImage,
                                              ImageViewSource source,
                                              boolean isFromMultiModeSelected,
                                              boolean fromTileMode) {
        metricsManager.postEmbellishments(position,
                presenter.getCameraSource(),
                presenter.getSharedImageSource(),
                previewImage.getImageData(),
                source,
                presenter.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                isFromMultiModeSelected,
                fromTileMode,
                presenter.isCollageOptionSelected(),
                presenter.getAllImages().size());
    }

    /**
     * An image must be downloaded; then single mode needs it edited and multi mode needs it
     * marked. For example a downloaded, marked but unedited image is saved in multi mode but not
     * in single mode.
     */
    private boolean isImageReadyToSave(PreviewImage previewImage, boolean singleImageModeSelected) {
        boolean shouldBeSaved = false;
        if (previewImage.isDownloaded()) {
            if (singleImageModeSelected && previewImage.isEdited()) {
                shouldBeSaved = true;
            } else if (!singleImageModeSelected && previewImage.isMarked()) {
                shouldBeSaved = true;
            }
        }
        return shouldBeSaved;
    }

    /**
     * Returns true when storage access is already allowed; otherwise shows a permission alert and
     * returns false, so the caller must retry the save after the user answers.
     */
    public boolean checkPermissions()
    {
        if (!PermissionUtil.isStorageAllowed(context)) {
            // Request the External storage permission.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.READ_MEDIA_IMAGES, 36);
            }
            else {
                PermissionUtil.createPermissionAlert(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 36);
            }
            return false;
        }
        else{
            return true;
        }
    }

    public enum ImagesSavedStates {
        IMAGES_SAVED,
        NO_IMAGES_SAVED,
        EXCEPTION_SAVING_IMAGE
    }
}
