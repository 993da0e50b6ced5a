/*
 * Tracks the chosen frame config, its tag and a fallback scale, and hands out a frame layer that
 * is created on demand and held only weakly. Attaching to a state handler fills in the first
 * configured frame when none is set, then records that as the initial state. updateFrameConfig can
 * later replace the config with a frame of the same tag that suits the current crop aspect. Each
 * change dispatches an Event. Only the config and the tag go into a Parcel, and only while the
 * frame feature is enabled.
 */
package ly.img.android.sdk.models.state;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import ly.img.android.Feature;
import ly.img.android.PESDK;
import ly.img.android.sdk.layer.FrameGlLayer;
import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.config.FrameConfig;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.AbstractEditorTool;

/**
 * This setting-class stores and changes the state of the frame.<br/>
 * You be able to add a listener to monitor the changes on {@link FrameSettings.Event}
 */
public class FrameSettings extends Settings<FrameSettings.Event> implements LayerListSettings.LayerSettings {

    /**
     * configId is the tag of the frame last set through setFrameConfig; updateFrameConfig uses it
     * to find variants of that frame for other aspects, and frameScale applies only when the
     * config has no scale of its own.
     */
    @RevertibleField private FrameConfigInterface frameConfig = null;
    @RevertibleField private int configId = -1;
    @RevertibleField private float frameScale = 0.2f;
    /**
     * Starts empty and holds the layer weakly, so these settings do not keep it alive; obtainLayer
     * builds a new one once it is gone.
     */
    private WeakReference<FrameGlLayer> layerRef = new WeakReference<FrameGlLayer>(null);

    @Override
    public LayerI createLayer(Context context) {
        return obtainLayer(context);
    }

    @Override
    public LayerI getLayer() {
        return getGlLayer();
    }

    public FrameSettings() {
        super(Event.class);
    }

    /**
     * frameScale is not parceled, so a restored object keeps the default 0.2.
     */
    protected FrameSettings(Parcel p) {
        super(p);
        if (PESDK.hasFeature(Feature.FRAME)) {
            frameConfig = (FrameConfigInterface) p.readParcelable(FrameConfigInterface.class.getClassLoader());
            configId = p.readInt();
        }
    }

