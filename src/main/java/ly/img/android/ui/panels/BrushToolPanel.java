/*
 * Drives the brush editing panel. A bottom option list (color, size, hardness, bring to front)
 * picks what a shared seek slider edits, and slider moves are written straight into the
 * BrushEditorTool. The mode field links the two: onItemClick sets it, updateSlider reads it to
 * choose the range and visibility, and onValueChanged reads it to pick the setter. Each size,
 * hardness or color change goes through updatePreview, which shows a preview popup and restarts a
 * timer whose onTimeOut fades it out again. A separate quick list holds undo and redo items, which
 * onHistoryStateChanged enables or dims and QuickListClickListener routes to the tool.
 */
package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.SpaceFill;
import ly.img.android.sdk.models.config.interfaces.DataSourceInterface;
import ly.img.android.sdk.models.constant.DrawableState;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.HistoryState;
import ly.img.android.sdk.tools.AbstractColorEditorTool;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.BrushEditorTool;
import ly.img.android.sdk.utils.ColorFillSource;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.sdk.utils.TimeOut;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.BrushToolPreviewView;
import ly.img.android.ui.widgets.HorizontalListView;
import ly.img.android.ui.widgets.SeekSlider;

/**
 * Acts as its own color, timeout, option click and slider listener, so every one of these
 * callbacks lands on this single instance and shares its fields.
 */
public class BrushToolPanel extends AbstractToolPanel<BrushEditorTool> implements AbstractColorEditorTool.OnColorSelected<BrushEditorTool.COLOR_TYPE>, TimeOut.Callback<BrushToolPanel.TIMER>, DataSourceListAdapter.OnItemClickListener<BrushToolPanel.BrushOption>, SeekSlider.OnSeekBarChangeListener {
    private static final int layoutResId = R.layout.imgly_panel_tool_brush;
    /**
     * Same object as the tool passed to onCreate; it is null until onCreate runs, so the other
     * methods assume onCreate has already been called.
     */
    protected BrushEditorTool brushTool;
    private DataSourceListAdapter optionAdapter;
    private HorizontalListView optionList;

    @Override
    protected int getLayoutId() {
        return layoutResId;
    }

    private View previewPopup;
    private BrushToolPreviewView previewView;
    private SeekSlider seekSlider;
    /**
     * Calls onTimeOut with BRUSH_PREVIEW_POPUP; each updatePreview call hands it a new 1000 ms
     * timeout.
     */
    private TimeOut<TIMER> previewPopupTimer;

    private ArrayList<BrushOption> brushOptions;
    private ArrayList<AbstractConfig> quickOptions;
    private DataSourceListAdapter quickAdapter;
    private RecyclerView quickOptionList;
    /**
     * Which brush property the slider currently edits; NONE means the slider is hidden and slider
     * moves change nothing in the tool.
     */
    private MODE mode = MODE.NONE;

    private enum MODE{
        NONE,
        SIZE,
        HARDNESS
    }

