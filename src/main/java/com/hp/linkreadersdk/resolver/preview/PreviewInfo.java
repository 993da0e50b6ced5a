/*
 * Immutable preview data for a link (image URL, description, MIME type and page URL) that crosses
 * Android component boundaries as a Parcelable. Parceling goes through Gson: writeToParcel writes
 * the whole object as one JSON string and the Parcel constructor reads it back, so both sides must
 * keep writing and reading exactly one string.
 */
package com.hp.linkreadersdk.resolver.preview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class PreviewInfo implements Parcelable {
    private final String imageUrl;
    private final String description;
    private final String mimeType;
    private final String url;

    public PreviewInfo(String imageUrl, String description, String mimeType, String url) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            this.imageUrl = null;
        } else if (imageUrl.startsWith("//")) {
            this.imageUrl = "http:" + imageUrl;
        } else {
            this.imageUrl = imageUrl;
        }
        this.description = description;
        this.mimeType = mimeType;
        this.url = url;
    }

    public PreviewInfo(Parcel in) {
        // Gson fills fields directly without calling this class's constructors, so the copied
        // imageUrl is taken as serialized rather than normalized again.
        PreviewInfo previewInfo = fromJson(in.readString());
        this.imageUrl = previewInfo.getImageUrl();
        this.description = previewInfo.getDescription();
        this.mimeType = previewInfo.getMimeType();
        this.url = previewInfo.getUrl();
    }

    /**
     * With no page description available, the URL doubles as the description, and there is no
     * image.
     */
    public static PreviewInfo fromUrlAndMimeType(String url, String mimeType) {
        return new PreviewInfo(null, url, mimeType, url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasImage() {
        // Both null and empty mean no image, although the constructor already turns empty into
        // null.
        return !TextUtils.isEmpty(imageUrl);
    }

    public String toJson() {
        // Gson skips static fields by default, so only the four instance fields are written.
        return new Gson().toJson(this);
    }

    public static PreviewInfo fromJson(String previewInfoJson) {
        return new Gson().fromJson(previewInfoJson, PreviewInfo.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(toJson());
    }

    public static final Parcelable.Creator<PreviewInfo> CREATOR = new Parcelable.Creator<PreviewInfo>() {
        @Override
        public PreviewInfo createFromParcel(Parcel in) {
            return new PreviewInfo(in);
        }

        @Override
        public PreviewInfo[] newArray(int size) {
            return new PreviewInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Fields are compared pairwise, with two nulls counting as equal; hashCode uses the same
        // four fields, so equal objects hash alike.
        if (this == o) return true;

        PreviewInfo that = (PreviewInfo) o;

        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
            return false;
        if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "" + imageUrl + " \n" + description + "\n" + mimeType + "\n" + url;
    }
}
