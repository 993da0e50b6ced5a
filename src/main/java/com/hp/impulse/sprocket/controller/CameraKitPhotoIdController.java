/*
 * Drives the camera's photo ID framing overlay. It sizes a crop area to the chosen print size
 * through animated ConstraintSet changes, moves the alignment tips in and out through a chain of
 * transitions, and turns a captured photo into PNG bytes cut to that area. Each transition's end
 * callback reads a step number to pick the next change, so fadeInContent runs the resize, then the
 * tips toggle, then the tip slide. The size state, the tips flag and the camera facing are fields
 * that each resize reads.
 */
package com.hp.impulse.sprocket.controller;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NumberUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class CameraKitPhotoIdController {

    public static final String TAG = "PhotoIdController";
    /**
     * Guides sit at this fraction from each side: 2% and 98% for the front camera, 10% and 90% for
     * the back.
     */
    private static final float FRONT_CAMERA_GUIDE_LINE_DISTANCE = 0.02f;
    private static final float BACK_CAMERA_GUIDE_LINE_DISTANCE = 0.1f;

    /**
     * Starts at 51x51, whose index 0 picks the first flipper child.
     */
    private CameraPhotoIDState cameraPhotoIDState = CameraPhotoIDState.SIZE_51x51;
    /**
     * When true the resize chain ends by showing the head and eye-level tips; when false it ends
     * by hiding them.
     */
    private boolean showPhotoIdHelp = true;
    // 0 = back camera, 1 = front camera
    private int cameraFacing = 0;

    /**
     * Shows the overlay. The flipper child is picked by the state's index, so enum indexes must
     * match the flipper's child order. photo_id_view is made visible before the resize because
     * each transition end checks that visibility.
     */
    public void fadeInContent(ConstraintLayout cameraContainerView, FragmentActivity activity) {
        ViewFlipper photoIdContainerFlipper = cameraContainerView.findViewById(R.id.camera_photoid_container);
        photoIdContainerFlipper.setDisplayedChild(cameraPhotoIDState.index);

        DialogUtils.buildPhotoIDDisclaimerDialog(activity);

        cameraContainerView.findViewById(R.id.photo_id_view).setVisibility(View.VISIBLE);
        updateCamePhotoIdCropSize(true, cameraContainerView);
        cameraContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Snaps the tips to their hidden places with no transition. The 0 written to bottomToTop and
     * startToEnd is ConstraintLayout's parent id, which puts the head tip above the parent's top
     * and the eye-level tip past its right edge.
     */
    public void fadeOutContent(ConstraintLayout cameraContainerView) {

        View centerHead = cameraContainerView.findViewById(R.id.center_head);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) centerHead.getLayoutParams();
        params.bottomToTop = 0;
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        centerHead.setLayoutParams(params);

        View eyeLevelView = cameraContainerView.findViewById(R.id.eye_level);
        params = (ConstraintLayout.LayoutParams) eyeLevelView.getLayoutParams();
        params.startToEnd = 0;
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        eyeLevelView.setLayoutParams(params);

        View eyeLevelTipBottomBar = cameraContainerView.findViewById(R.id.tips_bottom_bar);
        params = (ConstraintLayout.LayoutParams) eyeLevelTipBottomBar.getLayoutParams();
        params.height = 0;
        eyeLevelTipBottomBar.setLayoutParams(params);

        // Both guidelines go to 0 px; the next resize sets them again as percentages.
        Guideline guideline = cameraContainerView.findViewById(R.id.guide_begin);
        guideline.setGuidelineBegin(0);

        guideline = cameraContainerView.findViewById(R.id.guide_end);
        guideline.setGuidelineBegin(0);
        // Made invisible last, so a transition still running sees this in its end callback and
        // starts no further step.
        cameraContainerView.findViewById(R.id.photo_id_view).setVisibility(View.INVISIBLE);
    }

    private static final long ANIMATION_DURATION = 300;

    /**
     * Rebuilds the crop area constraints from the current state and facing and animates to them.
     * With startView true the chain goes on to step 2, which toggles the tips; with false it uses
     * -1 and ends after the resize.
     */
    public void updateCamePhotoIdCropSize(boolean startView, ConstraintLayout cameraContainerView) {

        TextView photoIdDescription = cameraContainerView.findViewById(R.id.photo_id_description);
        ConstraintLayout photoIdView = cameraContainerView.findViewById(R.id.photo_id_view);
        View drawArea = cameraContainerView.findViewById(R.id.draw_area);

        // Read now, so it is 0 before the first layout pass, which gives a zero margin.
        int drawAreaWidth = drawArea.getWidth();

        photoIdDescription.setText(cameraPhotoIDState.description());

        float guideLineDistance = cameraFacing == 1 ? FRONT_CAMERA_GUIDE_LINE_DISTANCE : BACK_CAMERA_GUIDE_LINE_DISTANCE;
        // For example, SIZE_35x45 gives "35:45"; Locale.US keeps the digits ASCII for
        // ConstraintSet to parse as width:height.
        String aspectRatio = String.format(Locale.US, "%d:%d", cameraPhotoIDState.widthInMM, cameraPhotoIDState.heightInMM);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(photoIdView);
        constraintSet.setDimensionRatio(R.id.photo_id_crop_area, aspectRatio);
        constraintSet.setGuidelinePercent(R.id.guide_begin, guideLineDistance);
        constraintSet.setGuidelinePercent(R.id.guide_end, 1 - guideLineDistance);
        // Set area margins
        int areaMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (int) ((drawAreaWidth * cameraPhotoIDState.margin) / 2), cameraContainerView.getResources().getDisplayMetrics());
        // The margin is half of drawAreaWidth times the state's margin, and COMPLEX_UNIT_PX
        // returns it unchanged. With SIZE_25x25 (0.075) and a 1000 px draw area that is 37.5, cut
        // to 37 px on each side; the other sizes have margin 0.
        constraintSet.setMargin(R.id.photo_id_crop_area, ConstraintSet.START, areaMargin);
        constraintSet.setMargin(R.id.photo_id_crop_area, ConstraintSet.TOP, areaMargin);
        constraintSet.setMargin(R.id.photo_id_crop_area, ConstraintSet.END, areaMargin);
        constraintSet.setMargin(R.id.photo_id_crop_area, ConstraintSet.BOTTOM, areaMargin);

        // wait for the first layout pass before animating
        if (!ViewCompat.isLaidOut(photoIdView)) {
            // Removed at once so the animation starts only once, after the first layout pass gives
            // the views real sizes.
            photoIdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    photoIdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    animate(cameraContainerView, ANIMATION_DURATION, startView ? 2 : -1, constraintSet, photoIdView);
                }
            });
        } else {
            animate(cameraContainerView, ANIMATION_DURATION, startView ? 2 : -1, constraintSet, photoIdView);
        }
    }

    /**
     * Starts an AutoTransition after delay ms toward the given ConstraintSet, and when it ends
     * runs the follow-up chosen by step. Step 0 slides the eye-level tip in and grows the tip bar,
     * 1 moves the head tip above the top edge, 2 toggles the tips and 3 resizes again. Any other
     * value, such as -1, ends the chain.
     */
    private void animate(final ConstraintLayout cameraContainerView, long delay, final int step, final ConstraintSet animation, final ConstraintLayout container) {
        final AutoTransition transition = new AutoTransition();
        transition.setStartDelay(delay);
        transition.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(final Transition transition) {
                Log.d(TAG, "animate.onTransitionEnd");

                ConstraintLayout mPhotoIdView = cameraContainerView.findViewById(R.id.photo_id_view);

                Resources resources = cameraContainerView.getContext().getResources();
                // This check stops a chain started before fadeOutContent once the overlay is
                // hidden.
                if (mPhotoIdView.getVisibility() == View.VISIBLE) {
                    switch (step) {
                        case 0:
                            ConstraintSet animation = new ConstraintSet();
                            animation.clone(mPhotoIdView);
                            // Eye level ends 10 px from the parent's end and its start is cleared,
                            // bringing it back in from past the right edge.
                            animation.connect(R.id.eye_level, ConstraintSet.END, R.id.photo_id_view, ConstraintSet.END, 10);
                            animation.clear(R.id.eye_level, ConstraintSet.START);
                            animation.constrainHeight(R.id.tips_bottom_bar, resources.getDimensionPixelSize(R.dimen.tip_bar_height));
                            animate(cameraContainerView, 1000, -1, animation, mPhotoIdView);
                            break;
                        case 1:
                            ConstraintSet animation1 = new ConstraintSet();
                            float px_1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
                            animation1.clone(mPhotoIdView);
                            // The head tip's bottom is tied to the parent's top, so it slides out
                            // above the visible area.
                            animation1.connect(R.id.center_head, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                            animation1.clear(R.id.center_head, ConstraintSet.TOP);
                            animation1.setMargin(R.id.center_head, ConstraintSet.BOTTOM, (int) px_1);
                            animate(cameraContainerView, 1000, -1, animation1, mPhotoIdView);
                            break;
                        case 2:
                            updatePhotoIdHelp(cameraContainerView);
                            break;
                        case 3:
                            updateCamePhotoIdCropSize(true, cameraContainerView);
                            break;
                    }
                }

            }
        });

        // beginDelayedTransition must come before applyTo so the layout change is captured and
        // animated instead of applied at once.
        TransitionManager.beginDelayedTransition(container, transition);
        animation.applyTo(container);
    }

    /**
     * Showing centers the head tip on the crop area by tying its top and bottom to it, then step 0
     * slides in the eye-level tip. Hiding pushes the eye-level tip past the right edge and
     * collapses the tip bar, then step 1 moves the head tip out.
     */
    public void updatePhotoIdHelp(ConstraintLayout cameraContainerView) {

        ConstraintLayout mPhotoIdView = cameraContainerView.findViewById(R.id.photo_id_view);
        AppCompatImageView photoIdHelp = cameraContainerView.findViewById(R.id.camera_photoid_help);

        if (showPhotoIdHelp) {
            photoIdHelp.setImageResource(R.drawable.ic_camera_tip_off_icon);

            ConstraintSet showAlignmentSet = new ConstraintSet();
            showAlignmentSet.clone(mPhotoIdView);
            showAlignmentSet.connect(R.id.center_head, ConstraintSet.BOTTOM, R.id.photo_id_crop_area, ConstraintSet.BOTTOM);
            showAlignmentSet.connect(R.id.center_head, ConstraintSet.TOP, R.id.photo_id_crop_area, ConstraintSet.TOP);
            animate(cameraContainerView, 1000, 0, showAlignmentSet, mPhotoIdView);
        } else {
            photoIdHelp.setImageResource(R.drawable.ic_camera_tip_on_icon);

            ConstraintSet hideAlignmentSet = new ConstraintSet();
            hideAlignmentSet.clone(mPhotoIdView);
            hideAlignmentSet.connect(R.id.eye_level, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
            hideAlignmentSet.clear(R.id.eye_level, ConstraintSet.END);
            hideAlignmentSet.constrainHeight(R.id.tips_bottom_bar, 0);
            animate(cameraContainerView, 500, 1, hideAlignmentSet, mPhotoIdView);
        }
    }

    public interface GeneratePhotoIdListener {
        void onFinish(byte[] data);

        void onError(Exception e);
    }

    /**
     * Crops and encodes on a new thread named ExtractPhotoId, so the caller returns at once; the
     * crop area view must still be in the activity's layout when that thread runs. Results and any
     * exception reach the listener on the UI thread.
     */
    public void extractPhotoId(Activity activity, byte[] data, final GeneratePhotoIdListener listener) {

        final Runnable generatePhotoIdRunnable = () -> {

            byte[] photoIdBytes;
            try {

                Bitmap photoIdBmp = ImageUtil.cropImageToViewArea(activity, data, activity.findViewById(R.id.photo_id_crop_area));

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photoIdBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                photoIdBytes = stream.toByteArray();
                photoIdBmp.recycle();
            } catch (Exception e) {
                activity.runOnUiThread(() -> listener.onError(e));
                return;
            }

            if (photoIdBytes != null)
                activity.runOnUiThread(() -> listener.onFinish(photoIdBytes));
            else
                activity.runOnUiThread(() -> listener.onError(new Exception("Failed to generate photo id img")));
        };

        new Thread(generatePhotoIdRunnable, "ExtractPhotoId").start();

    }

    public void setShowPhotoIdHelp(boolean showPhotoIdHelp) {
        this.showPhotoIdHelp = showPhotoIdHelp;
    }

    public boolean shouldShowPhotoIdHelp() {
        return showPhotoIdHelp;
    }

    /**
     * Stores the size to frame and records its description for client metrics; a null state is
     * stored but not recorded. The layout changes only at the next updateCamePhotoIdCropSize.
     */
    public void setCameraPhotoIDState(CameraPhotoIDState cameraPhotoIDState) {
        this.cameraPhotoIDState = cameraPhotoIDState;
        if (cameraPhotoIDState != null)
            ClientMetricsData.setPhotoIDDescription(cameraPhotoIDState.description());
    }

    public CameraPhotoIDState getCameraPhotoIDState() {
        return cameraPhotoIDState;
    }

    /**
     * 0 picks the back camera guides and 1 the front; any other value gets the back camera guides.
     */
    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * Supported photo ID print sizes. index is the ViewFlipper child and the byIndex key, the mm
     * pair sets the crop aspect ratio, the inch pair is shown under a US locale, and margin is the
     * fraction of the draw area width left around the crop area.
     */
    public enum CameraPhotoIDState {

        SIZE_51x51(0, 51, 51, 2, 2, 0),
        SIZE_25x25(1, 25, 25, 1, 1, 0.075f),
        SIZE_35x45(2, 35, 45, 1.4f, 1.8f, 0),
        SIZE_33x48(3, 33, 48, 1.3f, 1.9f, 0);

        public final int index;
        public final int widthInMM;
        public final int heightInMM;
        public final float widthInInch;
        public final float heightInInch;
        public final float margin;

        CameraPhotoIDState(int index, int widthInMM, int heightInMM, float widthInInch,
                           float heightInInch, float margin) {
            this.index = index;
            this.widthInMM = widthInMM;
            this.heightInMM = heightInMM;
            this.widthInInch = widthInInch;
            this.heightInInch = heightInInch;
            this.margin = margin;
        }

        /**
         * Reads the device's system resources, not the app's, to choose units. For example,
         * SIZE_35x45 gives "35 x 45 mm", or the inch pair 1.4 and 1.8 through removeTrailingZeros
         * under a US locale.
         */
        public String description() {

            Resources system = Resources.getSystem();
            if (LanguageUtils.isAppUsingUsLocale(system)) {
                return String.format(Locale.getDefault(), "%s x %s in",
                        NumberUtil.removeTrailingZeros(widthInInch),
                        NumberUtil.removeTrailingZeros(heightInInch));
            }
            return String.format(Locale.getDefault(), "%d x %d mm", widthInMM, heightInMM);
        }

        public static CameraPhotoIDState byIndex(int index) {
            // default shares case 0, so an unknown index such as 7 gives SIZE_51x51.
            switch (index) {
                case 0:
                default:
                    return SIZE_51x51;
                case 1:
                    return SIZE_25x25;
                case 2:
                    return SIZE_35x45;
                case 3:
                    return SIZE_33x48;
            }
        }
    }
}
