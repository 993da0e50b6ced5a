/*
 * Prepares preview images for sharing by writing them to temporary files and passing their URIs to
 * the platform share flow, and checks storage permission first. saveToShare takes one of two
 * paths: in tile mode it decodes the first image's transformed bitmap, cuts it into 4 or 9 tiles
 * and saves each selected tile; otherwise it saves every image that is ready, or every image with
 * data when collage is selected. Each saved file adds a file URI to imageUriList and a shareable
 * URI to the returned list, and posts one embellishment metric; each call also sends one
 * shared-count event. share sends the list that saveToShare returned, so saveToShare must run
 * first, and getImageUriList reflects its latest call.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.fragment.PreviewFragment;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareImageManager {
    private final Activity activity;
    private final Context context;
    private final MetricsManager metricsManager;
    private final PreviewPresenter presenter;
    /**
     * Plain file URIs from the latest saveToShare call, in step with the shareable URIs it
     * returns; each call replaces the list rather than appending, and it is null until the first
     * call.
     */
    private ArrayList<Uri> imageUriList;

    public ShareImageManager(Activity activity, PreviewPresenter presenter, MetricsManager metricsManager) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.presenter = presenter;
        this.metricsManager = metricsManager;
    }


    /**
     * Returns the shareable URIs of the files written; an empty list means nothing was ready to
     * share. The multipleImages flag is only passed on to metrics.
     */
    public ArrayList<Uri> saveToShare(ArrayList<PreviewImage> images, boolean multipleImages) {
        imageUriList = new ArrayList<>();
        int downloadedCount = 0;
        ArrayList<Uri> uriList = new ArrayList<>();
        // Tile mode shares only the first image, split into tiles, and ignores the rest of the
        // list, so images must hold at least one element here.
        if (PreviewPresenter.getCurrentPreviewFragment().hasTiles()) {
            PreviewImage previewImage = images.get(0);
            // An image that is not ready still sends a share event, with a count of 0, before the
            // empty list is returned.
            if (!isReadyToShare(previewImage)) {
                metricsManager.sendEventImageShared(downloadedCount);
                return uriList;
            }
            Bitmap printableBitmap = null;
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which is
                // why the finally block checks for null before recycling.
                printableBitmap = BitmapFactory.decodeFile(previewImage.getImageData().getTransformedBitmap().toString());
                // FOUR mode cuts 4 tiles; every other tile mode cuts 9.
                ArrayList<Bitmap> printableTiles = PreviewPresenter.getCurrentPreviewFragment().getTileMode() == PreviewFragment.TileMode.FOUR ? ImageUtil.buildPrintableTileBitmap(printableBitmap, 4) : ImageUtil.buildPrintableTileBitmap(printableBitmap, 9);
                for (int i = 0; i < printableTiles.size(); i++) {
                    // Tile index i is matched against the presenter's selection: with 9 tiles and
                    // tiles 0 and 4 selected, two files are written and downloadedCount ends at 2.
                    if (presenter.isTileSelected(i)) {
                        File shareableFile = ImageFileUtil.storeImage(context, printableTiles.get(i), ImageFileUtil.createTemporaryFile(context), false);
                        downloadedCount += 1;
                        imageUriList.add(Uri.fromFile(shareableFile));
                        uriList.add(ShareUtils.getShareableURI(activity, shareableFile));
                        // Tile shares report the presenter's current image view source and pass
                        // isTileImages as true.
                        sendImageSharedEmbellishments(i, previewImage, presenter.getCurrentImageViewSource(), multipleImages, true);
                    }
                }
            } catch (IOException exception) {
                // An IOException ends the whole tile loop, so tiles already saved stay in both
                // lists and the remaining tiles are skipped.
                Log.e("SPROCKET_LOG", "Impossible to save image to share.");
            } finally {
                if (printableBitmap != null) {
                    // Frees the full decoded bitmap once the tiles have been built and stored.
                    printableBitmap.recycle();
                }
            }
        } else {
            for (int i = 0; i < images.size(); i++) {
                PreviewImage previewImage = images.get(i);
                ImageViewSource source = presenter.getInteractiveImageView(i);
                // An image is shared when it is both downloaded and marked, or in collage mode
                // regardless of those flags; in either case it needs image data.
                if ((isReadyToShare(previewImage) || presenter.isCollageOptionSelected()) && previewImage.getImageData() != null) {
                    try {
                        File shareableFile = ImageFileUtil.createShareableImageFile(context, previewImage.getImageData());
                        downloadedCount += 1;
                        imageUriList.add(Uri.fromFile(shareableFile));
                        uriList.add(ShareUtils.getShareableURI(activity, shareableFile));
                        sendImageSharedEmbellishments(i, previewImage, source, multipleImages, false);
                    } catch (IOException exception) {
                        // A failure here skips only this image; the loop goes on to the next one.
                        Log.e("SPROCKET_LOG", "Impossible to save image to share.");
                    }
                }
            }
        }
        // Shows a load-failure toast when the number of files saved and the number of URIs
        // returned differ.
        if (downloadedCount != uriList.size()) {
            presenter.showToastImageLoadFail();
        }
        metricsManager.sendEventImageShared(downloadedCount);
        return uriList;
    }

    /**
     * More than one URI uses the multi-file share call; otherwise the first element is shared
     * alone, so an empty list throws IndexOutOfBoundsException.
     */
    public void share(ArrayList<Uri> uriList, boolean isGSFActive) throws IOException {
        if (uriList.size() > 1) {
            ShareUtils.shareFile(activity, uriList, isGSFActive);
        } else {
            ShareUtils.shareFile(activity, uriList.get(0), isGSFActive);
        }
    }

    private boolean isReadyToShare(PreviewImage image) {
        return image.isDownloaded() && image.isMarked();
    }

    private void sendImageSharedEmbellishments(final int index, final PreviewImage image, final ImageViewSource imageView, final boolean isMultiImages, final boolean isTileImages) {
        // The action type is a collage share when the collage option is selected and a single
        // share otherwise; the image count passed is the size of all presenter images, not only
        // the shared ones.
        metricsManager.postEmbellishments(index, presenter.getCameraSource(),
                presenter.getSharedImageSource(), image.getImageData(), imageView,
                presenter.isCollageOptionSelected() ? MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_COLLAGE : MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_SINGLE,
                isMultiImages, isTileImages, presenter.isCollageOptionSelected(), presenter.getAllImages().size());
    }

    /**
     * Returns true only when write-storage permission is already granted. When the system says a
     * rationale should be shown, it requests the permission again with the share request code;
     * otherwise, if the permission is not granted, it shows PermissionUtil's missing-storage
     * alert.
     */
    public boolean checkPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_SHARE);
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionUtil.createGoToSettingsAlert(activity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<Uri> getImageUriList() {
        return imageUriList;
    }
}
