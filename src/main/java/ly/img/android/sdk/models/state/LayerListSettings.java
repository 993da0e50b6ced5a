/*
 * Holds the ordered list of layer settings that makes up the editor's image stack, together with
 * the selected layer and an RGBA background color. When bound to a StateHandler, onBind puts
 * picture and focus layers at the front. It then swaps any class references restored from a parcel
 * for the handler's live settings models, and adds missing overlay, frame and brush layers, with
 * the transform layer last. Each add, remove or reorder changes the list under a lock and then
 * dispatches Event values to observers. When parceled, layers that report isStatic are written as
 * StaticLayerReferance entries holding only their class, and the next onBind resolves them again.
 */
package ly.img.android.sdk.models.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.constant.RevertStrategy;
import ly.img.android.sdk.models.state.layer.BrushLayerSettings;
import ly.img.android.sdk.models.state.layer.FocusLayerSettings;
import ly.img.android.sdk.models.state.layer.PictureLayerSettings;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.SettingsHolderInterface;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.tools.AbstractEditorTool;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.LayerView;

public class LayerListSettings extends Settings<LayerListSettings.Event> {

    /**
     * RGBA channels, each from 0 to 1; the default is opaque black.
     */
    private float[] backgroundColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Guards structural changes to layers in the add, remove and bring-to-front methods and in
     * equals; events are always dispatched after it is released.
     */
    private Lock lock = new ReentrantLock();
    private volatile boolean previewBusy = false;
    private volatile boolean exporting = false;

    private Bitmap previewBitmap = null;

    /**
     * Position in this list is the layer order; after onBind, index 0 is the picture layer and
     * index 1 the focus layer.
     */
    @RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    private List<LayerSettings> layers = new ArrayList<>();

    /**
     * At most one layer; setSelectedLayer keeps each layer's setSelected flag in step with this
     * field.
     */
    private LayerSettings selectedLayer;
    private LayerSettings pictureLayer;

    public LayerListSettings() {
        super(Event.class);
    }

    @Override
    protected void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        // A new picture layer instance is created on every bind rather than taken from the
        // handler.
        pictureLayer = new PictureLayerSettings();
        LayerSettings focusSettings;
        LayerSettings frameSettings = stateHandler.requestSettingsModel(FrameSettings.class);
        focusSettings = new FocusLayerSettings();
        LayerSettings brushSettings = stateHandler.requestSettingsModel(BrushLayerSettings.class);
        LayerSettings transformSettings = stateHandler.getSettingsModel(TransformSettings.class);
        LayerSettings overlaySettings = stateHandler.getSettingsModel(OverlaySettings.class);

        // Inserting at 0 and 1 shifts any layers already restored from a parcel up by two, which
        // is why the loop below starts at index 2.
        addLayerAt(0, pictureLayer);
        addLayerAt(1, focusSettings);

        boolean hasBrush = false;
        boolean hasFrame = false;
        boolean hasOverlay = false;

        int overlayIndex = 0;

        // The same list object as the field, so the set call below replaces entries in the stored
        // list itself.
        List<LayerSettings> layers = getLayers();
        for (int i = 2; i < layers.size(); i++) {
            LayerSettings layer = layers.get(i);
            // Layers written as static come back from the parcel as references; each is replaced
            // in place by the handler's model of that class so the list holds the live settings
            // object.
            if (layer instanceof StaticLayerReferance) {
                layer = ((StaticLayerReferance) layer).resolve(stateHandler);
                layers.set(i, layer);
            }
            if (layer instanceof BrushLayerSettings) {
                hasBrush = true;
            } else if (layer instanceof FrameSettings) {
                hasFrame = true;
            } else if (layer instanceof OverlaySettings) {
                // Remembers where the overlay sits so a missing frame layer can go directly above
                // it.
                overlayIndex = i;
                hasOverlay = true;
            }

        }

        // Starts at the end of the list; each insert below increments it so later defaults land
        // after earlier ones.
        int index = layers.size();

        // Worked case for an empty restored list: after picture and focus the size is 2, so index
        // is 2; overlay goes to 2 (index 3), frame to 3 (index 4), brush to 4 (index 5), transform
        // to 5.
        if (!hasOverlay) {
            addLayerAt(2, overlaySettings);
            index++;
        }

        if (!hasFrame) {
            // With a restored overlay at index 4, the frame goes to 5; index is still incremented
            // so brush and transform stay at the end.
            addLayerAt(hasOverlay ? overlayIndex + 1 : index, frameSettings);
            index++;
        }

        if (!hasBrush) {
            addLayerAt(index, brushSettings);
            index++;
        }

        // Always add as last
        addLayerAt(index, transformSettings);

