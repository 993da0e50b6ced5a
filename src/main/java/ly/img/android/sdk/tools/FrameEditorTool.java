package ly.img.android.sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.Feature;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.LayerListSettings.LayerSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.DataSourceArrayList;
import ly.img.android.ui.panels.FrameToolPanel;

/**
 * Representation of the frame tool
 */
public class FrameEditorTool extends AbstractEditorTool {
    /**
     * Null until createView; getFrame, setFrame and the intensity accessors need a created view.
     */
    private FrameSettings frameSettings;
    /**
     * A single wrapper per tool; filterFrames hands out this same live list every time.
     */
    private FilteredFramesListWrapper filteredFrames = new FilteredFramesListWrapper();
    private LayerListSettings layerListSettings;

    /**
     * Creates the frame tool
     *
     * @param iNameId The resource ID from the localized {@link String} for this tool
     * @param iIcon   The resource ID of the icon for this tool
     */
    public FrameEditorTool(int iNameId, int iIcon) {
        super(iNameId, iIcon, FrameToolPanel.class);
    }

    /**
     * Creates the frame tool with a custom tool panel
     *
     * @param iNameId        The resource ID from the localized {@link String} for this tool
     * @param iIcon          The resource ID of the icon for this tool
     * @param toolPanelClazz A custom tool panel class
     */
    public FrameEditorTool(int iNameId, int iIcon, Class<? extends AbstractToolPanel> toolPanelClazz) {
        super(iNameId, iIcon, toolPanelClazz);
    }

    /**
     * Gets the current selected frame.
     *
     * @return Returns the current selected frame.
     */
    public FrameConfigInterface getFrame() {
        return frameSettings.getFrameConfig();
    }

    /**
     * Sets the frame.
     *
     * @param frameConfig A frame item from the asset file.
     */
    public void setFrame(FrameConfigInterface frameConfig) {
        frameSettings.setFrameConfig(frameConfig);
    }

    /**
     * Gets the intensity of the currently selected frame.
     *
     * @return Returns the intensity as a float.
     */
    public float getIntensity() {
        // Intensity here is the frame scale held in FrameSettings.
        return frameSettings.getFrameScale();
    }

    /**
     * Sets The Intensity of the currently selected frame
     *
     * @param intensity The intensity as a float
     */
    public void setIntensity(float intensity) {
        frameSettings.setFrameScale(intensity);
    }

    @Override
    public View createView(ViewGroup viewGroup, StateHandler stateHandler) {
        View view = super.createView(viewGroup, stateHandler);

        frameSettings = getStateHandler().getStateModel(FrameSettings.class);

        return view;
    }

    /**
     * Removes all frames from the layer list
     */
    public void removeAllFrames() {
        final LayerListSettings layerList = getLayerList();
        // iterate over a copy, the layer list is modified in the loop
        for (LayerSettings layer : new ArrayList<>(layerList.getLayers())) {
            if (layer instanceof FrameSettings) {
                getLayerList().removeLayer(layer);
            }
        }
    }

