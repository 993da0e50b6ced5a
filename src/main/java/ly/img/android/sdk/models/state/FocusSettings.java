/*
 * Holds a focus area as fractions of the image (center, radius, gradient radius) plus rotation,
 * intensity and a mode, and dispatches an Event from each setter so listeners can react. The
 * radius getters clamp the stored values, so the gradient radius never falls below the inner
 * radius. ScaleContext is bound to one image Rect and converts these fractions to pixels and back,
 * writing through the outer setters. Fields go into a Parcel and come back out in one fixed order,
 * and only while the focus feature is enabled.
 */
package ly.img.android.sdk.models.state;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.Feature;
import ly.img.android.PESDK;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.tools.FocusEditorTool;

/**
 * This setting-class stores and changes the state of the focus tool.<br/>
 * You be able to add a listener to monitor the changes on {@link FocusSettings.Event}
 */
public class FocusSettings extends Settings<FocusSettings.Event> {

    /**
     * Centers are fractions of the image width and height, and radii are fractions of the shorter
     * image side, as the ScaleContext conversions show.
     */
    @RevertibleField private FocusEditorTool.MODE mode;
    @RevertibleField private double centerX = 0.5f;
    @RevertibleField private double centerY = 0.5f;
    @RevertibleField private float rotation = 0f;
    @RevertibleField private double radius = 0.25f;
    @RevertibleField private double gradientRadius = 0.5f;
    @RevertibleField private float intensity = 0.5f;

    public FocusSettings() {
        super(Event.class);
        mode = FocusEditorTool.MODE.NO_FOCUS;
    }

    protected FocusSettings(Parcel p) {
        super(p);
        // The read order must match writeToParcel exactly; both sides check the same feature flag,
        // so when it is off nothing was written and the mode falls back to NO_FOCUS.
        if (PESDK.hasFeature(Feature.FOCUS)) {
            rotation = p.readFloat();
            centerX = p.readDouble();
            centerY = p.readDouble();
            radius = p.readDouble();
            gradientRadius = p.readDouble();
            intensity = p.readFloat();
            int m = p.readInt();
            // -1 encodes a null mode; any other value is an enum ordinal, so reordering the MODE
            // constants changes what a stored parcel restores to.
            mode = m == -1 ? null : FocusEditorTool.MODE.values()[m];
        } else {
            mode = FocusEditorTool.MODE.NO_FOCUS;
        }
    }

