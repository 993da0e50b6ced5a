package ly.img.android.sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ly.img.android.Feature;
import ly.img.android.sdk.models.config.ImageStickerConfig;
import ly.img.android.sdk.models.config.TextStickerConfig;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.sdk.models.state.EditorMenuState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.LayerListSettings.LayerSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.layer.ImageStickerLayerSettings;
import ly.img.android.sdk.models.state.layer.StickerLayerSettings;
import ly.img.android.sdk.models.state.layer.TextLayerSettings;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.ui.panels.StickerToolPanel;

/**
 * Represents a Tool in the editor to add stickers to the image
 */
public class StickerEditorTool extends AbstractEditorTool {
    /**
     * Snapshot of the selection taken in createView and parceled; the sticker operations below
     * read the live selection from the layer list instead.
     */
    protected LayerSettings selectedLayer = null;
    private LayerListSettings layerListSettings;
    /**
     * Stored and parceled only; nothing here checks it against the layer count.
     */
    private int selectedIndex = 0;

    /**
     * The Constructor to create a Sticker tool
     *
     * @param iNameId The resource ID of the localized {@link String} for this tool
     * @param iIcon   The resource ID of the icon for this tool
     */
    public StickerEditorTool(int iNameId, int iIcon) {
        super(iNameId, iIcon, StickerToolPanel.class);
    }

    /**
     * The Constructor to create this Sticker tool with a custom tool panel
     *
     * @param iNameId        The resource ID of the localized {@link String} for this tool
     * @param iIcon          The resource ID of the icon for this tool
     * @param toolPanelClazz custom tool panel class
     */
    public StickerEditorTool(int iNameId, int iIcon, Class<? extends AbstractToolPanel> toolPanelClazz) {
        super(iNameId, iIcon, toolPanelClazz);
    }

    /** @exclude */
    protected StickerEditorTool(Parcel in) {
        super(in);
        // Read order must match writeToParcel: base data, layer list, selected layer, then the
        // index.
        layerListSettings = in.readParcelable(LayerListSettings.class.getClassLoader());
        selectedLayer = in.readParcelable(LayerSettings.class.getClassLoader());
        selectedIndex = in.readInt();
    }

    /**
     * Gets the selected index.
     *
     * @return Returns the selected index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the selected index.
     *
     * @param selectedIndex the index to select
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Feature getFeature() {
        return Feature.STICKER;
    }

    @Override
    protected void onDetach() {
        // Base detach runs only for subclasses; an exact StickerEditorTool skips it, because the
        // comparison is on the runtime class.
        if (getClass() != StickerEditorTool.class) {
            super.onDetach();
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, StateHandler stateHandler) {
        View view = super.createView(viewGroup, stateHandler);

        selectedLayer = getLayerList().getSelectedLayer();
        // Registers for state events on every createView; setActive unregisters first.
        stateHandler.registerListener(this);

        return view;
    }

    protected LayerListSettings getLayerList() {
        // Cached after the first lookup. Returns null while there is no state handler; setActive
        // checks for that, the other methods assume a created view.
        if (layerListSettings == null) {
            StateHandler stateHandler = getStateHandler();

            if (stateHandler == null) {
                return null;
            }
            layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        }
        return layerListSettings;
    }

    @Override
    public void setActive(boolean active) {
        // Unregistered before the base class changes the active state; the handler may be absent.
        StateHandler stateHandler = getStateHandler();
        if (stateHandler != null) {
            stateHandler.unregisterListener(this);
        }

        super.setActive(active);

        LayerListSettings layerListSettings = getLayerList();
        if (layerListSettings != null) {
            // Exact class comparison: the selection is cleared only when the active tool is an
            // EditorToolMenu itself, not a subclass.
            if (EditorToolMenu.class.equals(getEditorMenuState().getActiveTool().getClass())) {
                layerListSettings.setSelectedLayer(null);
            }
        }
    }


    /**
     * Add an ImageStickerConfig
     *
     * @param imageStickerConfig ImageStickerConfig to be added to the image
     */
    public void addImageSticker(ImageStickerConfig imageStickerConfig) {
        // The layer is added before it is selected, then the view is refreshed.
        ImageStickerLayerSettings stickerLayerSettings = new ImageStickerLayerSettings(imageStickerConfig);
        getLayerList().addLayer(stickerLayerSettings);
        getLayerList().setSelectedLayer(stickerLayerSettings);
        refresh();
    }

    /**
     * Add a TextStickerConfig
     *
     * @param textStickerConfig TextStickerConfig to be added to the image
     */
    public void addTextSticker(TextStickerConfig textStickerConfig) {
        TextLayerSettings stickerLayerSettings = new TextLayerSettings(textStickerConfig);
        getLayerList().addLayer(stickerLayerSettings);
        getLayerList().setSelectedLayer(stickerLayerSettings);
        refresh();
    }

