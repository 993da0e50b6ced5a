package ly.img.android.sdk.models.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * Settings for the selected image filter and its intensity. Both fields are revertible and are
 * parcelled in the order filter, intensity.
 */
public class FilterSettings extends Settings<FilterSettings.Event> {

    public static final Parcelable.Creator<FilterSettings> CREATOR = new Parcelable.Creator<FilterSettings>() {
        public FilterSettings createFromParcel(Parcel in) {
            return new FilterSettings(in);
        }

        public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
        }
    };

    @RevertibleField
    private ImageFilterInterface filter = null;

    @RevertibleField
    private float intensity = 1f;

    public FilterSettings() {
        super(Event.class);
    }

    protected FilterSettings(Parcel in) {
        super(in);
        filter = in.readParcelable(ImageFilterInterface.class.getClassLoader());
        intensity = in.readFloat();
    }

    /**
     * Sets the default filter when no filter is set yet.
     */
    @Override
    protected void onHandlerAttached(StateHandler stateHandler) {
        super.onHandlerAttached(stateHandler);
        // A parcel without a filter, or a fresh instance, gets a no-op filter so that getFilter is
        // non-null after attaching.
        if (filter == null) {
            filter = new NoneImageFilter();
        }

        // The initial state is saved after the default is filled in, so reverting returns to the
        // NoneImageFilter rather than to null.
        saveInitState();
    }


    /**
     * Use this when the preview needs to be invalidated. This calls <code>PREVIEW_DIRTY</code>
     */
    public void invalidatePreview() {
        dispatchEvent(Event.PREVIEW_DIRTY);
    }

    /**
     * Returns the current ImageFilter object
     */
    public ImageFilterInterface getFilter() {
        return filter;
    }

    /**
     * Sets the new filter and sends the <code>FILTER</code>-event.
     *
     * @param filter the new filter instance to set
     */
    public void setFilter(ImageFilterInterface filter) {
        this.filter = filter;
        dispatchEvent(Event.FILTER);
    }


    /**
     * @return the filter intensity between 0 and 1
     */
    public float getIntensity() {
        return intensity;
    }


    /**
     * @param percentageFloat the filter intensity, clamped to 0..1
     */
    public void setIntensity(float percentageFloat) {
        // Written so that NaN fails "> 0" and becomes 0. Values at or above 1 become 1, and
        // everything else stays unchanged.
        if (percentageFloat > 0) {
            if (!(percentageFloat < 1)) {
                percentageFloat = 1;
            }
        } else {
            percentageFloat = 0;
        }
        this.intensity = percentageFloat;
        dispatchEvent(Event.INTENSITY);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(filter, flags);
        dest.writeFloat(intensity);
    }

    @Override
    public boolean hasFilter() {
        // The placeholder NoneImageFilter counts as having no filter.
        return filter != null && !(filter instanceof NoneImageFilter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * <b>FILTER</b> -> An new filter has be set to to the state<br>
     * <b>INTENSITY</b> -> The intensity value of the state was changed<br>
     * <b>STATE_REVERTED</b> -> The settings has been reverted<br>
     * <b>PREVIEW_DIRTY</b> -> The preview needs to be invalidated
     */
    public enum Event {
        /**
         * The settings has been reverted
         */
        STATE_REVERTED,
        /**
         * An new filter has be set to to the state
         */
        FILTER,
        /**
         * The intensity value of the state was changed
         */
        INTENSITY,
        /**
         * The preview needs to be invalidated
         */
        PREVIEW_DIRTY
    }

}