    public void markPreviewDirty() {
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    @Override
    protected void attachHandler(StateHandler stateHandler) {
        super.attachHandler(stateHandler);
        // A null config is replaced by the first entry of the configured frame list before
        // saveInitialState, so that default becomes the starting state.
        PESDKConfig config = getModel(PESDKConfig.class);

        if (frameConfig == null) {
            frameConfig = config.getFrameConfigs().get(0);
        }
        saveInitialState();
    }

    /**
     * Returns the current FrameConfig.
     * @return the FrameConfig
     */
    public FrameConfigInterface getFrameConfig() {
        return frameConfig;
    }

    /**
     * Returns the current scale.
     *
     * @return The scale to draw this frame.
     */
    public float getFrameScale() {
        // A scale set on the config wins over the one stored here.
        return frameConfig != null && frameConfig.hasScale() ? frameConfig.getScale() : frameScale;
    }

    /**
     * Change the current scale and notify
     * {@link Event#FRAME_SCALE}
     * listener.
     *
     * @param frameScale The new scale
     */
    public void setFrameScale(float frameScale) {
        this.frameScale = frameScale;
        dispatchEvent(Event.FRAME_SCALE);
    }

    protected void updateFrameConfig(TransformSettings transformSettings, PESDKConfig config) {
        AspectConfigInterface imageRatio = transformSettings.getAspectConfig();
        // Reads the crop ratio into a temporary MultiRect, which is recycled at once because only
        // the ratio is kept.
        MultiRect mr = MultiRect.obtain();
        double realRatio = transformSettings.getCropRect(mr).getRatio();
        mr.recycle();

        // A patch-based frame, or one that already fits the crop aspect, is kept as it is, and no
        // event is dispatched.
        if (frameConfig != null && (frameConfig.usesPatch() || frameConfig.matchesAspect(transformSettings.getAspectConfig()))) {
            return;
        }
        // Starts from the first configured frame, then takes the first frame with the same tag
        // that matches the aspect.
        FrameConfigInterface currentConfig = config.getFrameConfigs().get(0);
        for (FrameConfigInterface frame : config.getFrameConfigs()) {
            if (frame.getTag() == configId && frame.matchesAspect(imageRatio)) {
                currentConfig = frame;
                break;
            }
        }
        // For a free crop with no fixed aspect, non-patch frames with the same tag compete on how
        // close their aspect is to the real crop ratio, with FrameConfig.defaultScale as the
        // largest accepted gap; at ratio 1.5, a frame at 1.33 (gap 0.17) beats one at 1.77 (gap
        // 0.27).
        if (imageRatio.hasNoAspect()) {
            double d = FrameConfig.defaultScale;
            for (FrameConfigInterface frame : config.getFrameConfigs()) {
                if (frame.usesPatch()) {
                    continue;
                }
                double difference = Math.abs(realRatio - frame.getAspect());

                if (frame.getTag() == configId && difference < d) {
                    currentConfig = frame;
                    d = difference;
                }
            }
        }

        // currentConfig starts from the first list entry, so this fallback runs only when that
        // entry is null.
        if (currentConfig == null) {
            for (FrameConfigInterface frame : config.getFrameConfigs()) {
                if (frame.getTag() == configId && frame.hasNoAspect()) {
                    currentConfig = frame;
                    break;
                }
            }
        }
        frameConfig = currentConfig;
        dispatchEvent(Event.FRAME_CONFIG);
    }

    public FrameSettings setFrameConfig(FrameConfigInterface frameConfig) {
        this.frameConfig = frameConfig;
        // Saves the tag as well, so later aspect changes can look for variants of this frame.
        this.configId = frameConfig.getTag();
        dispatchEvent(Event.FRAME_CONFIG);
        return this;
    }

    @Override
    public int hashCode() {
        // The hash depends on configId alone.
        return configId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        if (PESDK.hasFeature(Feature.FRAME)) {
            out.writeParcelable(frameConfig, flags);
            out.writeInt(configId);
        }
    }

    @Override
    public boolean isActive() {
        return frameConfig != null && !frameConfig.isSourceEmpty();
    }

    @Override
    public boolean isStatic() {
        // The frame is a fixed layer: it has no editor tool, and selection calls do nothing.
        return true;
    }

    @Override
    public Class<? extends AbstractEditorTool> getEditorToolClass() {
        return null;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    public FrameGlLayer obtainLayer(Context context) {
        // Returns the existing layer while it is still reachable; once it has been collected, or
        // was never made, a new instance is created and remembered.
        FrameGlLayer got = getGlLayer();

        if (got == null) {
            got = new FrameGlLayer(context);
            layerRef = new WeakReference<FrameGlLayer>(got);
        }

        return got;
    }

    public FrameGlLayer getGlLayer() {
        return layerRef.get();
    }

    /**
     * Triggered events in {@link FrameSettings}
     */
    public enum Event {
        /**
         * Triggered, reverting a saved state
         */
        STATE_REVERTED,
        /**
         * Triggered, on frame config changes
         */
        FRAME_CONFIG,
        /**
         * Triggered, on frame scale changes
         */
        FRAME_SCALE, PREVIEW_DIRTY
    }

    /**
     * Internal usage.<br/>
     * This implementation is needed by Android Parcelable class. Does define how to create a serialised copy
     * of this class and how to restore it.
     */
    public final static Creator<FrameSettings> CREATOR = new Parcelable.Creator<FrameSettings>() {
        @Override
        public FrameSettings[] newArray(int size) {
            return new FrameSettings[size];
        }

        @Override
        public FrameSettings createFromParcel(Parcel p) {
            return new FrameSettings(p);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