    protected LayerListSettings getLayerList() {
        // Fetched once and cached; the first call needs a state handler.
        return layerListSettings != null ? layerListSettings : (layerListSettings = getStateHandler().getStateModel(LayerListSettings.class));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getRequiredSettings() {
        return new Class[]{FrameSettings.class};
    }

    @Override
    public final Feature getFeature() {
        return Feature.FRAME;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // setActive can run before createView has set frameSettings.
        if (frameSettings != null) {
            frameSettings.markPreviewDirty();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getToolType() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    protected FrameEditorTool(Parcel in) {
        super(in);
    }

    /**
     * Gets all frames of the frame tool.
     *
     * @return Returns a list of the available frames, filtered by the current aspect of the image.
     * To filter this list by a different aspect use {@link #filterFrames(AspectConfigInterface)}.
     */
    public ArrayList<FrameConfigInterface> getAvailableFrames() {
        // Filters by the aspect currently chosen in TransformSettings.
        AspectConfigInterface sourceAspect = (AspectConfigInterface) getStateHandler().getStateModel(TransformSettings.class).getAspectConfig();
        return filterFrames(sourceAspect);
    }

    /**
     * Compose a frame list based on a sourceAspect value.
     *
     * @param sourceAspect A sourceAspect to filter the frame list.
     * @return Returns a list of the available frames, filtered by the sourceAspect parameter.
     * To filter this list by the currently selected aspect of the image use {@link #getAvailableFrames()}.
     */
    public ArrayList<FrameConfigInterface> filterFrames(AspectConfigInterface sourceAspect) {
        // The source list must be set before setAspect, whose refresh walks sourceFrames.
        filteredFrames.setSourceFrames(getConfig().getFrames());
        filteredFrames.setAspect(sourceAspect);
        // The returned list is the shared wrapper: a later call with another aspect changes the
        // list a caller already holds.
        return filteredFrames;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /** A frame list that follows its source list and keeps only the frames matching the aspect. */
    protected static class FilteredFramesListWrapper extends DataSourceArrayList<FrameConfigInterface> implements DataSourceArrayList.Callback {

        /**
         * Starts as an empty list so the first setSourceFrames has a list to unregister from.
         */
        private DataSourceArrayList<FrameConfigInterface> sourceFrames = new DataSourceArrayList<FrameConfigInterface>();
        private AspectConfigInterface aspect;

        public void setSourceFrames(DataSourceArrayList<FrameConfigInterface> sourceFrames) {
            // The identity check keeps the callback from being registered twice on the same list.
            if (this.sourceFrames != sourceFrames) {
                // Detached from the old source so its changes no longer reach this list.
                this.sourceFrames.removeCallback((DataSourceArrayList.Callback) this);
                this.sourceFrames = sourceFrames;
                sourceFrames.addCallback(this);
            }
        }

        public void setAspect(AspectConfigInterface aspect) {
            // aspect must not be null, since equals is called on it. The first call always
            // refreshes because the stored aspect starts null; an equal aspect skips the refresh.
            if (!aspect.equals(this.aspect)) {
                this.aspect = aspect;
                refresh();
            }
        }

        /**
         * Any single condition includes the frame, so the no-frame entry and always-listed frames
         * appear for every aspect.
         */
        private static boolean shouldInclude(FrameConfigInterface frame, AspectConfigInterface sourceAspect) {
            return frame.isNoFrame() ||
                    frame.fitsAnyAspect() ||
                    frame.fitsAspect(sourceAspect) ||
                    frame.isAlwaysListed();
        }

        /**
         * Brings this list in line with the source, in source order: missing matching frames are
         * inserted, non-matching ones removed, then frames absent from the source are dropped.
         */
        public void refresh() {
            int length = sourceFrames.size();
            for (int index = 0; index < length; index++) {
                FrameConfigInterface frame = sourceFrames.get(index);
                boolean isContains = contains(frame);
                boolean should = shouldInclude(frame, aspect);
                if (should && !isContains) {
                    insertFrame(index);
                } else if (!should && isContains) {
                    remove(frame);
                }
            }
            removeUnmatched();
        }

        private void removeUnmatched() {
            int size = size();
            for (int i = 0; i < size; i++) {
                try {
                    if (!sourceFrames.contains(get(i))) {
                        remove(i);
                        i--;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Inserts right after the nearest earlier source frame already in this list, or at the
         * front if there is none. Example: source [A, B, C], list [A, C]; inserting B (offset 1)
         * finds A at index 0 and adds at 1, giving [A, B, C].
         */
        private void insertFrame(int offsetPosition) {
            FrameConfigInterface frame = sourceFrames.get(offsetPosition);
            for (int i = offsetPosition - 1; i >= 0; i--) {
                int index = indexOf(sourceFrames.get(i));
                if (index > -1) {
                    add(index + 1, frame);
                    return;
                }
            }
            add(0, frame);
        }

        @Override
        public void onSourceChanged(List observableArrayList) {
            refresh();
        }

        @Override
        public void onItemInserted(List observableArrayList, int positionStart) {
            // Stale entries are dropped before the inserted frame is checked.
            removeUnmatched();

            FrameConfigInterface frame = sourceFrames.get(positionStart);
            boolean isContains = contains(frame);
            boolean should = shouldInclude(frame, aspect);
            if (should && !isContains) {
                insertFrame(positionStart);
            } else if (!should && isContains) {
                remove(frame);
            }
        }

        @Override
        public void onItemUpdated(List observableArrayList, int positionStart) {
            FrameConfigInterface frame = sourceFrames.get(positionStart);
            if (shouldInclude(frame, aspect)) {
                if (!contains(frame)) insertFrame(positionStart);
            } else {
                remove(frame);
            }
        }

        @Override
        public void onItemRangeInserted(List observableArrayList, int positionStart, int positionEnd) {
            // positionEnd is exclusive here; each inserted frame is handled like an update.
            for (int index = positionStart; index < positionEnd; index++) {
                onItemUpdated(observableArrayList, index);
            }
        }

        @Override
        public void onItemMoved(List observableArrayList, int positionStart) {

        }

        @Override
        public void onItemRemoved(List observableArrayList, int positionStart) {
            remove(sourceFrames.get(positionStart));
        }

        @Override
        public void onItemRangeRemoved(List observableArrayList, int positionStart, int positionEnd) {
            for (int index = positionStart; index < positionEnd; index++) {
                remove(sourceFrames.get(index));
            }
        }

        @Override
        public void onItemRangeChanged(List observableArrayList, int positionStart, int itemCount) {

        }
    }

    public static final Parcelable.Creator<FrameEditorTool> CREATOR = new Parcelable.Creator<FrameEditorTool>() {
        @Override
        public FrameEditorTool createFromParcel(Parcel source) {
            return new FrameEditorTool(source);
        }

        @Override
        public FrameEditorTool[] newArray(int size) {
            return new FrameEditorTool[size];
        }
    };
}