    /**
     * Opens the options for the given imageStickerConfig
     *
     * @param imageStickerConfig ImageStickerConfig to show it options
     * @see StickerOptionsEditorTool
     */
    public void openImageOptions(ImageStickerConfig imageStickerConfig) {
        getEditorMenuState().pushTool(new StickerOptionsEditorTool(imageStickerConfig));
    }

    /**
     * Opens the options for the given textStickerConfig
     *
     * @param textStickerConfig TextStickerConfig to show it options
     * @see TextOptionsEditorTool
     */
    public void openTextOptions(TextStickerConfig textStickerConfig) {
        getEditorMenuState().pushTool(new TextOptionsEditorTool(textStickerConfig));
    }

    /** @exclude */
    @Override
    public boolean isFixed() {
        return false;
    }

    /**
     * Gets the current StickerConfig
     *
     * @return The selected ImageStickerConfig
     */
    public ImageStickerConfig getImageStickerConfig() {
        // Null when nothing is selected, the selection is no sticker, or it holds a text sticker.
        StickerLayerSettings stickerLayer = getStickerLayer();
        if (stickerLayer != null) {
            StickerConfigInterface obj = stickerLayer.getStickerConfig();
            if (obj instanceof ImageStickerConfig) {
                return (ImageStickerConfig) obj;
            }
        }
        return null;
    }

    /**
     * Returns the StickerConfig of the topmost sticker layer whose config has the given class
     *
     * @param stickerConfigInterface the class of the requested StickerConfig
     * @param <StickerConfig> the StickerConfig type
     * @return the found StickerConfig or null
     */
    public <StickerConfig> StickerConfig findStickerConfig(Class<? extends StickerConfigInterface> stickerConfigInterface) {
        List<LayerSettings> layerList = getLayerList().getLayers();
        // Walks from the end of the layer list, so the topmost match is returned.
        for (int i = layerList.size() - 1; i >= 0; i--) {
            LayerSettings layer = layerList.get(i);
            if (layer instanceof StickerLayerSettings) {
                StickerLayerSettings stickerLayer = (StickerLayerSettings) layer;
                // Exact class match; a config that subclasses the requested class is not found.
                if (stickerConfigInterface.equals(stickerLayer.getStickerConfig().getClass())) {
                    //noinspection unchecked
                    return (StickerConfig) stickerLayer.getStickerConfig();
                }
            }
        }
        return null;
    }

    protected EditorMenuState getEditorMenuState() {
        return getStateHandler().getStateModel(EditorMenuState.class);
    }