    public void markPreviewDirty() {
        // Dispatches PREVIEW_DIRTY without changing any field, so listeners redraw with the
        // current values.
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    public float getIntensity() {
        return intensity;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public float getRotation() {
        return rotation;
    }

    public double getRadius() {
        // Clamps the raw radius to the range 0.01 to 1.5; a stored 0 returns 0.01 and a stored 2
        // returns 1.5.
        return Math.min(Math.max(radius, 0.01), 1.5f);
    }

    public double getGradientRadius() {
        // Never smaller than the clamped radius and never above 2.5; with radius 0.25 and
        // gradientRadius 0.1 this returns 0.25.
        return Math.min(Math.max(gradientRadius, getRadius()), 2.5f);
    }

    public double getIntensityRadius() {
        // The lower bound grows with intensity: radius 0.25, intensity 0.5 and gradientRadius 0.2
        // give max(0.2, 0.275) = 0.275.
        return Math.min(Math.max(gradientRadius, getRadius() + intensity / 20), 2.5f);
    }

    public FocusSettings setFocusArea(double centerX, double centerY, float rotation, double radius, double gradientRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.rotation = rotation;
        this.radius = radius;
        // Keeps the caller's gradient-to-radius ratio but applies it to the clamped radius; radius
        // 2.0 with gradient 4.0 stores 1.5 * 2 = 3.0, which the getter then caps at 2.5.
        this.gradientRadius = getRadius() * (gradientRadius / radius);
        dispatchEvent(Event.POSITION);
        return this;
    }

    public void setGradientRadius(double gradientRadius) {
        this.gradientRadius = gradientRadius;
        dispatchEvent(Event.GRADIENT_RADIUS);
    }

    /**
     * This creates a {@link ScaleContext} for the settings. This context should be used by
     * {@link FocusEditorTool} to translate the Position width pixel coordinates.
     * @param rect The Rect of the current image
     * @return the ScaleContext
     */
    public ScaleContext createScaleContext(Rect rect) {
        return new ScaleContext(rect);
    }

    /**
     * This is the ScaleContext. See {@link #createScaleContext(Rect)}
     */
    public class ScaleContext {
        /**
         * Held by reference, so changes to this Rect after construction show up in every later
         * conversion.
         */
        private final Rect rect;

        public ScaleContext(Rect rect) {
            this.rect = rect;
        }

        public float getCenterX() {
            // The cast binds only to centerX; centerX 0.5 in a Rect with left 100 and width 400
            // gives 0.5 * 400 + 100 = 300.
            return (float) centerX * rect.width() + rect.left;
        }

        public float getCenterY() {
            return (float) centerY * rect.height() + rect.top;
        }

        public float getRadius() {
            // Radii scale by the shorter side, so a 400 x 300 image with radius 0.25 gives 75
            // pixels.
            return (float) FocusSettings.this.getRadius() * Math.min(rect.width(), rect.height());
        }

        public float getIntensityRadius() {
            return (float) FocusSettings.this.getIntensityRadius() * Math.min(rect.width(), rect.height());
        }

        public float getGradientRadius() {
            return (float) FocusSettings.this.getGradientRadius() * Math.min(rect.width(), rect.height());
        }

        public void setFocusAreaPixels(float centerX, float centerY, float rotation, float radius) {
            // Reverses getCenterX: 300 px in a Rect with left 100 and width 400 gives 0.5.
            double rCenterX = (double) (centerX - rect.left) / rect.width();
            double rCenterY = (double) (centerY - rect.top) / rect.height();

            // Reads the current gradient-to-radius ratio before the update, so moving or resizing
            // the area keeps the gradient proportional.
            double gradientFactor = getGradientRadius() / getRadius();
            double rRadius = radius / Math.min(rect.width(), rect.height());
            FocusSettings.this.setFocusArea(rCenterX, rCenterY, rotation, rRadius, rRadius * gradientFactor);
        }

        public void setGradientRadiusPixels(float radius) {
            // 150 px on a 400 x 300 image stores 0.5; the raw value is stored and only the getters
            // clamp it.
            double rRadius = radius / Math.min(rect.width(), rect.height());
            FocusSettings.this.setGradientRadius(rRadius);
        }

        public float getRotation() {
            return FocusSettings.this.getRotation();
        }
    }

    public FocusSettings setIntensity(float intensity) {
        this.intensity = intensity;
        dispatchEvent(Event.INTENSITY);
        return this;
    }

    public FocusEditorTool.MODE getMode() {
        return mode;
    }

    public FocusSettings setMode(FocusEditorTool.MODE mode) {
        this.mode = mode;
        dispatchEvent(Event.MODE);
        return this;
    }

    /**
     * Triggered events in {@link FocusSettings}
     */
    public enum Event {
        /**
         * Triggered, reverting a saved state
         */
        STATE_REVERTED,
        /**
         * Triggered, on mode changes
         */
        MODE,
        /**
         * Triggered, on position changes
         */
        POSITION,
        /**
         * Triggered, on gradient radius changes
         */
        GRADIENT_RADIUS,
        /**
         * Triggered, on intensity changes
         */
        INTENSITY,
        /**
         * Triggered, if the preview is marked dirty
         */
        PREVIEW_DIRTY;
    }

    /**
     * Internal usage.<br/>
     * This implementation is needed by Android Parcelable class. Does define how to create a serialised copy
     * of this class and how to restore it.
     */
    public final static Creator<FocusSettings> CREATOR = new Parcelable.Creator<FocusSettings>() {
        @Override
        public FocusSettings[] newArray(int size) {
            return new FocusSettings[size];
        }

        @Override
        public FocusSettings createFromParcel(Parcel p) {
            return new FocusSettings(p);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        if (PESDK.hasFeature(Feature.FOCUS)) {
            out.writeFloat(rotation);
            out.writeDouble(centerX);
            out.writeDouble(centerY);
            out.writeDouble(radius);
            out.writeDouble(gradientRadius);
            out.writeFloat(intensity);
            // Writes in the same order the Parcel constructor reads.
            out.writeInt(mode == null ? -1 : mode.ordinal());
        }
    }

    @Override
    public boolean isActive() {
        // A null mode restored from a parcel also counts as active.
        return mode != FocusEditorTool.MODE.NO_FOCUS;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