    @Override
    protected void onCreate(Context context, View parent, BrushEditorTool tool) {
        super.onCreate(context, parent, tool);

        brushTool = tool;

        previewPopupTimer = new TimeOut<TIMER>(TIMER.BRUSH_PREVIEW_POPUP).setCallback(this);
        // Brush size range, relative to the shorter side of the image.
        Rect imageRect = tool.getStateHandler().getStateModel(EditorShowState.class).getImageRect();
        // Sizes are fractions of the shorter image side. For an 800x600 image pixelsInUnit is 600,
        // so the minimum is 1/600 (one pixel) and the maximum is 120/600 = 0.2 (120 pixels).
        float pixelsInUnit = Math.min(imageRect.width(), imageRect.height());
        unitScale = 1f / pixelsInUnit;
        sizeScale = 120f / pixelsInUnit;

        // Starts gone so that the first updatePreview sees GONE and fades it in.
        previewPopup = parent.findViewById(R.id.brushPreviewPopup);
        previewPopup.setVisibility(View.GONE);
        previewView = (BrushToolPreviewView)parent.findViewById(R.id.brushToolPreview);
        seekSlider = (SeekSlider)parent.findViewById(R.id.seekBar);
        // Invisible until a size or hardness option is picked.
        seekSlider.setAlpha(0);
        seekSlider.setMin(0);
        seekSlider.setMax(100);
        seekSlider.setValue(100);
        seekSlider.setOnSeekBarChangeListener(this);
        // Deferred until after layout, when getHeight returns the measured height. The slider is
        // then parked one slider height below its place, and the quick list is pushed down by the
        // same amount. quickOptionList is read inside the runnable, after the assignment below has
        // run.
        seekSlider.post(new Runnable() {
            @Override
            public void run() {
                seekSlider.setAlpha(0);
                seekSlider.setTranslationY(seekSlider.getHeight());
                quickOptionList.setTranslationY(seekSlider.getHeight());
            }
        });
        quickOptionList = (HorizontalListView) parent.findViewById(R.id.quickOptionList);
        // The quick list is optional in the layout; when it is absent, quickOptions stays null and
        // onHistoryStateChanged does nothing.
        if(quickOptionList != null){
            quickAdapter = new DataSourceListAdapter(context);
            quickOptions = createQuickOptions();
            quickAdapter.setData(quickOptions);
            quickAdapter.setOnItemClickListener(new QuickListClickListener());
            quickOptionList.setAdapter(quickAdapter);
        }

        optionList = (HorizontalListView)parent.findViewById(R.id.optionList);
        optionAdapter = new DataSourceListAdapter(context);
        brushOptions = createBrushOptions();
        optionAdapter.setData(brushOptions);
        optionAdapter.setOnItemClickListener(this);
        optionList.setAdapter(optionAdapter);
    }

    /**
     * Lower and upper size bounds set in onCreate; updateSlider uses them as the slider min and
     * max in SIZE mode.
     */
    private float unitScale;
    private float sizeScale;

    enum TIMER {
        BRUSH_PREVIEW_POPUP
    }

    /**
     * An item is enabled only if its own direction has at least one step available. For example,
     * with one undo step and no redo, UNDO is enabled and REDO is dimmed. Each item is then
     * invalidated so the adapter redraws it with the matching thumbnail.
     */
    protected void onHistoryStateChanged(HistoryState state) {
        if(quickOptions != null){
            for(AbstractConfig aConfig : quickOptions){
                if (aConfig instanceof HistoryStateOption){
                    HistoryStateOption option = (HistoryStateOption) aConfig;
                    option.setEnabled((option.option == OPTION.REDO && state.canRedo(1))
                        || (option.option == OPTION.UNDO && state.canUndo(1)));
                    assert quickAdapter != null;
                    quickAdapter.invalidateItem(option);
                }
            }
        }
    }

    /**
     * Undo or redo item for the quick list. It draws its own icon through getThumbnailOfSize and
     * switches between the enabled and the empty drawable state according to the enabled flag.
     */
    public static class HistoryStateOption extends AbstractConfig {
        private Bitmap enabledBitmap = null;
        private Bitmap emptyBitmap = null;
        protected final OPTION option;
        private boolean enabled = true;

        /**
         * Only REDO and UNDO have titles; any other option makes the constructor throw.
         */
        public static int getTitleRes(OPTION option) {
            switch (option) {
                case REDO:
                    return R.string.imgly_history_redo;
                case UNDO:
                    return R.string.imgly_history_undo;
                default:
                    throw new RuntimeException("Option not supported");
            }
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.imgly_list_item_quick_option;
        }


        /**
         * The second argument sets the initial enabled flag; createQuickOptions passes false, so
         * both items start dimmed until the first history update.
         */
        public HistoryStateOption(OPTION imageType, boolean highlighted) {
            super(getTitleRes(imageType));
            option = imageType;
            enabled = highlighted;
        }

        @Override
        public boolean hasImageResource() {
            return false;
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }

        @Override
        public int getImageResourceId() {
            switch (option) {
                case REDO:
                    return R.drawable.imgly_icon_redo;
                case UNDO:
                    return R.drawable.imgly_icon_undo;
                default:
                    throw new RuntimeException("Option not supported");
            }
        }

