/*
 * Holds one shared, ordered list of preview images plus a collage preview. setImagesArray fills
 * the list from image data, and the other methods mark edits, number the marked images and reorder
 * the list to match a given order. clear also resets the collage to an empty one.
 */
package com.hp.impulse.sprocket.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.StickersMatrix;

import java.util.ArrayList;
import java.util.Collections;

public class PreviewImageController {

    private static PreviewImageController ourInstance;
    private final ArrayList<PreviewImage> previewImages;
    private PreviewImage collagePreviewImage;

    private PreviewImageController() {
        previewImages = new ArrayList<>();
        collagePreviewImage = emptyCollagePreview();
    }

    public static PreviewImageController getInstance() {
        if (ourInstance == null)
            ourInstance = new PreviewImageController();

        return ourInstance;
    }

    /**
     * Clears first, which also resets the collage; a null list leaves the list empty.
     */
    public void setImagesArray(ArrayList<ImageData> imagesArray, boolean isEdited) {
        clear();
        if (imagesArray != null)
            for (ImageData imageData : imagesArray)
                previewImages.add(new PreviewImage(imageData, true, isEdited));
    }

    /**
     * Returns null when activity is null or when the bitmap from StickersMatrix could not be made
     * into image data.
     */
    public PreviewImage getPreCutPreviewImage(Activity activity) {
        if (activity != null) {
            // create the final print Bitmap
            Bitmap finalPreviewBmp = StickersMatrix.getInstance().getFinalPreviewViewBitmap();
            ImageData imageData = ImageUtil.createImageDataForPreCut(activity, finalPreviewBmp);
            return imageData != null ? new PreviewImage(imageData, true, false) : null;
        }
        return null;
    }

    private PreviewImage emptyCollagePreview() {
        ImageData emptyImageData = new ImageData(null, null);
        return new PreviewImage(emptyImageData, true, false);
    }

    public void clear() {
        previewImages.clear();
        collagePreviewImage = emptyCollagePreview();
    }

    public int getSize() {
        return previewImages.size();
    }

    /**
     * Returns the live list, so callers' changes alter this controller's state.
     */
    public ArrayList<PreviewImage> getAllImages() {
        return previewImages;
    }

    /**
     * currPos must be a valid index, or ArrayList throws IndexOutOfBoundsException.
     */
    public void updateCurrentPicture(String uri, int currPos) {
        PreviewImage previewImage = previewImages.get(currPos);
        previewImage.setUri(uri);
        previewImage.setEdited(true);
    }

    public PreviewImage get(int index) {
        return previewImages.get(index);
    }

    public PreviewImage getCollagePreviewImage() {
        return collagePreviewImage;
    }

    public void setCollagePreviewImage(PreviewImage collagePreviewImage) {
        this.collagePreviewImage = collagePreviewImage;

        collagePreviewImage.setEdited(true);
    }

    /**
     * Numbers marked images 1, 2, 3 in list order; for example, marks at positions 0, 2 and 5 get
     * 1, 2 and 3, and unmarked ones keep their index.
     */
    public void updateMarkedImagesIndexes() {
        ArrayList<PreviewImage> markedImages = getMarkedImages();
        for (int i = 0; i < markedImages.size(); i++) {
            PreviewImage markedImage = markedImages.get(i);
            markedImage.getImageData().setSelectionIndex(i + 1);
        }
    }

    public ArrayList<PreviewImage> getMarkedImages() {
        ArrayList<PreviewImage> markedImages = new ArrayList<>();
        for (PreviewImage previewImage : previewImages) {
            if (previewImage.isMarked()) {
                markedImages.add(previewImage);
            }
        }
        return markedImages;
    }

    public int getAmountMarkedImages() {
        int markedImages = 0;
        for (int i = 0; i < previewImages.size(); i++) {
            if (previewImages.get(i).isMarked()) {
                markedImages++;
            }
        }
        return markedImages;
    }

    public void unmarkEditedImages() {
        for (PreviewImage image : previewImages)
            image.setEdited(false);
    }

    /**
     * True only for equal sizes and the same original content URIs in the same order; the loop
     * stops at the first mismatch.
     */
    public boolean isDataListEquals(ArrayList<ImageData> imageDataArray) {
        if (imageDataArray == null)
            return false;

        if (imageDataArray.size() != previewImages.size()) {
            return false;
        }
        boolean isEquals = true;
        for (int i = 0; i < previewImages.size() && i < imageDataArray.size() && isEquals; i++) {
            isEquals = previewImages.get(i).getImageData().getOriginalContentUri().compareTo(imageDataArray.get(i).getOriginalContentUri()) == 0;
        }
        return isEquals;
    }

    /**
     * Copies each given item's original index onto the first preview with the same URI, then sorts
     * by it; previews with no match keep their old index.
     */
    public void reorderImages(final ArrayList<ImageData> imageDataArray) {
        for (ImageData imageData : imageDataArray) {
            for (PreviewImage previewImage : previewImages) {
                if (imageData.getOriginalContentUri().equals(previewImage.getImageData().getOriginalContentUri())) {
                    previewImage.getImageData().setOriginalIndex(imageData.getOriginalIndex());

                    break;
                }
            }
        }

        // Collections.sort is stable, so previews with equal indexes keep their relative order.
        Collections.sort(previewImages, (lhs, rhs) -> lhs.getImageData().getOriginalIndex() - rhs.getImageData().getOriginalIndex());

        // The selection index is the running count of marked images, so unmarked ones share their
        // predecessor's number: marked, unmarked, marked gives 1, 1, 2.
        int index = 0;
        for (PreviewImage previewImage : previewImages) {
            if (previewImage.isMarked()) {
                index++;
            }
            previewImage.getImageData().setSelectionIndex(index);
        }
    }
}
