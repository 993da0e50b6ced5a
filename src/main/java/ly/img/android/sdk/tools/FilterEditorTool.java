/*
 * Exposes filter editing for the image: the base class builds the panel view, after which the tool
 * keeps the FilterSettings model from the state handler and routes every filter and intensity
 * getter and setter through it. Each setter changes the model first and then invalidates the
 * preview, so the preview shows the new value. createView must run before any accessor, because
 * filterSettings stays null until then.
 */
package ly.img.android.sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.Feature;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.FilterSettings;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.ui.panels.FilterToolPanel;

/**
 * Representation of the filter tool
 */
public class FilterEditorTool extends AbstractEditorTool {

    /**
     * Null until createView assigns it, and never written to the parcel, so a tool restored from a
     * parcel must create its view again before use.
     */
    protected FilterSettings filterSettings;

    public FilterEditorTool(int iNameId, int iIcon) {
        super(iNameId, iIcon, FilterToolPanel.class);
    }

    @Override
    public View createView(ViewGroup viewGroup, StateHandler stateHandler) {
        View view = super.createView(viewGroup, stateHandler);
        // Fetched only after the base view is created, because every accessor below depends on
        // this assignment.
        filterSettings = getStateHandler().getStateModel(FilterSettings.class);
        return view;
    }


    /**
     * Sets the filter and invalidates the preview.
     *
     * @param filter the filter to apply
     */
    public void setFilter(ImageFilterInterface filter) {
        filterSettings.setFilter(filter);
        // Invalidated after the setter so the preview is drawn with the new filter, not the
        // previous one.
        filterSettings.invalidatePreview();
    }


    public ImageFilterInterface getFilter() {
        return filterSettings.getFilter();
    }

    public void setIntensity(float intensity) {
        filterSettings.setIntensity(intensity);
        filterSettings.invalidatePreview();
    }

    public float getIntensity() {
        return filterSettings.getIntensity();
    }

    @Override
    public final Feature getFeature() {
        return Feature.FILTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getRequiredSettings() {
        return new Class[]{
                FilterSettings.class
        };
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing filter-specific is written, since the filter and intensity are read from the
        // state handler's model.
        super.writeToParcel(dest, flags);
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

    public static final Parcelable.Creator<FilterEditorTool> CREATOR = new Parcelable.Creator<FilterEditorTool>() {
        @Override
        public FilterEditorTool createFromParcel(Parcel source) {
            return new FilterEditorTool(source);
        }

        @Override
        public FilterEditorTool[] newArray(int size) {
            return new FilterEditorTool[size];
        }
    };


    protected FilterEditorTool(Parcel in) {
        super(in);
    }
}
