/*
 * An editor asset that pairs an id with a thumbnail ImageSource and a JSON path string. Parceling
 * appends the thumbnail and then the path after AbstractAsset's data, and the Parcel constructor
 * reads them back in that order.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.AbstractAsset;

public class TemplateAsset extends AbstractAsset {
    private ImageSource mThumb;
    private String mJsonPath;
    public TemplateAsset(String id, ImageSource thumb, String json) {
        super(id);
        setThumb(thumb);
        setJsonPath(json);
    }

    public TemplateAsset(Parcel in) {
        super(in);
        // The ImageSource class loader is needed to rebuild the nested Parcelable; this read order
        // must match writeToParcel.
        setThumb((ImageSource)in.readParcelable(ImageSource.class.getClassLoader()));
        setJsonPath(in.readString());
    }

    @Override
    public Class<? extends AbstractAsset> getConfigType() {
        // Reports its own class as the config type.
        return TemplateAsset.class;
    }

    public ImageSource getThumb() {
        return mThumb;
    }

    public static final Parcelable.Creator<TemplateAsset> CREATOR = new Parcelable.Creator<TemplateAsset>() {
        @Override
        public TemplateAsset createFromParcel(Parcel source) {
            return new TemplateAsset(source);
        }

        @Override
        public TemplateAsset[] newArray(int size) {
            return new TemplateAsset[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The thumbnail goes first and the path second, the order the Parcel constructor reads
        // them.
        dest.writeParcelable(getThumb(), flags);
        dest.writeString(getJsonPath());
    }

    public void setThumb(ImageSource thumb) {
        mThumb = thumb;
    }

    public String getJsonPath() {
        return mJsonPath;
    }

    public void setJsonPath(String jsonPath) {
        mJsonPath = jsonPath;
    }
}
