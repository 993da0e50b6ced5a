/*
 * Base for selectable list entries that pair a display name, an optional image source, an
 * identifier and an enabled flag. Names can come from string resources through the app resources
 * held by PESDK. Images come from a resource id or an ImageSource. Bind data given to view holders
 * wraps the config and an optional thumbnail. State goes to and from a Parcel in a fixed order
 * that subclasses extend by appending their own fields.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;

import ly.img.android.PESDK;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.DataSourceInterface;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.DefaultViewHolder;

public abstract class AbstractConfig implements DataSourceInterface {
    private final String name;
    protected boolean enabled = false;
    protected String identifier = null;
    private ImageSource imageSource;

    /**
     * Pairs a config with a thumbnail bitmap; the thumbnail is null for empty bind data and for
     * resource-backed images.
     */
    public static class BindData {
        public final AbstractConfig config;
        public final Bitmap thumbnail;

        public BindData(AbstractConfig config, Bitmap thumbnail) {
            this.config = config;
            this.thumbnail = thumbnail;
        }
    }

    @Override
    public Object getThumbnailBindData() {
        return createThumbnailBindData();
    }

    @Override
    public Object getEmptyBindData() {
        return createEmptyBindData();
    }

    protected AbstractConfig(String name, ImageSource imageSource) {
        this.name = name;
        this.imageSource = imageSource;
    }

    /**
     * Builds the image source from the resource id right away.
     */
    protected AbstractConfig(String name, int imageRes) {
        this.name = name;
        imageSource = ImageSource.create(imageRes);
    }

    protected AbstractConfig(String name) {
        this(name, (ImageSource) null);
    }

    protected AbstractConfig(int nameRes, ImageSource imageSource) {
        this(PESDK.getAppResource().getString(nameRes), imageSource);
    }

    protected AbstractConfig(int nameRes, int imageRes) {
        this(PESDK.getAppResource().getString(nameRes), imageRes);
    }

    protected AbstractConfig(int nameRes) {
        this(PESDK.getAppResource().getString(nameRes), (ImageSource) null);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public BindData createEmptyBindData() {
        return new BindData(this, null);
    }

    public BindData createThumbnailBindData() {
        // Only sources without a resource id are decoded here; resource-backed images get a null
        // thumbnail.
        return new BindData(this, hasImageResource() ? null : getThumbnail());
    }

    public ImageSource getImageSource() {
        // Fills in a source lazily from getImageResourceId. That method returns -1 whenever
        // imageSource is null, so the created source wraps -1 unless a subclass overrides the id.
        if (imageSource == null) {
            imageSource = ImageSource.create(getImageResourceId());
        }
        return imageSource;
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View view, boolean preview) {
        return new DefaultViewHolder(view);
    }

    public int getImageResourceId() {
        // -1 means no image source.
        return imageSource != null ? imageSource.getResourceId() : -1;
    }

    public boolean hasImageResource() {
        return imageSource != null && imageSource.hasResourceId();
    }

    public Bitmap getThumbnail() {
        return getThumbnailOfSize(-1);
    }

    public Bitmap getThumbnailOfSize(int maxSize) {
        return loadBitmap(maxSize);
    }

    /**
     * One size bounds both width and height; getThumbnail passes -1, and a null source yields a
     * null bitmap.
     */
    private Bitmap loadBitmap(int size) {
        return imageSource != null ? imageSource.getBitmap(size, size, false) : null;
    }

    @Override
    public int getBigLayoutId() {
        return 0;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order identifier, name, imageSource, enabled must match the Parcel constructor;
        // subclasses append after this.
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeParcelable(this.imageSource, flags);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so subclasses call this before
     * reading their own.
     */
    protected AbstractConfig(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.imageSource = in.readParcelable(ImageSource.class.getClassLoader());
        this.enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
