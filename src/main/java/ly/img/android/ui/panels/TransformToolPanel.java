package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.TransformEditorTool;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.AdjustSlider;
import ly.img.android.ui.widgets.HorizontalListView;
import ly.img.android.ui.widgets.ImageSourceView;

/**
 * Panel for transformations
 * <ul>
 * <li>Aspect</li>
 * <li>Rotate</li>
 * <li>Mirror</li>
 * </ul>
 */
public class TransformToolPanel extends AbstractToolPanel<TransformEditorTool>
        implements View.OnClickListener, DataSourceListAdapter.OnItemClickListener<AspectConfigInterface>,
        AdjustSlider.AdjustBarChangeListener {

    private static final int layoutId = R.layout.imgly_panel_tool_transform;
    private DataSourceListAdapter optionAdapter;
    private HorizontalListView optionList;
    private TransformEditorTool editorTool;
    private AdjustSlider slider;
    private ImageSourceView horizontalFlipButton;
    private ImageSourceView rotateButton;


    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    /**
     * Defines a custom animator for the show transition
     *
     * @param contentView the view to animate.
     * @return new animatorSet for this element.
     */
    @Override
    protected Animator createShowAnimator(View contentView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0);
        animatorSet.playTogether(anim1, anim2);
        animatorSet.addListener(new SetHardwareAnimatedViews(contentView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Defines a custom animator for the hide transition
     *
     * @param contentView the view to animate.
     * @return new animatorSet for this element.
     */
    @Override
    protected Animator createHideAnimator(View contentView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, "translationY", 0, contentView.getHeight());
        animatorSet.playTogether(anim1, anim2);
        animatorSet.addListener(new SetHardwareAnimatedViews(contentView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Initializes all local objects and controller objects
     *
     * @param context    context to create the view control objects
     * @param view       root view for this panel
     * @param editorTool link to own settings
     */
    @Override
    protected void onCreate(Context context, View view, TransformEditorTool editorTool) {
        super.onCreate(context, view, editorTool);

        this.editorTool = editorTool;
        horizontalFlipButton = (ImageSourceView) view.findViewById(R.id.buttonHorizontalFlip);
        rotateButton = (ImageSourceView) view.findViewById(R.id.buttonRotateCCW);

        if (horizontalFlipButton != null) {
            horizontalFlipButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_horizontal_flip));
            horizontalFlipButton.setOnClickListener(this);
        }
        if (rotateButton != null) {
            rotateButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_rotate));
            rotateButton.setOnClickListener(this);
        }


        optionList = (HorizontalListView) view.findViewById(R.id.optionList);
        slider = (AdjustSlider) view.findViewById(R.id.slider);
        // Limits the fine rotation to plus or minus 45 degrees. Coarse turns go through the rotate
        // button.
        slider.setMin(-45);
        slider.setMax(45);
        // Sets the start value before the change listener is attached, so this initial value is
        // not written back to the tool.
        updateSlider();
        slider.setChangeListener(this);
        optionAdapter = new DataSourceListAdapter(context);
        optionAdapter.setDataSource(this.editorTool.getConfig().getAspects());
        optionAdapter.setSelectedItem(this.editorTool.getAspect());
        optionAdapter.setOnItemClickListener(this);

        optionList.setAdapter(optionAdapter);

        int[] rect = new int[2];
        slider.getLocationOnScreen(rect);
        // The panel top is read from the slider's on-screen position during onCreate. The
        // transient show-animation translation is subtracted, as in the overlay panel.
        setPanelTop((rect[1] - (int) view.getTranslationY()));
    }

    @Override
    public void onItemClick(AspectConfigInterface item) {
        editorTool.setAspect(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonRotateCCW) {
            editorTool.rotateCCW();
        } else if (v.getId() == R.id.buttonHorizontalFlip) {
            editorTool.flipHorizontal();
        }
    }

    // a flipped image shows the rotation mirrored
    protected void updateSlider() {
        if (editorTool.isHorizontalFlipped()) {
            // The shown value is negated when flipped. For example, a stored rotation of 10 shows
            // as -10 on a flipped image.
            slider.setValue(-editorTool.getRotation());
        } else {
            slider.setValue(editorTool.getRotation());
        }
    }

    protected void updateAspect() {
        final AspectConfigInterface fullAspect = editorTool.getAspect();
        optionAdapter.setSelectedItem(fullAspect);
        optionList.select(fullAspect);
    }

    @Override
    public void onAdjustChanged(AdjustSlider slider, float value, boolean fromUser) {
        // Applies the inverse of the negation in updateSlider, so the slider value and the stored
        // rotation stay consistent under a flip.
        if (editorTool.isHorizontalFlipped()) {
            editorTool.setRotation(-value);
        } else {
            editorTool.setRotation(value);
        }
    }

    /**
     * Nothing to release for this panel
     */
    @Override
    protected void onRelease() {

    }
}
