/*
 * Drives the frame editing panel. A list of the tool's available frames sets the active frame, and
 * an intensity slider is shown only while a frame other than none is active. Slider changes made
 * by the user go straight into the FrameEditorTool's intensity. A separate quick list holds one
 * to-front item between two SpaceFill entries, and clicking it calls removeAllFrames on the tool.
 * onCreate must run first, since the other methods use the fields it assigns.
 */
package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.SpaceFill;
import ly.img.android.sdk.models.config.interfaces.DataSourceInterface;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;
import ly.img.android.ui.widgets.ImgLyFloatSlider;

public class FrameToolPanel extends AbstractToolPanel<FrameEditorTool> implements DataSourceListAdapter.OnItemClickListener<FrameConfigInterface>, ImgLyFloatSlider.OnSeekBarChangeListener{

    private static final int layoutResId = R.layout.imgly_panel_tool_frame;
        /**
         * Same object as the tool passed to onCreate.
         */
        private FrameEditorTool frameTool;
    private ImgLyFloatSlider frameSlider;

    @Override
    protected int getLayoutId() {
        return layoutResId;
    }

    public enum OPTION {
        TO_FRONT
    }

    private HorizontalListView optionList;

    @Override
    protected void onCreate(Context context, View parent, FrameEditorTool tool) {
        super.onCreate(context, parent, tool);
        optionList = (HorizontalListView)parent.findViewById(R.id.optionList);

        frameTool = tool;
        frameSlider = (ImgLyFloatSlider)parent.findViewById(R.id.seekBar);

        // The adapter preselects the tool's current frame, so the list shows the active choice
        // when the panel opens.
        DataSourceListAdapter aListAdapter = new DataSourceListAdapter(context);
        aListAdapter.setData(frameTool.getAvailableFrames());
        aListAdapter.setSelection(frameTool.getFrame());
        aListAdapter.setOnItemClickListener(this);
        optionList.setAdapter(aListAdapter);

        // Intensity spans 0.05 to 0.25 in 100 steps, starting from the tool's current intensity.
        frameSlider.setMax(0.25f);
        frameSlider.setMin(0.05f);
        frameSlider.setSteps(100);
        frameSlider.setValue(frameTool.getIntensity());
        frameSlider.setOnSeekBarChangeListener(this);


        // Parks the slider one height below its place before updateSlider either animates it in or
        // keeps it hidden.
        frameSlider.setTranslationY(frameSlider.getHeight());

        // The slider is shown only when a frame exists and is not the none frame. force delays the
        // animation by 300 ms, which matches the duration of the panel's show animation.
        updateSlider((frameTool.getFrame() != null && !frameTool.getFrame().isNone()), true);

        HorizontalListView quickOptionList = (HorizontalListView) parent.findViewById(R.id.quickOptionList);

        DataSourceListAdapter quickList = new DataSourceListAdapter(context);
        quickList.setData(createQuickOptions());
        quickList.setOnItemClickListener(new DataSourceListAdapter.OnItemClickListener<FrameQuickOption>() {
            @Override
            public void onItemClick(FrameQuickOption aConfig) {
                onQuickOptionClick(aConfig);
            }
        });
        quickOptionList.setAdapter(quickList);
    }

    /**
     * One TO_FRONT item with a SpaceFill on each side.
     */
    protected ArrayList<AbstractConfig> createQuickOptions() {
        ArrayList<AbstractConfig> options;
        options = new ArrayList<>();

        options.add(new SpaceFill(1));
        options.add(new FrameQuickOption(OPTION.TO_FRONT));
        options.add(new SpaceFill(1));

        return options;
    }

    @Override
    protected Animator createShowAnimator(View contentView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(contentView, "alpha", 0, 1),
            ObjectAnimator.ofFloat(contentView, "translationY", optionList.getHeight(), 0));

        animatorSet.addListener(new SetHardwareAnimatedViews(contentView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected Animator createHideAnimator(View mContentView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(mContentView, "alpha", 1, 0),
            ObjectAnimator.ofFloat(mContentView, "translationY", 0, optionList.getHeight()));

        animatorSet.addListener(new SetHardwareAnimatedViews(mContentView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    protected void onAfterHide() {

    }


    /**
     * Animates alpha and translation from their current values, so a call made during a running
     * animation continues from where the slider is. Shown means alpha 1 at translation 0; hidden
     * means alpha 0, one slider height down.
     */
    protected void updateSlider(boolean show, boolean force) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(frameSlider, "alpha", frameSlider.getAlpha(), show ? 1 : 0),
            ObjectAnimator.ofFloat(frameSlider, "translationY", frameSlider.getTranslationY(), !show ? frameSlider.getHeight() : 0));

        animatorSet.addListener(new SetHardwareAnimatedViews(frameSlider));
        if(force){
            animatorSet.setStartDelay(300);
        }
        animatorSet.start();
    }

    /**
     * Quick list item for an OPTION. Only TO_FRONT has a title, so other values throw from the
     * constructor.
     */
    protected static class FrameQuickOption extends AbstractConfig implements DataSourceInterface<BindData> {

        private OPTION option;

        public FrameQuickOption(OPTION Option) {
            super(getTitleRes(Option));
            option = Option;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.imgly_list_item_quick_option;
        }

        public static int getTitleRes(OPTION option) {
            switch (option){
                case TO_FRONT:
                    return R.string.imgly_sticker_option_to_front;
                default:
                    throw new RuntimeException("Option not supported");
            }
        }

        /**
         * Return true if there is a image to show.
         *
         * @return true if there is a image to show.
         */
        @Override
        public boolean hasImageResource() {
            return true;
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }

        @Override
        public int getImageResourceId() {
            // Every option gets the to-front icon, since TO_FRONT falls through to default.
            switch (this.option) {
                case TO_FRONT:
                default:
                    return R.drawable.imgly_icon_to_front;
            }
        }

    }

    protected void onQuickOptionClick(FrameQuickOption aConfig) {

        // TO_FRONT removes all frames from the tool; any other value throws.
        switch (aConfig.option){
            case TO_FRONT:
                frameTool.removeAllFrames();
                break;
            default:
                throw new RuntimeException();

        }
    }

    @Override
    public void onItemClick(FrameConfigInterface aConfig) {
        // A null or none frame hides the slider; any other frame shows it, without the start
        // delay.
        frameTool.setFrame(aConfig);
        updateSlider(aConfig != null && !aConfig.isNone(), false);
    }

    @Override
    public void onProgressChanged(ImgLyFloatSlider seekBar, float progress, boolean fromUser) {
        // Only changes reported as user-made reach the tool.
        if(fromUser){
            frameTool.setIntensity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(ImgLyFloatSlider seekBar) {

    }

    @Override
    public void onStopTrackingTouch(ImgLyFloatSlider seekBar) {

    }
}
