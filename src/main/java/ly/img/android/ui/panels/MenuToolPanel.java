package ly.img.android.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.SpaceFill;
import ly.img.android.sdk.models.config.interfaces.ToolConfigInterface;
import ly.img.android.sdk.models.constant.DrawableState;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.HistoryState;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.EditorToolMenu;
import ly.img.android.sdk.utils.SetHardwareAnimatedViews;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.widgets.HorizontalListView;

/**
 * Options panel for the editor tool menu
 */
public class MenuToolPanel extends AbstractToolPanel<EditorToolMenu>
    implements DataSourceListAdapter.OnItemClickListener<ToolConfigInterface> {

    private static final int layoutId = R.layout.imgly_panel_tool_menu;

    private EditorToolMenu editorMenuTool;
    private RecyclerView quickOptionList;
    private ArrayList<AbstractConfig> quickOptions;
    private DataSourceListAdapter optionAdapter;

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    /**
     * Fetches the view objects and fills the tool list and the quick option list
     * @param context context to create the view control objects
     * @param view root view for this panel
     * @param editorTool link to own settings
     */
    @Override
    protected void onCreate(Context context, View view, EditorToolMenu editorTool) {
        super.onCreate(context, view, editorTool);

        // Kept because the quick option click handler and the visibility check both compare
        // against this tool.
        this.editorMenuTool = editorTool;

        // The tool list is required by the layout and is not null-checked, unlike the quick option
        // list.
        RecyclerView optionList = (HorizontalListView) view.findViewById(R.id.optionList);
        DataSourceListAdapter tmpAdapter = new DataSourceListAdapter(context);
        tmpAdapter.setDataSource(editorMenuTool.getConfig().getTools());
        tmpAdapter.setOnItemClickListener(this);
        optionList.setAdapter(tmpAdapter);

        quickOptionList = (HorizontalListView) view.findViewById(R.id.quickOptionList);
        // The quick option list is optional in the layout; when it is absent, quickOptions and
        // optionAdapter stay null and the history update becomes a no-op.
        if (quickOptionList != null) {
            optionAdapter = new DataSourceListAdapter(context);

            quickOptions = createQuickOptions();
            optionAdapter.setDataSource(quickOptions);
            optionAdapter.setOnItemClickListener(new QuickListClickListener());
            quickOptionList.setAdapter(optionAdapter);
        }
    }

    /**
     * Handles clicks on the undo and redo entries; the spacer entry in the quick list has no
     * option and is never routed here.
     */
    protected class QuickListClickListener implements DataSourceListAdapter.OnItemClickListener<HistoryStateOption> {
        @Override
        public void onItemClick(HistoryStateOption item) {
            switch (item.option) {
                case REDO:
                    editorMenuTool.redo();
                    break;
                case UNDO:
                    editorMenuTool.undo();
                    break;
            }
        }
    }

    /**
     * Shows the quick option list only while this menu tool is the selected one
     *
     * @param editorMenuState the current menu state
     */
    public void updateQuickListVisibility(EditorMenuState editorMenuState) {
        if (quickOptionList != null) {
            // Uses INVISIBLE rather than GONE, so the list keeps its space and the layout does not
            // shift when another tool is selected.
            quickOptionList.setVisibility(editorMenuState.getSelectedTool() == editorMenuTool ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    public enum OPTION {
        UNDO, REDO
    }

    /**
     * A non-selectable list entry for one history action, shown with an enabled or a disabled
     * icon.
     */
    protected static class HistoryStateOption extends AbstractConfig {
        protected final OPTION option;
        private Bitmap enabledBitmap = null;
        private Bitmap disabledBitmap = null;

        private boolean enabled = true;

        public HistoryStateOption(OPTION option, boolean enabled) {
            // Throws for an option without a title, so every OPTION value needs a case in
            // getTitleResource.
            super(getTitleResource(option));
            this.option = option;
            this.enabled = enabled;
        }

        public static int getTitleResource(OPTION option) {
            switch (option) {
                case REDO:
                    return R.string.imgly_history_redo;
                case UNDO:
                    return R.string.imgly_history_undo;
            }
            throw new RuntimeException("Option not supported");
        }

        @Override
        public int getLayoutId() {
            return R.layout.imgly_list_item_quick_option;
        }

        @Override
        public boolean hasImageResource() {
            // Returns false so the adapter draws the item through getThumbnailOfSize, which picks
            // the icon by the enabled flag.
            return false;
        }

        @Override
        public int getImageResourceId() {
            switch (option) {
                case REDO:
                    return R.drawable.imgly_icon_redo;
                case UNDO:
                    return R.drawable.imgly_icon_undo;
            }
            throw new RuntimeException("Option not supported");
        }

        @Override
        public Bitmap getThumbnailOfSize(int size) {
            ImageSource imageSource = ImageSource.create(getImageResourceId());
            if(enabledBitmap == null) {
                enabledBitmap = imageSource.getBitmap(DrawableState.ENABLED_STATE_SET);
            }
            if(disabledBitmap == null) {
                disabledBitmap = imageSource.getBitmap(DrawableState.EMPTY_STATE_SET);
            }
            // Toggling enabled only picks the other cached bitmap; the adapter must still redraw
            // the item to show it.
            return enabled ? enabledBitmap : disabledBitmap;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }

        /**
         * Does not refresh the view; callers follow up with invalidateItem on the adapter.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Defines a custom animator for the show transition
     *
     * @param contentView the view to animate.
     * @return new animatorSet for this element.
     */
    @Override
    protected Animator createShowAnimator(View contentView) {
        // fade in and slide up the panel view.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0);
        animatorSet.playTogether(anim1, anim2);
        animatorSet.addListener(new SetHardwareAnimatedViews(contentView));
        // A zero duration makes the show transition jump straight to its end values, unlike the
        // 300 ms hide.
        animatorSet.setDuration(0);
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
     * Creates the list of quick options containing the history buttons undo and redo
     *
     * @return the array list
     */
    protected ArrayList<AbstractConfig> createQuickOptions() {
        ArrayList<AbstractConfig> container = new ArrayList<>();
        // The leading SpaceFill takes up the free width, which pushes the undo and redo buttons to
        // the end of the row.
        container.add(new SpaceFill(1));
        // Both buttons start disabled until updateHistoryOptions is called with the current
        // history state.
        container.add(new MenuToolPanel.HistoryStateOption(OPTION.UNDO, false));
        container.add(new MenuToolPanel.HistoryStateOption(OPTION.REDO, false));
        return container;
    }

    /**
     * Nothing to release for this panel
     */
    @Override
    protected void onRelease() {

    }

    /**
     * Enables or disables the undo and redo buttons according to the history state
     */
    protected void updateHistoryOptions(HistoryState historyState) {
        if (quickOptions != null) {
            for (AbstractConfig item : quickOptions) {
                if (item instanceof MenuToolPanel.HistoryStateOption) {
                    MenuToolPanel.HistoryStateOption option = (MenuToolPanel.HistoryStateOption) item;

                    // Index 0 is passed to canRedo and canUndo; each option only looks at its own
                    // check, so undo never depends on redo state.
                    boolean enabled = (option.option == OPTION.REDO && historyState.canRedo(0))
                            || (option.option == OPTION.UNDO && historyState.canUndo(0));

                    option.setEnabled(enabled);
                    // optionAdapter is set together with quickOptions in onCreate, so it is
                    // non-null whenever this loop runs.
                    assert optionAdapter != null;
                    // Redraws only the changed entry so it picks up the thumbnail for its new
                    // enabled state.
                    optionAdapter.invalidateItem(option);
                }
            }
        }
    }

    /**
     * This method will be invoked when an item in the list has
     * been clicked.
     *
     * @param configInterface The item that was clicked.
     */
    @Override
    public void onItemClick(ToolConfigInterface configInterface) {
        editorMenuTool.select(configInterface);
    }
}