    /**
     * Change the sticker config of the current selected Sticker with the given config.
     *
     * @param stickerLayerConfig a sticker created from the asset file
     */
    public void setStickerConfig(StickerConfigInterface stickerLayerConfig) {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            // Nothing changes when no sticker is selected.
            selectedStickerLayer.setStickerConfig(stickerLayerConfig);
        }
    }

    /**
     * Position of the selected sticker in the layer list.
     *
     * @return int of the sticker position, or -1 if no sticker is selected
     */
    public int getStickerPosition() {
        // -1 when nothing or a non-sticker layer is selected.
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            return selectedStickerLayer.getLayerPosition();
        }
        return -1;
    }

    /**
     * Index of the selected sticker.
     *
     * @return int of the sticker index, or -1 if no sticker is selected
     */
    public int getStickerLayerIndex() {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            return selectedStickerLayer.getLayerIndex();
        }
        return -1;
    }

    /**
     * Open the the Tool-menu for a sticker option
     */
    public void openStickerMenu() {
        getEditorMenuState().openToolMenu(StickerEditorTool.class);
    }

    /**
     * Open the tool to select a sticker Tint color.
     *
     * @param cancelIcon     the  icon from the color menu
     * @param onColorSelected Callback when the color has bean selected.
     * @see AbstractColorEditorTool.OnColorSelected
     */
    public void openTintColorSelection(int cancelIcon, StickerColorSelectionEditorTool.OnColorSelected<StickerEditorTool.COLOR_TYPE> onColorSelected) {
        getEditorMenuState().openTool(new StickerColorSelectionEditorTool(cancelIcon, onColorSelected, StickerEditorTool.COLOR_TYPE.TINT));
    }

    /**
     * Open the tool to select a sticker Ink color.
     *
     * @param cancelIcon     the  icon from the color menu
     * @param onColorSelected Callback when the color has bean selected.
     * @see AbstractColorEditorTool.OnColorSelected
     */
    public void openInkColorSelection(int cancelIcon, StickerColorSelectionEditorTool.OnColorSelected<StickerEditorTool.COLOR_TYPE> onColorSelected) {
        getEditorMenuState().openTool(new StickerColorSelectionEditorTool(cancelIcon, onColorSelected, StickerEditorTool.COLOR_TYPE.INK));
    }

    /**
     * Sets the order of the selected Layer in the Layer List
     *
     * @param stickerOrder Layer position
     */
    public void setStickerOrder(int stickerOrder) {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            selectedStickerLayer.setOrder(stickerOrder);
        }
        // refresh runs even when no sticker is selected.
        refresh();
    }

    /**
     * Set the Tint color of the selected Sticker
     *
     * @param tintColor the Tint color of the sticker
     */
    public void setStickerTint(int tintColor) {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            selectedStickerLayer.setTintColor(tintColor);
        }
        refresh();
    }

    /**
     * Get the current selected sticker layer.
     *
     * @return Returns the selected {@link StickerLayerSettings}, or null if the selected layer is no sticker layer
     */
    public StickerLayerSettings getStickerLayer() {
        // getLayerList() must be non-null here, so a view must exist.
        LayerSettings layerSettings = getLayerList().getSelectedLayer();
        if (layerSettings instanceof StickerLayerSettings) {
            return (StickerLayerSettings) layerSettings;
        }
        return null;
    }

    /**
     * Get current selected StickerLayer as an ImageStickerLayer
     *
     * @return {@link ImageStickerLayerSettings}
     */
    public ImageStickerLayerSettings getImageStickerLayer() {
        // Null also for text stickers; the image sticker setters then do nothing.
        LayerSettings layerSettings = getLayerList().getSelectedLayer();
        if (layerSettings instanceof ImageStickerLayerSettings) {
            return (ImageStickerLayerSettings) layerSettings;
        }
        return null;
    }

    /**
     * Flip the currentStickerObject
     *
     * @param isFlipped boolean is sticker horizontal mirrored
     */
    public void setStickerFlipped(boolean isFlipped) {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        // Mirroring is set or cleared explicitly rather than toggled, so repeated calls with the
        // same value leave it unchanged.
        if (selectedStickerLayer != null) {
            if (isFlipped) {
                selectedStickerLayer.setMirrored();
            } else {
                selectedStickerLayer.clearMirrored();
            }
        }
        refresh();
    }

    /**
     * Brings the currently selected sticker to the front of the layer list
     */
    public void bringStickerToFront() {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            getLayerList().bringLayerToFront(selectedStickerLayer);
            // This operation refreshes the tool panel rather than calling refresh.
            refreshToolPanel();
        }
    }

    /**
     * Sets the width of an {@link ImageStickerLayerSettings}
     *
     * @param width the width value
     */
    public void setImageStickerWidth(float width) {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            stickerLayer.setWidth(width);
        }
    }

    /**
     * Sets the height of an {@link ImageStickerLayerSettings}
     *
     * @param height the height value
     */
    public void setImageStickerHeight(float height) {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            stickerLayer.setHeight(height);
        }
    }

    /**
     * Sets the scale of an {@link ImageStickerLayerSettings}
     *
     * @param scale the scale value
     */
    public void setImageStickerScale(float scale) {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            stickerLayer.setScale(scale);
        }
    }

    /**
     * Gets the maximum width of an {@link ImageStickerLayerSettings}
     */
    public float getImageStickerMaxWidth() {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            return stickerLayer.getMaxWidth();
        }
        // Infinity when no image sticker is selected, so no size limit applies.
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Gets the maximum height of an {@link ImageStickerLayerSettings}
     */
    public float getImageStickerMaxHeight() {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            return stickerLayer.getMaxHeight();
        }
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Gets the maximum scale of an {@link ImageStickerLayerSettings}
     */
    public float getImageStickerMaxScale() {
        ImageStickerLayerSettings stickerLayer = getImageStickerLayer();
        if (stickerLayer != null) {
            return stickerLayer.getMaxScale();
        }
        return Float.POSITIVE_INFINITY;
    }

    /**
     * Removes the currently selected sticker from the layer list
     */
    public void removeSticker() {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            // refresh only runs after a layer was actually removed.
            getLayerList().removeLayer(selectedStickerLayer);
            refresh();
        }
    }

    /**
     * Aligns the sticker to the rotation of the image transformation.
     */
    public void alignStickerToTransform() {
        StickerLayerSettings selectedStickerLayer = getStickerLayer();
        if (selectedStickerLayer != null) {
            // Sticker rotation is set to the negated image rotation, e.g. 90 becomes -90.
            float degree = -getStateHandler().findStateModel(TransformSettings.class).getRotation();
            selectedStickerLayer.setRotation(degree);
        }
        refresh();
    }

    @Override
    protected Class<? extends Settings>[] getRequiredSettings() {
        // Only LayerListSettings is required; selection and stickers live there.
        return new Class[]{LayerListSettings.class};
    }

    protected void updateState() {
        refresh();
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

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: after base data, layer list, selected
        // layer, index.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(layerListSettings, flags);
        dest.writeParcelable(selectedLayer, flags);
        dest.writeInt(selectedIndex);
    }

    /** @exclude */
    public static final Parcelable.Creator<StickerEditorTool> CREATOR = new Parcelable.Creator<StickerEditorTool>() {
        @Override
        public StickerEditorTool createFromParcel(Parcel source) {
            return new StickerEditorTool(source);
        }

        @Override
        public StickerEditorTool[] newArray(int size) {
            return new StickerEditorTool[size];
        }
    };

    /** @exclude */
    public enum COLOR_TYPE {
        INK,
        TINT
    }
}
