package ly.img.android.sdk.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.Feature;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.ui.panels.FocusToolPanel;

/**
 * Representation of the focus tool
 */
public class FocusEditorTool extends AbstractEditorTool {

    /**
     * Stays null until createView; the intensity and mode accessors require a created view.
     */
    private FocusSettings focusSettings = null;

    /**
     * The Constructor to create a focus tool
     *
     * @param iNameId The resource ID of the localized {@link String} for this tool
     * @param iIcon   The resource ID of the icon for this tool
     */
    public FocusEditorTool(int iNameId, int iIcon) {
        super(iNameId, iIcon, FocusToolPanel.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getToolType() {
        return 1;
    }

    /** @exclude */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Creator to parcel this object*/
    public static final Parcelable.Creator<FocusEditorTool> CREATOR = new Parcelable.Creator<FocusEditorTool>() {
        @Override
        public FocusEditorTool createFromParcel(Parcel source) {
            return new FocusEditorTool(source);
        }

        @Override
        public FocusEditorTool[] newArray(int size) {
            return new FocusEditorTool[size];
        }
    };

    /**
     * The Constructor to create the FocusEditorTool object by a parcel
     *
     * @param in Parcel of the old FocusEditorTool object
     */
    protected FocusEditorTool(Parcel in) {
        // Reads only the base data that writeToParcel writes; focusSettings is not parceled and is
        // fetched again in createView.
        super(in);
    }


    /**
     * Sets the intensity of the current selected mode
     *
     * @see #setMode(MODE)
     * @param intensity The intensity
     */
    public void setIntensity(float intensity) {
        // The new intensity is stored before the preview is marked dirty, so the next render uses
        // it.
        focusSettings.setIntensity(intensity);
        focusSettings.markPreviewDirty();
    }

    public float getIntensity() {
        return focusSettings.getIntensity();
    }


    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Settings>[] getRequiredSettings() {
        return new Class[]{FocusSettings.class};
    }

    @Override
    public final Feature getFeature() {
        return Feature.FOCUS;
    }

    public MODE getMode() {
        return focusSettings.getMode();
    }

    /**
     * Sets the mode of the focus tool
     * <p>
     * Possible value:<br>
     * {@link MODE#NO_FOCUS}, {@link MODE#RADIAL}, {@link MODE#LINEAR}
     *
     * @param mode mode of the {@link MODE}
     */
    public void setMode(MODE mode) {
        // Stored first and then marked dirty, like intensity changes, so the preview picks up the
        // new mode.
        focusSettings.setMode(mode);
        focusSettings.markPreviewDirty();
    }

    @Override
    public View createView(ViewGroup viewGroup, StateHandler stateHandler) {
        View view = super.createView(viewGroup, stateHandler);

        // Resolved after super.createView, through the tool's own state handler.
        focusSettings = getStateHandler().getStateModel(FocusSettings.class);

        return view;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
    }

    /** @exclude */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Values stored in FocusSettings through setMode; getMode returns one of them.
     */
    public enum MODE {
        NO_FOCUS,
        RADIAL,
        LINEAR,
    }
}
