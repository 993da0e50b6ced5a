/*
 * Builds the overlay tool's controls (an overlay list, a blend mode list and an intensity slider)
 * and wires them to the OverlayEditorTool given to onCreate. onCreate must run first, because
 * every other method uses the views, adapters and tool reference it assigns. Picking an overlay
 * hands it to the tool, reads blend mode and intensity back into the controls, and slides the
 * slider and mode bar in or out depending on whether the choice equals OverlayConfig.NONE. Slider
 * moves write intensity straight to the tool.
 */
package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.models.config.BlendModeConfig;
import ly.img.android.sdk.models.config.OverlayConfig;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.OverlayEditorTool;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;
import ly.img.android.ui.widgets.SeekSlider;

/**
 * Panel to choose an overlay, its blend mode and its intensity
 */
public class OverlayToolPanel extends AbstractToolPanel<OverlayEditorTool> implements SeekSlider.OnSeekBarChangeListener {

    private static final int layoutId = R.layout.imgly_panel_tool_overlay;
    /**
     * Set in onCreate and used by both click listeners and the slider callback.
     */
    private OverlayEditorTool editorTool;
    private DataSourceListAdapter overlayAdapter;
    private DataSourceListAdapter blendModeAdapter;
    private SeekSlider seekSlider;
    private HorizontalListView blendModeList;
    private HorizontalListView overlayList;
    private View modeBar;

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    /**
     * Initializes all local objects and controller objects
     *
     * @param context    of the controller view
     * @param view       of this controller
     * @param editorTool link to own settings
     */
    @Override
    protected void onCreate(Context context, View view, OverlayEditorTool editorTool) {
        super.onCreate(context, view, editorTool);

        overlayList = (HorizontalListView) view.findViewById(R.id.optionList);
        blendModeList = (HorizontalListView) view.findViewById(R.id.modesList);
        modeBar = view.findViewById(R.id.modeBar);
        seekSlider = (SeekSlider) view.findViewById(R.id.seekBar);

        this.editorTool = editorTool;
        overlayAdapter = new DataSourceListAdapter(context);
        overlayAdapter.setDataSource(editorTool.getConfig().getOverlays());
        overlayAdapter.setOnItemClickListener(new OverlayClickListener());
        // The selected item is set before the adapter is attached, so the first bind already shows
        // the tool's current overlay.
        overlayAdapter.setSelectedItem(this.editorTool.getOverlay());

        blendModeAdapter = new DataSourceListAdapter(context);
        blendModeAdapter.setDataSource(editorTool.getConfig().getBlendModes());
        blendModeAdapter.setOnItemClickListener(new BlendModeClickListener());
        blendModeAdapter.setSelectedItem(this.editorTool.getSelectedBlendMode());
        overlayList.setAdapter(overlayAdapter);
        // The scroll position comes from the adapter's index of the tool's current overlay; the
        // blend mode list below is positioned the same way.
        overlayList.selectPosition(overlayAdapter.indexOf(this.editorTool.getOverlay()));
        blendModeList.setAdapter(blendModeAdapter);
        blendModeList.selectPosition(blendModeAdapter.indexOf(this.editorTool.getSelectedBlendMode()));

        // A 0 to 1 range in 255 steps makes each step 1/255, about 0.0039 of intensity.
        seekSlider.setRange(0f, 1f);
        seekSlider.setSteps(255);
        seekSlider.setValue(this.editorTool.getIntensity());
        seekSlider.setOnSeekBarChangeListener(this);
        // Pushes the slider down by its own height. Before layout, getHeight() is 0, so this
        // offset is then zero.
        seekSlider.setTranslationY(seekSlider.getHeight());
        // Both controls start shown only when the current overlay is not NONE. Passing false for
        // the delay applies the initial state without waiting.
        animateSeekSlider(!OverlayConfig.NONE.equals(this.editorTool.getOverlay()), false);
        animateModeBar(!OverlayConfig.NONE.equals(this.editorTool.getOverlay()), false);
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
        // The slide distance is the overlay list's height, not the content view's height.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, "translationY", overlayList.getHeight(), 0);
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
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, "translationY", 0, overlayList.getHeight());
        animatorSet.playTogether(anim1, anim2);
        animatorSet.addListener(new SetHardwareAnimatedViews(contentView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Starts from the bar's current alpha and translation, so a reversed animation continues from
     * where the last one stopped. Hidden means alpha 0 and shifted down by the bar's height. No
     * duration is set, so the animator default applies.
     */
    private void animateModeBar(boolean visible, boolean useDelay) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(modeBar, "alpha", modeBar.getAlpha(), visible ? 1f : 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(modeBar, "translationY",
                modeBar.getTranslationY(), !visible ? modeBar.getHeight() : 0f);
        animatorSet.playTogether(anim1, anim2);

        if(useDelay) {
            animatorSet.setStartDelay(300);
        }
        animatorSet.start();
    }

    /**
     * Besides animating, this reports the panel top to the base class. Passing -1 goes with the
     * hidden case.
     */
    private void animateSeekSlider(boolean visible, boolean useDelay) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), visible ? 1f : 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), !visible ? seekSlider.getHeight() : 0f);
        animatorSet.playTogether(anim1, anim2);
        if (visible) {
            int[] rect = new int[2];
            seekSlider.getLocationOnScreen(rect);
            // Subtracts the current translation to get the resting top. For example, a screen Y of
            // 1200 with a translation of 80 gives 1120.
            setPanelTop((int) (rect[1] - seekSlider.getTranslationY()));

        } else {
            setPanelTop(-1);
        }
        if(useDelay) {
            animatorSet.setStartDelay(300);
        }
        animatorSet.start();
    }

    /**
     * Reads blend mode and intensity back from the tool after an overlay change, so the list and
     * slider show whatever the tool now holds.
     */
    protected void updateBlendMode() {
        blendModeAdapter.setSelectedItem(editorTool.getSelectedBlendMode());
        blendModeList.selectPosition(blendModeAdapter.indexOf(editorTool.getSelectedBlendMode()));
        seekSlider.setValue(editorTool.getIntensity());
    }

    @Override
    public void onSeekChanged(SeekSlider seekSlider, float value) {

        // Runs on every slider step, so intensity reaches the tool while dragging.
        editorTool.setIntensity(value);
    }

    /**
     * Nothing to release for this panel
     */
    @Override
    protected void onRelease() {

    }

    /**
     * No work is needed here because onSeekChanged has already applied the value.
     */
    @Override
    public void onSeekFinished(SeekSlider seekSlider, float value) {
    }


    private class BlendModeClickListener implements DataSourceListAdapter.OnItemClickListener<BlendModeConfig> {
        @Override
        public void onItemClick(BlendModeConfig item) {
            // Null items are ignored, so a click without an item changes nothing.
            if (item != null) {
                editorTool.setBlendMode(item.getBlendMode());
                blendModeList.select(item);

            }
        }
    }


    private class OverlayClickListener implements DataSourceListAdapter.OnItemClickListener<OverlayConfigInterface> {
        @Override
        public void onItemClick(OverlayConfigInterface item) {
            if (item != null) {
                editorTool.setOverlay(item);
                overlayList.select(item);
                updateBlendMode();

                // The delays order the two controls. When hiding, the slider goes at once and the
                // mode bar follows after 300 ms. When showing, the mode bar appears first and the
                // slider follows after 300 ms.
                if (OverlayConfig.NONE.equals(item)) {
                    animateSeekSlider(false, false);
                    animateModeBar(false, true);
                } else {
                    animateSeekSlider(true, true);
                    animateModeBar(true, false);
                }
            }
        }
    }

}
