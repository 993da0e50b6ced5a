/*
 * A final width and height with an optional Bitmap.Config. It can serve as a hash key through
 * equals and hashCode and travels between components as a Parcelable. UNDEFINED uses -1 for both
 * sides and is what hasUnknownSide compares against, while ZERO supplies the 0 checked by
 * isInvalid.
 */
package ly.img.android.sdk.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class ImageSize implements Parcelable {
  public static final ImageSize ZERO = new ImageSize(0, 0);
  public static final ImageSize UNDEFINED = new ImageSize();

  public final int width;
  public final int height;
  /**
   * Stays null for the no-arg constructor, and it is part of equality, so that size does not
   * equal an equal-sized ARGB_8888 size.
   */
  public Bitmap.Config config;

  public ImageSize() {
    this.width = -1;
    this.height = -1;
  }

  public ImageSize(int width, int height) {
    this.width = width;
    this.height = height;
    this.config = Bitmap.Config.ARGB_8888;
  }

  public ImageSize(int width, int height, Bitmap.Config config) {
    this.width = width;
    this.height = height;
    this.config = config;
  }

  /**
   * Reads index 0 as width and index 1 as height; a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public ImageSize(int[] widthXheight) {
    this.width = widthXheight[0];
    this.height = widthXheight[1];
    this.config = Bitmap.Config.ARGB_8888;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ImageSize imageSize = (ImageSize) o;

    if (width != imageSize.width) return false;
    if (height != imageSize.height) return false;
    return config == imageSize.config;

  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals; a null config adds 0.
    int result = width;
    result = 31 * result + height;
    result = 31 * result + (config != null ? config.hashCode() : 0);
    return result;
  }

  public boolean hasUnknownSide() {
    // True when either side is -1.
    return this.width == ImageSize.UNDEFINED.width || this.height == ImageSize.UNDEFINED.height;
  }

  public boolean isInvalid() {
    // Invalid if either side is unknown or zero: 100x0 and -1x50 are invalid, while 100x50 is not.
    return hasUnknownSide() ||
        (this.width == ImageSize.ZERO.width || this.height == ImageSize.ZERO.height);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Width, height and config are written; a null config comes back null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeString(this.config != null ? this.config.name() : null);
  }

  protected ImageSize(Parcel in) {
    this.width = in.readInt();
    this.height = in.readInt();
    String configName = in.readString();
    // Bitmap.Config.valueOf throws IllegalArgumentException for a name that matches no Config
    // constant.
    this.config = configName != null ? Bitmap.Config.valueOf(configName) : null;
  }

  public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
    @Override
    public ImageSize createFromParcel(Parcel source) {
      return new ImageSize(source);
    }

    @Override
    public ImageSize[] newArray(int size) {
      return new ImageSize[size];
    }
  };

  @Override
  public String toString() {
    return "ImageSize{" +
            "width=" + width +
            ", height=" + height +
            ", config=" + config +
            '}';
  }
}
