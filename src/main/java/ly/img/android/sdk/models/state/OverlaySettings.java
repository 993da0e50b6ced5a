/*
 * Holds the state of one overlay image layer: the chosen overlay config, blend mode and intensity,
 * which are marked revertible, plus placement values that are parceled but have no setters here.
 * Setters store the value and dispatch a matching Event. Because isStatic is true,
 * LayerListSettings parcels it as a class reference and resolves it back to the bound instance.
 * Its GL layer is made on demand and held only weakly, so it is rebuilt after collection. The
 * parcel content depends on the OVERLAY feature check, made the same way when writing and reading.
 */
package ly.img.android.sdk.models.state;

import android.content.Context;
import android.os.Parcel;

import java.lang.ref.WeakReference;

import ly.img.android.Feature;
import ly.img.android.PESDK;
import ly.img.android.sdk.layer.OverlayGlLayer;
import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.config.OverlayConfig;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.models.constant.BlendMode;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.tools.OverlayEditorTool;

@SuppressWarnings("WeakerAccess")
public class OverlaySettings extends Settings<OverlaySettings.Event> implements LayerListSettings.LayerSettings {

    // Temp runtime variables
    private float rotation = 0f;
    private double positionX = 0.5;
    private double positionY = 0.5;
    private double scale = 1;
    private boolean flipped = false;

    // persistent Settings
    @RevertibleField
    private OverlayConfigInterface overlayConfig = OverlayConfig.NONE;
    @RevertibleField
    private BlendMode blendMode = BlendMode.NORMAL;
    @RevertibleField
    private float intensity = 0.5f;

    // weak
    private WeakReference<ProcessableLayerI> cachedLayer = new WeakReference<>(null);

    public OverlaySettings() {
        super(Event.class);
    }

    @Override
    protected void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
        dispatchEvent(Event.BLEND_MODE);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void markPreviewDirty() {
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    public OverlayConfigInterface getOverlayConfig() {
        return overlayConfig;
    }

    public void setOverlayConfig(OverlayConfigInterface overlayConfig) {
        this.overlayConfig = overlayConfig;
        // A new overlay config is announced as BACKDROP.
        dispatchEvent(Event.BACKDROP);
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Clamps to the range 0 to 1: 1.7 becomes 1, -0.2 becomes 0 and 0.3 is kept. NaN fails both
     * comparisons and becomes 0. INTENSITY is dispatched even when the value is unchanged.
     */
    public void setIntensity(float intensity) {
        if (intensity > 0) {
            if (intensity < 1) {
                this.intensity = intensity;
            } else {
                this.intensity = 1;
            }
        } else {
            this.intensity = 0;
        }
        dispatchEvent(Event.INTENSITY);
    }

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // No marker is written, so the reader only finds these fields if the same feature check
        // also passes when unparceling.
        if (PESDK.hasFeature(Feature.OVERLAY)) {
            // The blend mode is stored as its ordinal, with -1 for null, and read back through
            // BlendMode.values(); reordering the enum constants would change what stored parcels
            // mean.
            out.writeInt(blendMode == null ? -1 : blendMode.ordinal());
            out.writeParcelable(overlayConfig, flags);
            out.writeDouble(scale);
            out.writeDouble(positionX);
            out.writeDouble(positionY);
            out.writeFloat(rotation);
            out.writeFloat(intensity);
        }
    }

    @SuppressWarnings("unused")
    protected OverlaySettings(Parcel in) {
        super(in);

        if (PESDK.hasFeature(Feature.OVERLAY)) {
            int blendModeId = in.readInt();
            blendMode = blendModeId != -1 ? BlendMode.values()[blendModeId] : null;
            overlayConfig = in.readParcelable(OverlayConfigInterface.class.getClassLoader());
            scale = in.readDouble();
            positionX = in.readDouble();
            positionY = in.readDouble();
            rotation = in.readFloat();
            intensity = in.readFloat();
        }
    }

    public static final Creator<OverlaySettings> CREATOR = new Creator<OverlaySettings>() {
        @Override
        public OverlaySettings createFromParcel(Parcel in) {
            return new OverlaySettings(in);
        }

        @Override
        public OverlaySettings[] newArray(int size) {
            return new OverlaySettings[size];
        }
    };

    /**
     * Needs a config other than NONE and a non-zero intensity; the blend mode plays no part.
     */
    @Override
    public boolean isActive() {
        return (overlayConfig != null && overlayConfig != OverlayConfig.NONE)
                && intensity != 0;
    }
    //endregion

    public ProcessableLayerI getOrCreateLayer(Context context) {
        // The layer is held only through a WeakReference, so once it is collected the next call
        // builds a new OverlayGlLayer and caches it again.
        ProcessableLayerI layer = getCachedLayer();

        if (layer == null) {
            layer = new OverlayGlLayer(context, this);
            cachedLayer = new WeakReference<>(layer);
        }
        return layer;
    }

    public ProcessableLayerI getCachedLayer() {
        return cachedLayer.get();
    }

    @Override
    public Class<? extends AbstractEditorTool> getEditorToolClass() {
        return OverlayEditorTool.class;
    }

    /**
     * Selection is not tracked for overlays, so this does nothing.
     */
    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isStatic() {
        // True, so LayerListSettings parcels this object as a StaticLayerReferance to its class.
        return true;
    }

    @Override
    public LayerI createLayer(Context context) {
        return getOrCreateLayer(context);
    }

    @Override
    public LayerI getLayer() {
        return getCachedLayer();
    }

    @SuppressWarnings("unused")
    public enum Event {
        STATE_REVERTED,
        BACKDROP,
        BLEND_MODE,
        INTENSITY,
        PREVIEW_DIRTY,
        POSITION,
        PLACEMENT_INVALID
    }
}
