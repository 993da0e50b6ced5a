package ly.img.android.sdk.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;

import ly.img.android.PESDK;
import ly.img.android.ScriptC_render_3d_lut;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.utils.UnusedBitmapPool;

/**
 * A filter using an LUT image as input color values and output color values.
 * <p>
 * A LUT is saved in a bitmap of <code>textureSize x textureSize</code> pixels,
 * split into <code>columns x rows</code> blocks.
 * <p>
 * Once you have a prepared LUT-Image you can instantiate it using a {@link ImageSource}
 * holding it as Bitmap and define the source LUT size.
 * <p>
 * The filter supports an intensity argument.
 */
public class LutColorFilter extends ImageFilter implements ImageFilter.FilterConfigIntensity {
    /**
     * The android creator to create a new LutColorFilter from a Parcel
     */
    public static final Parcelable.Creator<LutColorFilter> CREATOR =
            new Parcelable.Creator<LutColorFilter>() {

                @Override
                public LutColorFilter createFromParcel(Parcel in) {
                    // Parcel reads must keep the exact order used in writeToParcel.
                    return new LutColorFilter(in);
                }

                @Override
                public LutColorFilter[] newArray(int size) {
                    return new LutColorFilter[size];
                }
            };

    /**
     * Script to render an image to the saved texture
     */
    private static ScriptC_render_3d_lut renderScript3dLut;
    /**
     * Render scripts allocation to save the lookup image data
     */
    private Allocation allocation;

    protected LutColorFilter(Parcel in) {
        super(in);
        this.columns = in.readInt();
        this.rows = in.readInt();
        this.textureSize = in.readInt();
        // This reads in the same order writeToParcel writes: columns, rows, textureSize, then the
        // image source.
        this.imageSource2 = in.readParcelable(ImageSource.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.columns);
        dest.writeInt(this.rows);
        dest.writeInt(this.textureSize);
        dest.writeParcelable(this.imageSource2, flags);
    }

    @Override
    public boolean hasImageResource() {
        return false;
    }

    @Override
    public Bitmap getThumbnailOfSize(int size) {
        // Make a preview image of super
        Bitmap preview = super.getThumbnailOfSize(size);
        // Apply the subclasses filter
        return applyFilter(preview.copy(Bitmap.Config.ARGB_8888, true), true);
    }

    @Override
    public Bitmap applyFilter(Bitmap bitmap, boolean fastPreview) {
        return super.applyFilter(bitmap, fastPreview);
    }

    /**
     * The the render script to render the lut filter
     *
     * @return the render script to render the lut filter
     */
    private ScriptC_render_3d_lut getScript() {
        if (renderScript3dLut == null) {
            // One script instance is shared by all LUT filters, so each use must rebind this
            // filter's LUT and parameters before rendering.
            renderScript3dLut = new ScriptC_render_3d_lut(renderScript);
        }
        // Without prepare(), createAllocation builds a new LUT allocation on every call.
        renderScript3dLut.setLut(createAllocation(renderScript));
        return renderScript3dLut;
    }

    /**
     * The number of columns of the LUT-Image
     */
    private final int columns;

    /**
     * The number of rows of the LUT-Image
     */
    private final int rows;
    /**
     * The size of the texture size the LUT Image comes in.
     */
    private final int textureSize;

    /**
     * The image source of the LUT image.
     */
    private final ImageSource imageSource2;
    private RenderScript renderScript = PESDK.getAppRsContext();

    /**
     * Get the number of rows
     *
     * @return the number of rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * Get the number of columns
     *
     * @return the number of columns
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Get the size of the textures to work on
     *
     * @return the size of the textures to work on
     */
    public int getTextureSize() {
        return textureSize;
    }

    @Override
    public Bitmap applyFilterWithIntensity(Bitmap bitmap, float intensity, boolean fastPreview) {
        if (bitmap == null) {
            return null;
        }
        // Input and output are the same allocation, so the LUT is applied in place. The result is
        // copied back into the passed bitmap, and that same instance is returned.
        final Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
        applyLut(allocation, allocation, intensity, fastPreview);
        // Sync before copyTo so the bitmap receives the finished script output.
        allocation.syncAll(1);
        allocation.copyTo(bitmap);
        // The per-call pixel allocation is destroyed here. The LUT allocation is not.
        allocation.destroy();
        return bitmap;
    }

    /**
     * Internal method to render an lut from one allocation to another one.
     *
     * @param input       the input allocation
     * @param output      the output allocation
     * @param intensity   the intensity with value 1.0 equals a full shown filter
     * @param fastPreview not used by this filter
     */
    public void applyLut(Allocation input, Allocation output, float intensity, boolean fastPreview) {
        // getScript must run first, because it binds the LUT on the shared script. The setters
        // below overwrite whatever another filter left there.
        ScriptC_render_3d_lut scriptLut = getScript();
        scriptLut.setInput(input);
        scriptLut.setRows(rows);
        scriptLut.setColumns(columns);
        scriptLut.setTextureSize(textureSize);
        scriptLut.setIntensity(intensity);
        scriptLut.renderTo(output);
    }

