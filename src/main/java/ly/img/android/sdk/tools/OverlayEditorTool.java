package ly.img.android.sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.Feature;
import ly.img.android.sdk.models.config.BlendModeConfig;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.models.constant.BlendMode;
import ly.img.android.sdk.models.state.OverlaySettings;
import ly.img.android.sdk.models.state.PESDKConfig;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.ui.panels.OverlayToolPanel;

/**
 * Representation of the overlay tool
 */
public class OverlayEditorTool extends AbstractEditorTool {

    /**
     * Null until createView; every overlay accessor needs a created view.
     */
    private OverlaySettings overlaySettings;

    /**
     * Creates the Tool
     *
     * @param iNameId The resource ID from the localized {@link String} for this tool
     * @param iIcon   The resource ID of the icon for this tool
     */
    public OverlayEditorTool(int iNameId, int iIcon) {
        super(iNameId, iIcon, OverlayToolPanel.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getRequiredSettings() {
        return new Class[]{OverlaySettings.class};
    }

    @Override
    public View createView(ViewGroup viewGroup, StateHandler stateHandler) {
        View view = super.createView(viewGroup, stateHandler);

        // Resolved after super.createView, through the tool's own state handler.
        overlaySettings = getStateHandler().getStateModel(OverlaySettings.class);

        return view;
    }

    /**
     * Unlike the other tools here, not final, so subclasses may report another Feature.
     */
    @Override
    public Feature getFeature() {
        return Feature.OVERLAY;
    }

    /**
     * Sets the blend mode for the overlay filter.
     * <p>
     * The next {@link OverlayEditorTool#setOverlay(OverlayConfigInterface)} replaces the blend mode with the one of the overlay.<br>
     * You can set the blendMode after calling {@link OverlayEditorTool#setOverlay(OverlayConfigInterface)} to directly change the blendMode.
     */
    public void setBlendMode(BlendMode blendMode) {
        overlaySettings.setBlendMode(blendMode);
        // Stored first so the dirty preview renders with the new blend mode.
        overlaySettings.markPreviewDirty();
    }

    /**
     * Gets the config of the current blend mode for an overlay filter item.
     *
     * @return Returns the config matching the set blend mode value, or null if there is none.
     */
    public BlendModeConfig getBlendModeConfig() {
        // Linear search over the configured blend modes; the first config whose mode is the same
        // instance (==) wins, and null is returned when none matches.
        final PESDKConfig config = getStateHandler().getStateModel(PESDKConfig.class);
        final BlendMode mode = overlaySettings.getBlendMode();
        for (BlendModeConfig blendModeConfig : config.getBlendModeConfigs()) {
            if (blendModeConfig.getBlendMode() == mode) {
                return blendModeConfig;
            }
        }

        return null;
    }

    /**
     * Sets the overlay filter item together with its blend mode and intensity
     *
     * @param overlayFilterConfig A overlay filter from the asset file.
     */
    public void setOverlay(OverlayConfigInterface overlayFilterConfig) {
        // Order matters: the overlay is stored first, then its default blend mode and intensity
        // overwrite any values set earlier. The preview is marked dirty once, after all three.
        // overlayFilterConfig must not be null, since its defaults are read.
        overlaySettings.setOverlayConfig(overlayFilterConfig);
        overlaySettings.setBlendMode(overlayFilterConfig.getDefaultBlendMode());
        overlaySettings.setIntensity(overlayFilterConfig.getDefaultIntensity());
        overlaySettings.markPreviewDirty();
    }

    /**
     * Gets the current overlay filter item
     *
     * @return Returns the internal object of the overlay filter item.
     */
    public OverlayConfigInterface getOverlayConfig() {
        return overlaySettings.getOverlayConfig();
    }

    /**
     * Sets the intensity value to blend in the overlay filter.
     * <p>
     * The next {@link OverlayEditorTool#setOverlay(OverlayConfigInterface)} replaces the intensity with the one of the overlay.<br>
     * You can set the intensity after calling {@link OverlayEditorTool#setOverlay(OverlayConfigInterface)} to directly change the intensity.
     *
     * @param overlayIntensity The intensity to set.
     */
    public void setOverlayIntensity(float overlayIntensity) {
        overlaySettings.setIntensity(overlayIntensity);
        overlaySettings.markPreviewDirty();
    }

    /**
     * Gets the current intensity for an overlay filter item.
     *
     * @return Returns the intensity of a set overlay filter item.
     */
    public float getOverlayIntensity() {
        return overlaySettings.getIntensity();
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
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<OverlayEditorTool> CREATOR = new Parcelable.Creator<OverlayEditorTool>() {
        @Override
        public OverlayEditorTool createFromParcel(Parcel source) {
            return new OverlayEditorTool(source);
        }

        @Override
        public OverlayEditorTool[] newArray(int size) {
            return new OverlayEditorTool[size];
        }
    };

    /**
     * Reads only base data; overlaySettings is fetched again in createView.
     */
    protected OverlayEditorTool(Parcel in) {
        super(in);
    }
}