        @Override
        public Bitmap getThumbnailOfSize(int thumbnailSize) {
            // thumbnailSize is not used. Each state bitmap is decoded on its first request and
            // kept in its field for later calls.
            ImageSource imageSource = ImageSource.create(getImageResourceId());

            if (enabledBitmap == null) {
                enabledBitmap = imageSource.getBitmap(DrawableState.ENABLED_STATE_SET);
            }
            if (emptyBitmap == null) {
                emptyBitmap = imageSource.getBitmap(DrawableState.EMPTY_STATE_SET);
            }

            return enabled ? enabledBitmap : emptyBitmap;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Builds the quick list: a SpaceFill followed by undo and then redo, both created disabled.
     */
    protected ArrayList<AbstractConfig> createQuickOptions() {
        ArrayList<AbstractConfig> options;
        options = new ArrayList<>();

        options.add(new SpaceFill(1));
        options.add(new HistoryStateOption(OPTION.UNDO, false));
        options.add(new HistoryStateOption(OPTION.REDO, false));

        return options;
    }

    protected ArrayList<BrushOption> createBrushOptions() {
        ArrayList<BrushOption> options;
        options = new ArrayList<>();

        // Color uses the subclass so that its thumbnail is tinted with the tool's current color.
        // BrushOption.getImageResourceId has no drawable for COLOR, and the subclass reports
        // hasImageResource as false.
        options.add(new BrushColorOption(OPTION.COLOR, brushTool.getBrushColor()));
        options.add(new BrushOption(OPTION.SIZE));
        options.add(new BrushOption(OPTION.HARDNESS));
        options.add(new BrushOption(OPTION.BRING_TO_FRONT));

        return options;
    }

    /**
     * loadBitmap only stores the new color; the tinted thumbnail is rebuilt when invalidateItem
     * makes the adapter draw the item again.
     */
    protected void updateColorOption() {
        for (BrushOption option : brushOptions) {
            if (option.option == OPTION.COLOR) {
                if (option instanceof BrushColorOption) {
                    int newColor = brushTool.getBrushColor();
                    ((BrushColorOption) option).loadBitmap(newColor);
                    optionAdapter.invalidateItem(option);
                }
            }
        }
    }

    @Override
    protected Animator createShowAnimator(View contentView) {
        // The panel slides up from one option list height below while fading in over 300 ms;
        // createHideAnimator plays the reverse.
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

    @Override
    public void onColorSelected(int newColor, BrushEditorTool.COLOR_TYPE type) {
        brushTool.setBrushColor(newColor);
        updateColorOption();
        updatePreview();
    }

    protected void updatePreview() {
        // Copies the tool's current size, color and hardness into the preview view before
        // redrawing it.
        previewView.setSize(brushTool.getBrushSize());
        previewView.setColor(brushTool.getBrushColor());
        previewView.setHardness(brushTool.getBrushHardness());
        previewView.refresh();
        // Fades in only from GONE; while the popup is already visible, only the timer is
        // refreshed.
        if (previewPopup.getVisibility() == View.GONE) {
            previewPopup.setVisibility(View.VISIBLE);
            previewPopup.setAlpha(0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(previewPopup, "alpha", 0, 1));
            animatorSet.addListener(new SetHardwareAnimatedViews(previewPopup));
            animatorSet.setDuration(300);
            animatorSet.start();
        }
        // Each call passes 1000 ms to the timer, whose onTimeOut fades the popup out through
        // hidePreviewPopup.
        previewPopupTimer.updateTimeOut(1000);
    }



    /**
     * List item for one brush option; onItemClick switches on its OPTION value.
     */
    protected static class BrushOption extends AbstractConfig implements DataSourceInterface<BindData> {

        public static final Parcelable.Creator<BrushOption> CREATOR = null;
        private final OPTION option;

        /**
         * Only COLOR, SIZE, HARDNESS and BRING_TO_FRONT have titles; other values throw from the
         * constructor.
         */
        static int getTitleRes(OPTION option) {
            switch (option) {
                case COLOR:
                    return R.string.imgly_brush_option_color;
                case SIZE:
                    return R.string.imgly_brush_option_size;
                case HARDNESS:
                    return R.string.imgly_brush_option_hardness;
                case BRING_TO_FRONT:
                    return R.string.imgly_brush_option_bring_to_front;
                default:
                    throw new RuntimeException("Option not defined");
            }
        }

        BrushOption(OPTION option) {
            super(getTitleRes(option));
            this.option = option;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean hasImageResource() {
            return true;
        }

        @Override
        public boolean isHighlightable() {
            // Returns false only for BRING_TO_FRONT; BrushColorOption overrides this to return
            // false as well.
            switch (option) {
                case BRING_TO_FRONT:
                    return false;
                default:
                    return true;
            }
        }

        @Override
        public int getImageResourceId() {
            switch (option) {
                case SIZE:
                    return R.drawable.imgly_icon_option_align_resize;
                case HARDNESS:
                    return R.drawable.imgly_icon_option_hardness;
                case BRING_TO_FRONT:
                    return R.drawable.imgly_icon_option_bring_to_front;
                default:
                    throw new RuntimeException("Option not defined");
            }
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.imgly_list_item_option;
        }
    }

    /**
     * Shared by both lists: SIZE, COLOR, HARDNESS and BRING_TO_FRONT are brush options, and UNDO
     * and REDO are history items. NONE has a title in neither list.
     */
    public enum OPTION {
        NONE,
        /**
         * Set the Size
         */
        SIZE,
        REDO,
        UNDO,
        /**
         * Color option
         */
        COLOR,
        /**
         * Set the Hardness
         */

        HARDNESS,
        /**
         * The brush will be brought to front of the canvas.
         */
        BRING_TO_FRONT
    }


    /**
     * Color item whose thumbnail is built by ColorFillSource from a background drawable and a fill
     * drawable, tinted with the stored color.
     */
    protected static class BrushColorOption extends BrushOption {
        private ColorFillSource colorFill;
        private int color;

        BrushColorOption(OPTION option, int color) {
            super(option);
            this.color = color;
            colorFill = new ColorFillSource(ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_bg), ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_fill));
        }

        public void loadBitmap(int color) {
            this.color = color;
        }

        @Override
        public Bitmap getThumbnail() {
            // Delegates with size 1; getThumbnailOfSize ignores the size and builds the bitmap
            // from the current color.
            return getThumbnailOfSize(1);
        }

        @Override
        public Bitmap getThumbnailOfSize(int thumbnailSize) {
            return colorFill.getColoredBitmap(color);
        }

        @Override
        public boolean hasImageResource() {
            return false;
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }
    }

    @Override
    public void onItemClick(BrushOption brushOption) {
        // Picking SIZE or HARDNESS while already in that mode turns the slider off through
        // resetMode. resetMode calls updateSlider itself, hence the early return. COLOR opens the
        // picker and hides the slider. BRING_TO_FRONT clears the mode and selection, moves the
        // brush layer, and then updateSlider runs again with mode NONE.
        switch (brushOption.option) {
            case COLOR:
                openColorPicker();
                mode = MODE.NONE;
                break;
            case HARDNESS:
                if(mode == MODE.HARDNESS){
                    resetMode();
                    return;
                }
                mode = MODE.HARDNESS;
                break;
            case SIZE:
                if(mode == MODE.SIZE){
                    resetMode();
                    return;
                }
                mode = MODE.SIZE;
                break;
            case BRING_TO_FRONT:
                resetMode();
                bringToFront();
                break;
        }
        updateSlider();
    }

    protected void openColorPicker() {
        brushTool.showColorPicker(BrushEditorTool.COLOR_TYPE.BRUSH_COLOR, brushTool.getBrushColor(), this);
    }


    /**
     * Clears the list selection as well as the mode, then hides the slider.
     */
    protected void resetMode() {
        optionAdapter.setSelection(null);
        mode = MODE.NONE;
        updateSlider();
    }

    protected void bringToFront(){
        brushTool.bringBrushLayerToFront();
    }

    protected void updateSlider(){
        // The defaults describe the hidden case. Only HARDNESS and SIZE clear cancel and supply a
        // range, a step count and the tool's current value.
        boolean cancel = true;
        float newProgressMin = 0;
        float newProgressMax = 1;
        float newProgressVale = 0;
        int newProgressMSteps = 200;

        switch (mode) {
            case HARDNESS:
                cancel = false;
                // Hardness spans 0.01 to 1 in 255 steps.
                newProgressMin = 0.01f;
                newProgressMax = 1;
                newProgressMSteps = 255;
                newProgressVale = brushTool.getBrushHardness();
                break;
            case SIZE:
                cancel = false;
                // Size uses the image-relative bounds from onCreate, in 120 steps; for an 800x600
                // image that is 1/600 to 0.2.
                newProgressMin = unitScale;
                newProgressMax = sizeScale;
                newProgressMSteps = 120;
                newProgressVale = brushTool.getBrushSize();
                break;

        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (cancel) {
            // Hiding: the slider fades out and slides down by its own height, and the quick list
            // animates down with it.
            animatorSet.playTogether(ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 0),
                ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight()),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), seekSlider.getHeight()));
            // -1 is passed to setOverlayTopPosition when no slider is shown.
            setOverlayTopPosition(-1);
        } else {
            // The percentage is read before the range changes and written back afterwards, so the
            // thumb keeps its relative place. The value animator then moves it to the tool's real
            // value.
            float currentProgress = seekSlider.getPercentageProgress();
            seekSlider.setSteps(newProgressMSteps);
            seekSlider.setMin(newProgressMin);
            seekSlider.setMax(newProgressMax);
            seekSlider.setPercentageProgress(currentProgress);

            animatorSet.playTogether(
                ObjectAnimator.ofFloat(seekSlider, "value", seekSlider.getValue(), newProgressVale),
                ObjectAnimator.ofFloat(seekSlider, "alpha", seekSlider.getAlpha(), 1),
                ObjectAnimator.ofFloat(seekSlider, "translationY", seekSlider.getTranslationY(), 0),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", seekSlider.getTranslationY(), 0)
            );

            // Screen top minus the current translation gives where the slider rests once its
            // translation reaches 0. For example, a top of 1500 with a translation of 100 yields
            // 1400.
            int[] location = new int[2];
            seekSlider.getLocationOnScreen(location);
            setOverlayTopPosition((int) (location[1] - seekSlider.getTranslationY()));

        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onTimeOut(TIMER id) {
        // BRUSH_PREVIEW_POPUP is the only TIMER value, so id is not checked.
        hidePreviewPopup();
    }

    protected void hidePreviewPopup() {
        // Acts only while the popup is visible. The fade starts from the current alpha, so a
        // half-faded popup continues from where it is.
        if (previewPopup.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(previewPopup, "alpha", previewPopup.getAlpha(), 0));
            animatorSet.addListener(new SetHardwareAnimatedViews(previewPopup));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting GONE at the end lets the next updatePreview detect it and fade it in
                    // again.
                    previewPopup.setVisibility(View.GONE);
                }
            });
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * Sends undo and redo clicks to the brush tool; any other option value does nothing.
     */
    protected class QuickListClickListener implements DataSourceListAdapter.OnItemClickListener<HistoryStateOption> {
        @Override
        public void onItemClick(HistoryStateOption aConfig) {

                switch (aConfig.option) {
                    case REDO:
                        brushTool.redo();
                        break;
                    case UNDO:
                        brushTool.undo();
                        break;
                }
        }
    }

    @Override
    public void onValueChanged(SeekSlider slider, float newValue) {
        // Only SIZE and HARDNESS write to the tool, each followed by a preview refresh; in NONE
        // the value is ignored.
        switch (mode) {
            case HARDNESS:
                brushTool.setBrushHardness(newValue);
                updatePreview();
                break;
            case SIZE:
                brushTool.setBrushSize(newValue);
                updatePreview();
                break;
        }
    }

    @Override
    public void onTrackingFinished(SeekSlider slider, float newValue) {}

}
