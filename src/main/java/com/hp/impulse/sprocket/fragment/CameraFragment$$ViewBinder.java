/*
 * Connects a CameraFragment to its inflated layout. The bind method looks up each required view by
 * resource id in source, casts it where the field needs a narrower type, and stores it on the
 * target, then loads six drawables from the source's resources. The unbind method clears the view
 * fields again. The bind method must run after the layout exists and before the fragment reads
 * these fields; unbind belongs where the views are torn down, so the fragment stops holding them.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.res.Resources;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;

/**
 * The type parameter lets one binder serve CameraFragment or any subclass, since only fields
 * declared on CameraFragment are touched.
 */
public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // When the id is absent from source, ButterKnife's findRequiredView fails with the quoted
        // field name in its message instead of returning null, so each view field assigned here is
        // non-null once bind returns.
        target.flashView = (View) finder.findRequiredView(source, R.id.flash_view, "field 'flashView'");
        // When the found view does not match the field type, castView reports the id and field
        // name rather than letting a bare ClassCastException surface; the outer cast only fixes
        // the static type.
        target.previewStack = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.preview_stack, "field 'previewStack'"), R.id.preview_stack, "field 'previewStack'");
        // Fields typed as plain View skip castView, because any found view already fits them.
        target.progress = (View) finder.findRequiredView(source, R.id.camera_progress, "field 'progress'");
        target.cameraSwitcherIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_switcher, "field 'cameraSwitcherIcon'"), R.id.camera_switcher, "field 'cameraSwitcherIcon'");
        target.closeIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.close_icon, "field 'closeIcon'"), R.id.close_icon, "field 'closeIcon'");
        target.shutterIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_shutter, "field 'shutterIcon'"), R.id.camera_shutter, "field 'shutterIcon'");
        target.shutterVideoOverlay = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_shutter_video, "field 'shutterVideoOverlay'"), R.id.camera_shutter_video, "field 'shutterVideoOverlay'");
        target.cameraFlashIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_flash, "field 'cameraFlashIcon'"), R.id.camera_flash, "field 'cameraFlashIcon'");
        target.tapCaptureView = (View) finder.findRequiredView(source, R.id.tap_capture, "field 'tapCaptureView'");
        // Each id and field name appears twice, once for the lookup and once for the cast message,
        // so renaming an id or field means changing both places to keep errors accurate.
        target.mVideoProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.camera_video_progress, "field 'mVideoProgress'"), R.id.camera_video_progress, "field 'mVideoProgress'");
        target.mVideoPreview = (TextureView) finder.castView((View) finder.findRequiredView(source, R.id.camera_video_preview, "field 'mVideoPreview'"), R.id.camera_video_preview, "field 'mVideoPreview'");
        target.mVideoContinueIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_video_continue, "field 'mVideoContinueIcon'"), R.id.camera_video_continue, "field 'mVideoContinueIcon'");
        // The scanner views bound here and at the end of bind are looked up even when scanning is
        // not in use, so the layout must always contain them.
        target.mScannerView = (View) finder.findRequiredView(source, R.id.scanner_view, "field 'mScannerView'");
        target.shutterTimer = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shutterTimer, "field 'shutterTimer'"), R.id.shutterTimer, "field 'shutterTimer'");
        target.shutterTimerActive = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shutterTimerActive, "field 'shutterTimerActive'"), R.id.shutterTimerActive, "field 'shutterTimerActive'");
        target.cameraTimerOff = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_timer_off, "field 'cameraTimerOff'"), R.id.camera_timer_off, "field 'cameraTimerOff'");
        target.cameraTimer3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_timer_3, "field 'cameraTimer3'"), R.id.camera_timer_3, "field 'cameraTimer3'");
        target.cameraTimer10 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera_timer_10, "field 'cameraTimer10'"), R.id.camera_timer_10, "field 'cameraTimer10'");
        // This container is cast to FrameLayout, so the layout element with this id must be a
        // FrameLayout or a subclass of it, or bind fails.
        target.cameraTimerContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.camera_timer_container, "field 'cameraTimerContainer'"), R.id.camera_timer_container, "field 'cameraTimerContainer'");
        target.singlePhotoboothSelector = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shutterSelector, "field 'singlePhotoboothSelector'"), R.id.shutterSelector, "field 'singlePhotoboothSelector'");
        target.photoBoothText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.photoBoothText, "field 'photoBoothText'"), R.id.photoBoothText, "field 'photoBoothText'");
        target.photoBoothProgress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.camera_photobooth_progress, "field 'photoBoothProgress'"), R.id.camera_photobooth_progress, "field 'photoBoothProgress'");
        target.shutterContainer = (View) finder.findRequiredView(source, R.id.shutterContainer, "field 'shutterContainer'");
        target.scanCenterImageSmall = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.scan_center_image_small, "field 'scanCenterImageSmall'"), R.id.scan_center_image_small, "field 'scanCenterImageSmall'");
        target.scanCenterImageLarge = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.scan_center_image_large, "field 'scanCenterImageLarge'"), R.id.scan_center_image_large, "field 'scanCenterImageLarge'");
        target.scannerCrosshairs = (View) finder.findRequiredView(source, R.id.scanner_crosshairs, "field 'scannerCrosshairs'");
        // The Finder resolves a Context from source the same way it resolves views, so the
        // drawables come from the same context as the layout being bound.
        Resources res = finder.getContext(source).getResources();
        target.singleModeImage = res.getDrawable(R.drawable.main_icons_shutter);
        // These drawables are loaded on every bind, five images named from 0_of_4 to 4_of_4, one
        // for each count from none to four of four.
        target.photobooth_0_of_4 = res.getDrawable(R.drawable.photobooth_0_of_4);
        target.photobooth_1_of_4 = res.getDrawable(R.drawable.photobooth_1_of_4);
        target.photobooth_2_of_4 = res.getDrawable(R.drawable.photobooth_2_of_4);
        target.photobooth_3_of_4 = res.getDrawable(R.drawable.photobooth_3_of_4);
        target.photobooth_4_of_4 = res.getDrawable(R.drawable.photobooth_4_of_4);
    }

    /**
     * This method nulls only the 26 view fields, in the same order bind assigned them;
     * singleModeImage and the five photobooth drawables set in bind stay on the target after
     * unbind.
     */
    @Override
    public void unbind(T target) {
        target.flashView = null;
        target.previewStack = null;
        target.progress = null;
        target.cameraSwitcherIcon = null;
        target.closeIcon = null;
        target.shutterIcon = null;
        target.shutterVideoOverlay = null;
        target.cameraFlashIcon = null;
        target.tapCaptureView = null;
        target.mVideoProgress = null;
        target.mVideoPreview = null;
        target.mVideoContinueIcon = null;
        target.mScannerView = null;
        target.shutterTimer = null;
        target.shutterTimerActive = null;
        target.cameraTimerOff = null;
        target.cameraTimer3 = null;
        target.cameraTimer10 = null;
        target.cameraTimerContainer = null;
        target.singlePhotoboothSelector = null;
        target.photoBoothText = null;
        target.photoBoothProgress = null;
        target.shutterContainer = null;
        target.scanCenterImageSmall = null;
        target.scanCenterImageLarge = null;
        target.scannerCrosshairs = null;
    }
}