        // Called only after every default layer is in place.
        saveInitState();
    }

    /**
     * The index must lie between 0 and the current size. ADD_LAYER and then LAYER_LIST are
     * dispatched after the lock is released, so listeners do not run while it is held.
     */
    public LayerListSettings addLayerAt(int index, LayerSettings layer) {
        lock.lock();
        layers.add(index, layer);
        lock.unlock();
        dispatchEvent(Event.ADD_LAYER);
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    /**
     * Appends at the end of the list, the last position in the layer order, with the same event
     * order as addLayerAt.
     */
    public LayerListSettings addLayer(LayerSettings layer) {
        lock.lock();
        layers.add(layer);
        lock.unlock();
        dispatchEvent(Event.ADD_LAYER);
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    /**
     * Remove a layer from the layer list. A selected layer is deselected first.
     *
     * @param layer to remove
     * @return this
     */
    public LayerListSettings removeLayer(LayerSettings layer) {
        // REMOVE_LAYER goes out before the removal, while the layer is still in the list;
        // LAYER_LIST follows once it is gone.
        dispatchEvent(Event.REMOVE_LAYER);
        if (selectedLayer == layer) {
            setSelectedLayer(null);
        }
        lock.lock();
        // Removes the first element equal to the layer; if none matches, the list is unchanged but
        // LAYER_LIST is still dispatched.
        layers.remove(layer);
        lock.unlock();
        dispatchEvent(Event.LAYER_LIST);
        return this;
    }

    public LayerSettings getSelectedLayer() {
        return selectedLayer;
    }

    /**
     * Passing the current layer does nothing and sends no event; passing null clears the
     * selection.
     */
    public LayerListSettings setSelectedLayer(LayerSettings layer) {
        if (selectedLayer != layer) {
            if (selectedLayer != null) {
                selectedLayer.setSelected(false);
            }
            selectedLayer = layer;
            if (selectedLayer != null) {
                selectedLayer.setSelected(true);
            }
            dispatchEvent(Event.SELECTED_LAYER);
        }
        return this;
    }

    public LayerListSettings bringLayerToFront(LayerSettings layer) {
        // Dispatched on every call, even when the layer is already last.
        dispatchEvent(Event.BRING_TO_FRONT);
        lock.lock();
        // size holds the layer's last index. For [A, B, C] and A it is 0, which is not 2, so A is
        // removed and appended, giving [B, C, A]; for C nothing moves and no LAYER_LIST is sent.
        int size = layers.lastIndexOf(layer);

        if (size != layers.size() - 1) {
            layers.remove(layer);

            layers.add(layer);
            lock.unlock();
            dispatchEvent(Event.LAYER_LIST);
        } else {
            lock.unlock();
        }

        return this;
    }

    /**
     * Returns the stored list itself, without taking the lock; onBind changes the list through
     * this reference.
     */
    public List<LayerSettings> getLayers() {
        return layers;
    }

    /**
     * Compare two LayerListSettings objects for equality.
     * <p>
     * Compares all settings inclusive the layerList
     *
     * @param o is compared with this.
     * @return true if both LayerListSettings are semantic equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }
        LayerListSettings that = (LayerListSettings) o;

        try {
            lock.lock();
            // Element-by-element comparison of both layer lists, taken under this object's lock.
            return layers.equals(that.layers);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the list's hash into the superclass hash with the usual factor 31, matching
        // equals, which also compares layers.
        result = 31 * result + layers.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get RGBA as float. Red, Green, Blue and Alpha values are from 0.0f to 1.0f at the float array.
     *
     * @return the background color as RGBA float array
     */
    @SuppressWarnings("unused")
    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Get the background color as ARGB color integer, with channel values from 0 to 255.
     *
     * @return the background color as color integer
     */
    @SuppressWarnings("unused")
    public int getBackgroundColorInt() {
        // Each float is scaled to 0 to 255 and rounded, and the RGBA array is reordered into argb
        // arguments; {1, 0.5, 0, 1} becomes argb(255, 255, 128, 0).
        return Color.argb(
                Math.round(backgroundColor[3] * 255),
                Math.round(backgroundColor[0] * 255),
                Math.round(backgroundColor[1] * 255),
                Math.round(backgroundColor[2] * 255)
        );
    }

    @Override
    public boolean isActive() {
        // True as soon as any layer reports active; an empty list gives false.
        for (LayerSettings layerSettings : layers) {
            if (layerSettings.isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A separate list is built so the live layers list is left unchanged while parceling.
        List<LayerSettings> newLayerList = new ArrayList<>(layers.size());
        for (int i = 0; i < layers.size(); i++) {
            LayerSettings setting = layers.get(i);

            // Only static layers that are Settings instances can be wrapped, because the reference
            // stores a Settings class; each other layer is written as it is.
            if (setting.isStatic() && setting instanceof Settings) {
                // replace static settings by a reference to their class
                newLayerList.add(new StaticLayerReferance((Settings) setting));
            } else {
                // settings as is
                newLayerList.add(setting);
            }
        }
        // Write order (layer list, selected layer, color) must match the read order in the Parcel
        // constructor.
        out.writeList(newLayerList);
        out.writeParcelable(selectedLayer, flags);
        out.writeFloatArray(backgroundColor);
    }

    protected LayerListSettings(Parcel in) {
        super(in);
        // readList appends into the field list; any references read here stay unresolved until
        // onBind runs.
        in.readList(layers, LayerSettings.class.getClassLoader());
        selectedLayer = in.readParcelable(LayerSettings.class.getClassLoader());
        backgroundColor = in.createFloatArray();
    }

    @SuppressWarnings("unused")
    public static final Creator<LayerListSettings> CREATOR = new Creator<LayerListSettings>() {
        @Override
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }

        @Override
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };

    //region SubClasses
    public enum Event {
        STATE_REVERTED,
        ADD_LAYER,
        LAYER_LIST,
        REMOVE_LAYER,
        SELECTED_LAYER,
        BACKGROUND_COLOR,
        BRING_TO_FRONT
    }

    /**
     * Interface for the settings of a layer.
     */
    public interface LayerSettings extends Parcelable {
        /**
         * state is selected
         */
        void setSelected(boolean selected);

        /**
         * Returns true if the layer has values that change the image.
         */
        boolean isActive();

        /**
         * Create and get the layer if it is not cached.
         *
         * @param context to create the layer
         */
        LayerI createLayer(Context context);

        /**
         * The editor tool class for this layer; StaticLayerReferance returns null.
         */
        Class<? extends AbstractEditorTool> getEditorToolClass();

        /**
         * Return true if these settings are parceled as a reference to their class.
         */
        boolean isStatic();

        /**
         * Returns the cached layer or null.
         */
        LayerI getLayer();
    }

    /**
     * Parcelable placeholder that stores only the class of a static settings object; resolve asks
     * a holder for its model of that class. Every LayerSettings method is inert: it is never
     * selected or active and has no tool or cached layer.
     */
    public static class StaticLayerReferance implements LayerSettings {
        private Class<? extends Settings> settingsClass;

        StaticLayerReferance(Settings layer) {
            this.settingsClass = layer.getClass();
        }

        public LayerSettings resolve(SettingsHolderInterface holder) {
            // The cast holds for references made in writeToParcel, which wraps only objects that
            // implement LayerSettings.
            return (LayerSettings) holder.getSettingsModel(settingsClass);
        }

        @Override
        public void setSelected(boolean selected) {

        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public LayerI createLayer(Context context) {
            // Each call returns a new do-nothing layer: it has no view, consumes no motion events,
            // is neither interactive nor enabled, and creates no operator.
            return new LayerI() {
                @Override
                public void setLayerContainerCallback(LayerView layerContainerCallback) {

                }

                @Override
                public void setImageRect(Rect rect) {

                }

                @Override
                public View asView(Context context) {
                    return null;
                }

                @Override
                public boolean handleMotionEvent(TransformedMotionEvent motionEvent) {
                    return false;
                }

                @Override
                public void handleMotionEventEnd(TransformedMotionEvent motionEvent) {

                }

                @Override
                public boolean isInteractive() {
                    return false;
                }

                @Override
                public void setTransformation(Transformation transformation) {

                }

                @Override
                public void onSourceAnswer(SourceRequestAnswerI answer) {

                }

                @Override
                public boolean isEnabled2() {
                    return false;
                }

                @Override
                public Operator createOperator(StateHandler stateHandler) {
                    return null;
                }
            };
        }

        @Override
        public Class<? extends AbstractEditorTool> getEditorToolClass() {
            return null;
        }

        @Override
        public boolean isStatic() {
            // False, so writeToParcel keeps a reference as it is instead of wrapping it a second
            // time.
            return false;
        }

        @Override
        public LayerI getLayer() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Class object is Serializable; the Parcel constructor reads it back with
            // readSerializable.
            dest.writeSerializable(settingsClass);
        }

        protected StaticLayerReferance(Parcel in) {
            settingsClass = (Class<? extends Settings>) in.readSerializable();
        }

        @SuppressWarnings("unused")
        public static final Creator<StaticLayerReferance> CREATOR = new Creator<StaticLayerReferance>() {
            @Override
            public StaticLayerReferance createFromParcel(Parcel in) {
                return new StaticLayerReferance(in);
            }

            @Override
            public StaticLayerReferance[] newArray(int size) {
                return new StaticLayerReferance[size];
            }
        };
    }
    //endregion

}