    /**
     * Get the LUT image bitmap
     *
     * @return the LUT image bitmap
     */
    public final Bitmap getLutBitmap() {
        Bitmap lutBitmap = getSourceBitmap();
        // A size mismatch is only logged. The bitmap is still returned and used.
        if (lutBitmap != null && (textureSize != lutBitmap.getWidth() || textureSize != lutBitmap.getHeight())) {
            Log.e("Lut", "Error: ColorLut bitmap image size do not match \"textureSize\" configuration. The result will be wrong or in bad quality!");
        }
        return lutBitmap;
    }

    /**
     * Get the bitmap of the image source
     *
     * @return the bitmap of the image source
     */
    public Bitmap getSourceBitmap() {
        return imageSource2.getBitmap();
    }

    @Override
    protected void finalize() throws Throwable {
        // release is also called here, so a LUT allocation that was never released explicitly is
        // freed once the object is collected.
        release();
        super.finalize();
    }

    /**
     * to release teh filter. You need to prepare an release filter instances
     * once you will use them.
     * <p>
     * The filter must allocate much memory to save the LUT image
     * So use them sparsely!
     * <p>
     * After you are done with the filter
     * use {@link #release()} to reduce the memory
     */
    @Override
    public void release() {
        if (allocation != null) {
            try {
                // Failures while destroying are swallowed so release and finalize never throw.
                allocation.destroy();
            } catch (Exception e) {
                // Ignored, destroying the allocation may fail in rare cases.
            }
            allocation = null;
        }
    }

    /**
     * prepare the filter.
     * <p>
     * You need to prepare an release filter instances
     * once you will use them.
     */
    @Override
    public void prepare() {
        if (allocation == null) {
            // The cached allocation is what createAllocation and getScript reuse from now on.
            allocation = createAllocation(renderScript);
        }
    }

    /**
     * Create the allocation to store the LUT image in.
     * <p>
     * Override this method if you need to set a diffrent processing of the LUT
     * e.g. to adjust brightness or to mix an other color.
     * <p>
     * Returns the prepared allocation if there is one, otherwise a new one.
     *
     * @param rs the Render Script instance to create a new Allocation
     * @return an allocation containing the LUT image
     */
    public Allocation createAllocation(RenderScript rs) {
        Allocation allocation = this.allocation;
        if (allocation == null) {
            Bitmap lutBitmap = getLutBitmap();
            // The fallback allocation is not cached, so it is rebuilt on every call while the LUT
            // image is missing.
            if (lutBitmap == null) {
                // Handle Error
                Log.e("LutColorFilter", "Error: ColorLut image is missing or broken, filter create black image!");
                // A fresh ARGB_8888 bitmap is all zero, which gives the black result named in the
                // log.
                return Allocation.createFromBitmap(rs, Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888));
            } else {
                // Get the container image
                allocation = Allocation.createFromBitmap(rs, lutBitmap);
                allocation.copyFrom(lutBitmap);
                // The LUT bitmap goes back to the pool once its pixels are in the allocation, so
                // it must not be used after this line.
                UnusedBitmapPool.getInstance().recycle(lutBitmap);
            }
        }
        return allocation;
    }

    /**
     * Create an new LUT filter.
     *
     * @param identifier      the id of the filter
     * @param nameStringId    the android string resource id of the filter
     * @param previewDrawable the drawable reference id to the filter preview image
     * @param imageSource     the the image source of the LUT image
     * @param columns         the number of columns in the image
     * @param rows            the number of rows in the image
     * @param textureSize     the number of pixel of the rectangle view
     */
    public LutColorFilter(
            String identifier,
            int nameStringId, int previewDrawable,
            ImageSource imageSource,
            int columns, int rows, int textureSize
    ) {
        super(identifier, nameStringId, previewDrawable);
        this.identifier = identifier;
        this.imageSource2 = imageSource;
        this.columns = columns;
        this.rows = rows;
        this.textureSize = textureSize;

        // n & (n - 1) clears the lowest set bit. For example, 256 & 255 = 0 passes, but 384 & 383
        // = 256 throws.
        if ((textureSize & (textureSize - 1)) != 0) {
            throw new RuntimeException("TextureSize must be " +
                    "pow of 2!: 64, 128, 256, 512, 1024, 2048, 4096");
        }
        // This only logs. For example, textureSize 512 with 8x8 blocks gives 64 ≤ 256 and 8 ≤ 128,
        // so no warning.
        if (columns * rows > 256 || columns > textureSize / 4 || rows > textureSize / 4) {
            Log.i("Lut", "Warning: ColorLut configuration seems to be wrong");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LutColorFilter that = (LutColorFilter) o;
        // Equality uses only the LUT geometry and image source. The identifier and name resource
        // are ignored, and imageSource2 must be non-null.
        if (columns != that.columns) return false;
        if (rows != that.rows) return false;
        if (textureSize != that.textureSize) return false;
        return imageSource2.equals(that.imageSource2);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal filters hash alike.
        int result = columns;
        result = 31 * result + rows;
        result = 31 * result + textureSize;
        result = 31 * result + imageSource2.hashCode();
        return result;
    }
}
