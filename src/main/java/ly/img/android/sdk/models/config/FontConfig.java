/*
 * A selectable font entry that loads its typeface from an asset path, or from a file when no asset
 * path is set. It implements the config interface directly instead of extending AbstractConfig, so
 * it keeps its own name, identifier and enabled flag. Equality and hash use only the identifier.
 * Both public constructors set file to null; only the Parcel constructor can give it a value.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.File;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.models.config.interfaces.FontConfigInterface;
import ly.img.android.sdk.utils.TypefaceLoader;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.FontViewHolder;

public class FontConfig implements FontConfigInterface {
    private final String assetPath;
    private final File file;
    private String identifier;
    private final String name;
    protected boolean enabled;

    public static String defaultName;

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Passes null config and thumbnail to the base; the font config travels in its own field.
     */
    public static class FontBindData extends AbstractConfig.BindData {
        public final FontConfig fontConfig;

        public FontBindData(FontConfig fontConfig) {
            super(null, null);
            this.fontConfig = fontConfig;
        }
    }


    public FontConfig(String identifier, String name, String assetPath) {
        this.identifier = identifier;
        this.name = name;
        this.file = null;
        this.assetPath = assetPath;
    }

    public FontConfig(String identifier, int nameRes, String assetPath) {
        this.identifier = identifier;
        this.name = PESDK.getAppResource().getString(nameRes);
        this.file = null;
        this.assetPath = assetPath;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Typeface getTypeface() {
        // A non-null asset path takes precedence; otherwise the file is loaded.
        return assetPath != null ? TypefaceLoader.fromAssetPath(assetPath) : TypefaceLoader.fromFile(file);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Object getThumbnailBindData() {
        // Thumbnail bind data is always null here, since createDefaultBindData returns null.
        return createDefaultBindData();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getEmptyBindData() {
        // Empty bind data, unlike the thumbnail bind data, carries this config.
        return createBindData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_font;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.imgly_list_item_font_big;
    }

    public FontBindData createDefaultBindData() {
        return null;
    }

    public FontBindData createBindData() {
        return new FontBindData(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontConfig that = (FontConfig) o;

        // Entries with the same identifier are equal whatever their names or fonts, and two null
        // identifiers are equal.
        return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;

    }

    @Override
    public int hashCode() {
        return identifier != null ? identifier.hashCode() : 0;
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<FontBindData> createViewHolder(View view, boolean preview) {
        // The preview flag is handed through to the font view holder.
        return new FontViewHolder(view, preview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order assetPath, file, name, identifier, enabled must match the Parcel constructor;
        // the File goes in as Serializable.
        dest.writeString(this.assetPath);
        dest.writeSerializable(this.file);
        dest.writeString(this.name);
        dest.writeString(this.identifier);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    protected FontConfig(Parcel in) {
        this.assetPath = in.readString();
        this.file = (File) in.readSerializable();
        this.name = in.readString();
        this.identifier = in.readString();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Parcelable factory that rebuilds fonts through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FontConfig> CREATOR = new Parcelable.Creator<FontConfig>() {
        @Override
        public FontConfig createFromParcel(Parcel source) {
            return new FontConfig(source);
        }

        @Override
        public FontConfig[] newArray(int size) {
            return new FontConfig[size];
        }
    };
}
