package ly.img.android.sdk.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.models.config.AbstractConfig;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.ImageFilterViewHolder;

/**
 * An abstract base class for all image filters.
 * <p>
 * The main functionality of the {@link ImageFilter} class is the
 * single method to process data {@link ImageFilter#applyFilter(Bitmap, boolean)}.
 * It processes data from a bitmap and returns the filtered result.
 * <p>
 */
public abstract class ImageFilter extends AbstractConfig implements ImageFilterInterface {
    /**
     * Apply the filter to the given bitmap and return the applied filtered result-bitmap.
     *
     * @param bitmap    an bitmap witch should be processed.
     * @return a filter applied result-bitmap
     */
    public Bitmap applyFilter(Bitmap bitmap, boolean fastPreview) {
        // Intensity 1 means the filter is shown at full strength.
        return applyFilterWithIntensity(bitmap, 1, fastPreview);
    }

    @Override
    public Bitmap applyFilterWithIntensity(Bitmap bitmap, float intensity, boolean fastPreview) {
        // The base filter changes nothing and returns the same bitmap it was given.
        return bitmap;
    }

    /**
     * Return TRUE if the filter support intensity
     *
     * @return TRUE if the filter support intensity
     */
    @Override
    public boolean isIntensityFilter() {
        // Subclasses opt into intensity support only by implementing the marker interface below.
        return this instanceof FilterConfigIntensity;
    }

    @Override
    public boolean hasImageResource() {
        return false;
    }

    @Override
    public boolean isAdjustable() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.imgly_list_item_filter;
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View rootView, boolean isNone) {
        return new ImageFilterViewHolder(rootView);
    }

    @Override
    public Bitmap getThumbnailOfSize(int size) {
        // The size argument is ignored here. Every filter gets the same full preview bitmap, and
        // subclasses must copy it before drawing into it.
        Resources resources = PESDK.getAppResource();
        Bitmap previewBitmap = EditorLoadSettings.getPreviewBitmap();

        if (previewBitmap == null) {
            // Load the default resource as a preview
            previewBitmap = BitmapFactoryUtils.decodeResource(resources, R.drawable.imgly_filter_preview_photo);
        }
        // This throws only when neither the editor preview nor the bundled fallback drawable can
        // be decoded.
        if (previewBitmap == null) {
            throw new RuntimeException("Cant load preview image and can't load image preview fallback");
        }
        return previewBitmap;
    }

    @Override
    public void prepare() {
    }

    public void release() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    /**
     * call superclass constructor
     */
    protected ImageFilter(Parcel in) {
        super(in);
    }

    /**
     * call superclass constructor
     * <p>
     *
     * @param previewDrawableId the drawable resource ID of the UI visual representation of this filter
     */
    public ImageFilter(String identifier, int nameStringResId, int previewDrawableId) {
        // The identifier is not passed on. Subclasses that need it have to store it themselves.
        super(nameStringResId, previewDrawableId);
    }

    /**
     * Marker Interface to specify filter with support of intensity argument.
     * <p>
     * Use {@link #applyFilterWithIntensity(Bitmap, float, boolean)}
     */
    public interface FilterConfigIntensity {
    }
}
