// Stand-in for the img.ly SDK's ImageSource (not served by any registry): an image given by a resource id, a file or a
// Uri (file:, content:, android.resource:, data: base64), decoded with BitmapFactory or the resource's Drawable.
package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.backend.model.ImageSize;

public class ImageSource implements Parcelable {
    private final int resourceId;
    private final Uri uri;
    private ImageSize size;

    protected ImageSource(int resourceId, Uri uri) {
        this.resourceId = resourceId;
        this.uri = uri;
    }

    public static ImageSource create(int resourceId) {
        return new ImageSource(resourceId, null);
    }

    public static ImageSource create(File file) {
        return new ImageSource(0, Uri.fromFile(file));
    }

    public static ImageSource create(Uri uri) {
        return new ImageSource(0, uri);
    }

    public static ImageSource createFromBase64String(String base64) {
        return new ImageSource(0, Uri.parse("data:image/png;base64," + base64));
    }

    public Uri getUri() {
        if (uri == null && resourceId != 0) {
            return Decoder.resourceToUri(IMGLY.getAppContext().getResources(), resourceId);
        }
        return uri;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getVariantCount() {
        return 1;
    }

    public ImageSource getVariant(int index) {
        return this;
    }

    /** Photos are stored upright by the app, so there is no EXIF rotation to undo. */
    public void fixExifRotation() {
    }

    public void logErrorIfScaledResource() {
    }

    public boolean isSupportedFormat() {
        return getImageFormat() != ImageFileFormat.UNSUPPORTED;
    }

    public ImageFileFormat getImageFormat() {
        if (resourceId != 0) {
            return ImageFileFormat.PNG;
        }
        byte[] head = new byte[12];
        try (InputStream in = open()) {
            int n = in.read(head);
            if (n < 4) {
                return ImageFileFormat.UNSUPPORTED;
            }
        } catch (IOException e) {
            return ImageFileFormat.UNSUPPORTED;
        }
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) return ImageFileFormat.JPEG;
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return ImageFileFormat.PNG;
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') return ImageFileFormat.GIF;
        if (head[0] == 'B' && head[1] == 'M') return ImageFileFormat.BMP;
        if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F') return ImageFileFormat.WEBP;
        return ImageFileFormat.UNSUPPORTED;
    }

    /** The image as base64 (PNG), as the serializer embeds temporary stickers. */
    public String getAsBase64() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private InputStream open() throws IOException {
        Context context = IMGLY.getAppContext();
        Uri source = getUri();
        if (source == null) {
            throw new IOException("no source");
        }
        if ("data".equals(source.getScheme())) {
            String data = source.toString();
            return new java.io.ByteArrayInputStream(Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT));
        }
        if ("file".equals(source.getScheme())) {
            return new java.io.FileInputStream(source.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        return in;
    }

    public synchronized ImageSize getSize() {
        if (size == null) {
            if (resourceId != 0) {
                Bitmap bitmap = getBitmap();
                size = bitmap != null ? new ImageSize(bitmap.getWidth(), bitmap.getHeight()) : ImageSize.ZERO;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = open()) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    Log.e("ImageSource", "cannot read " + uri, e);
                }
                size = options.outWidth > 0 ? new ImageSize(options.outWidth, options.outHeight) : ImageSize.ZERO;
            }
        }
        return size;
    }

    /** The full image, or null when it cannot be decoded. */
    public Bitmap getBitmap() {
        if (resourceId != 0) {
            Resources resources = IMGLY.getAppContext().getResources();
            Drawable drawable = resources.getDrawable(resourceId, null);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        try (InputStream in = open()) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e("ImageSource", "cannot decode " + uri, e);
            return null;
        }
    }

    /** The image scaled to fit within the given size. */
    public Bitmap getBitmap(int maxWidth, int maxHeight, boolean keepAspect) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        int w = keepAspect ? Math.max(1, Math.round(bitmap.getWidth() * scale)) : maxWidth;
        int h = keepAspect ? Math.max(1, Math.round(bitmap.getHeight() * scale)) : maxHeight;
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageSource)) return false;
        ImageSource other = (ImageSource) o;
        return resourceId == other.resourceId && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        return resourceId * 31 + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ImageSource(" + (uri != null ? uri : "res " + resourceId) + ")";
    }

    protected ImageSource(Parcel in) {
        resourceId = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            return new ImageSource(in);
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };
}
