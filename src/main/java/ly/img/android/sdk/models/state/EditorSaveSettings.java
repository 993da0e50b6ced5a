/*
 * Holds the export configuration of the editor: JPEG quality and optimization, save policy, output
 * directory, file prefix or explicit path, and EXIF mode, and carries it through a Parcel.
 * getOutputPath builds and caches a base path without an extension, creating its parent directory,
 * and buildOutputFilePath then adds "jpg" or "png" as chosen by getExportFormat, which follows
 * EditorLoadSettings unless overridden. Setters that affect the path clear the cached outputPath
 * and dispatch OUTPUT_PATH, so the next getOutputPath rebuilds it. export fixes the output path
 * first and then runs a fixed chain of operations in the background through an Operator.
 */
package ly.img.android.sdk.models.state;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.sdk.decoder.ImageFileFormat;
import ly.img.android.sdk.exif.modes.ExifMode;
import ly.img.android.sdk.exif.modes.ExifModeCopyAll;
import ly.img.android.sdk.models.constant.Directory;
import ly.img.android.sdk.models.state.manager.Settings;
import ly.img.android.sdk.operator.export.ClarityOperation;
import ly.img.android.sdk.operator.export.ColorAdjustmentOperation;
import ly.img.android.sdk.operator.export.FilterOperation;
import ly.img.android.sdk.operator.export.FocusOperation;
import ly.img.android.sdk.operator.export.ImageLoadOperation;
import ly.img.android.sdk.operator.export.ImageSaveOperation;
import ly.img.android.sdk.operator.export.LayerOperation;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.operator.export.TransformOperation;

public class EditorSaveSettings extends Settings<EditorSaveSettings.Event> {

    public static final Parcelable.Creator<EditorSaveSettings> CREATOR = new Parcelable.Creator<EditorSaveSettings>() {
        public EditorSaveSettings createFromParcel(Parcel in) {
            return new EditorSaveSettings(in);
        }

        public EditorSaveSettings[] newArray(int size) {
            return new EditorSaveSettings[size];
        }
    };

    private int jpegQuality = 80;
    private SavePolicy savePolicy = SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT;
    private String outputDirectory = null;
    private String filePrefix = null;
    private String outputPath = null;

    private int unusedCounter = 1;
    private int exportFormatOverride = -1;
    private boolean jpegOptimized = false;
    private ExifMode exifMode = null;

    public EditorSaveSettings() {
        super(Event.class);
        exifMode = new ExifModeCopyAll();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; exportFormatOverride and
     * unusedCounter are not in the parcel, so a restored instance keeps their initializer values
     * of -1 and 1.
     */
    protected EditorSaveSettings(Parcel in) {
        super(in);
        jpegQuality = in.readInt();
        int policyOrdinal = in.readInt();
        // An ordinal of -1 restores a null policy, mirroring how writeToParcel encodes null.
        savePolicy = policyOrdinal != -1 ? SavePolicy.values()[policyOrdinal] : null;
        outputDirectory = in.readString();
        filePrefix = in.readString();
        outputPath = in.readString();
        exifMode = in.readParcelable(ExifMode.class.getClassLoader());
        jpegOptimized = in.readByte() != 0;
    }

    /**
     * Returns the full output file path with its extension. For example, with no directory or
     * prefix set and a current time of 1000 ms, the cached base becomes "<public dir>/img_1000"
     * and the JPEG result is "<public dir>/img_1000.jpg". Later calls reuse that base until a
     * setter clears it.
     */
    public String getOutputPath() {
        if (outputPath == null) {
            // A frozen instance cannot generate a new path, so a missing path here is an error
            // rather than something to create.
            if (isFrozen()) {
                throw new RuntimeException(
                  "Frozen settings has no output file path. Please contact the PhotoEditorSDK Support.");
            }

            String outputDir = outputDirectory;
            if (outputDir == null) {
                outputDir = Environment.getExternalStoragePublicDirectory(Directory.DEFAULT.type).getAbsolutePath();
            }

            String filePre = filePrefix;
            if (filePre == null) {
                filePre = "img_";
            }

            File file = new File(outputDir);

            if (!file.exists()) {
                file.mkdirs();
            }

            // The millisecond timestamp makes the generated name differ between exports started at
            // different times.
            outputPath = file.getAbsolutePath() + "/" + filePre + System.currentTimeMillis();
        } else {
            // An existing path must contain a '/'; this splits off the file name so the parent
            // directory can be created before saving.
            String name = outputPath.substring(outputPath.lastIndexOf("/") + 1);
            File filePath = new File(outputPath.substring(0, outputPath.length() - name.length() - 1));
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }


        return buildOutputFilePath(outputPath);
    }

    /**
     * Swaps any short extension on the last path segment for the one matching the export format.
     * For example, "photo.jpeg" with PNG output has a dot at index 5 and length 10; 10 - 5 = 5 is
     * not above 5, so the name becomes "photo.png". A name without a dot, such as "img_1000", just
     * gains the suffix.
     */
    private String buildOutputFilePath(String outputPath) {
        int format = getExportFormat();
        String suffix;

        // 1 = JPEG, 2 = PNG
        switch (format) {
            case 1:
                suffix = "jpg";
                break;
            case 2:
                suffix = "png";
                break;
            default:
                throw new RuntimeException("Can not determined auto export format");
        }

        String name = outputPath.substring(outputPath.lastIndexOf("/") + 1);
        File filePath = new File(outputPath.substring(0, outputPath.length() - name.length() - 1));

        int dot = name.lastIndexOf(".");

        // More than four characters after the last dot are treated as part of the name, not an
        // extension.
        if (name.length() - dot > 5) {
            dot = -1;
        }

        // A dot at index 0 or 1 is not treated as the start of an extension, so such a name keeps
        // it and gets the suffix appended.
        if (dot > 1) {
            name = name.substring(0, dot);
        }

        String filePath2 = filePath.getAbsolutePath() + "/" + name + "." + suffix;
        return filePath2;
    }

    /**
     * Returns 1 for JPEG and 2 for PNG. Without an override the format follows the source image.
     */
    public int getExportFormat() {
        // An override of -1 means follow the source image; GIF sources export as PNG, and any
        // format not listed falls back to JPEG.
        if (exportFormatOverride == -1) {
            ImageFileFormat fileFormat = ((EditorLoadSettings) getSettingsModel(EditorLoadSettings.class)).getImageFormat();
            switch (fileFormat) {
                case PNG:
                    return 2;
                case JPEG:
                    return 1;
                case GIF:
                    return 2;
                default:
                    return 1;
            }
        } else {
            return exportFormatOverride;
        }
    }

    public ExifMode getExifMode() {
        return exifMode;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }


    /**
     * Sets the JPEG quality and whether the JPEG output is optimized.
     *
     * @return the current instance for chaining.
     */
    public EditorSaveSettings setJpegQuality(int jpegQuality, boolean isJpegOptimized) {
        this.jpegQuality = jpegQuality;
        jpegOptimized = isJpegOptimized;
        // Sent once for both values, since quality and optimization are always set together.
        dispatchEvent(Event.JPEG_QUALITY);
        return this;
    }

    /**
     * Sets the {@link ly.img.android.sdk.models.state.EditorSaveSettings.SavePolicy}.
     *
     * @return the current instance for chaining.
     */
    public EditorSaveSettings setSavePolicy(SavePolicy savePolicy) {
        // Unlike the other setters, this dispatches no event.
        this.savePolicy = savePolicy;
        return this;
    }

    /**
     * Starts the export with the given callback.
     */
    public void export(Operator.Callback callback) {
        // Called for its side effects: the output path is cached and its directory exists before
        // the background work starts.
        getOutputPath();
        SavePolicy currentPolicy = this.savePolicy;
        SavePolicy fallbackPolicy = SavePolicy.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY;
        Operator operator = new Operator(getStateHandler(), false);
        // Operations are passed in this order: load, filter, focus, clarity, color adjustment,
        // layers, transform, and save last.
        operator.reinsert(
          new ImageLoadOperation(),
          new FilterOperation(),
          new FocusOperation(),
          new ClarityOperation(),
          new ColorAdjustmentOperation(),
          new LayerOperation(),
          new TransformOperation(),
          new ImageSaveOperation()
        );
        operator.runInBackground(callback);
    }

    public boolean isJpegOptimized() {
        return jpegOptimized;
    }

    public SavePolicy getSavePolicy() {
        // When the source must be kept, the two RETURN_* policies are upgraded to their
        // KEEP_SOURCE_* counterparts and stored back into the field, so later reads such as
        // needsRendering see the upgraded value. Other policies are returned unchanged.
        if (((EditorLoadSettings) findStateModel(EditorLoadSettings.class)).mustKeepSource()) {
            switch (savePolicy) {
                case RETURN_ALWAYS_ONLY_OUTPUT: {
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT;
                    break;
                }
                case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY: {
                    savePolicy = SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY;
                    break;
                }
            }
        }
        return savePolicy;
    }

    /**
     * Set the directory of the output file.
     * If it is not set, the default public directory is used.
     *
     * @param outputDirectory the absolute path on the local device
     */
    public EditorSaveSettings setOutputDirectory(String outputDirectory) {
        // Clearing the cached path, including any path set explicitly, makes getOutputPath rebuild
        // it from the new directory.
        this.outputPath = null;
        this.outputDirectory = outputDirectory;
        this.dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    /**
     * Sets the file name prefix of the generated output file.
     */
    public EditorSaveSettings setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
        this.outputPath = null;
        this.dispatchEvent(Event.OUTPUT_PATH);
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(jpegQuality);
        // Stores the ordinal, so the declaration order of SavePolicy is part of the parcel format.
        dest.writeInt(savePolicy == null ? -1 : savePolicy.ordinal());
        dest.writeString(outputDirectory);
        dest.writeString(filePrefix);
        dest.writeString(outputPath);
        dest.writeParcelable(exifMode, flags);
        dest.writeByte((byte) (jpegOptimized ? 1 : 0));
    }

    /**
     * Returns true, if the SavePolicy needs a rendered image
     */
    public boolean needsRendering() {
        // Reads the field directly, so any upgrade done by getSavePolicy only counts once that
        // method has run.
        switch (savePolicy) {
            case RETURN_ALWAYS_ONLY_OUTPUT:
            case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
                return true;
            case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST:
                return false;
            case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY:
            case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:

                // The non-short-circuit | evaluates all five hasChanges calls even after one
                // returns true.
                return hasChanges(TransformSettings.class) |
                  hasChanges(FilterSettings.class) |
                  hasChanges(FocusSettings.class) |
                  hasChanges(ColorAdjustmentSettings.class) |
                  hasChanges(LayerListSettings.class);
            default:
                throw new RuntimeException("Unsupported save policy");
        }
    }

    @Override
    public boolean hasFilter() {
        // Export settings never count as an applied filter.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Constant order matters because writeToParcel stores ordinals; reordering would change how
     * parceled values are read back.
     */
    public enum SavePolicy {
        /**
         * Return always only the output image path.
         */
        RETURN_ALWAYS_ONLY_OUTPUT,
        /**
         * Create the output only if the image changed, otherwise
         * return the path to the source.
         */
        RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY,
        KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT,
        KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY,
        RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST
    }

    public enum Event {
        OUTPUT_PATH,
        JPEG_QUALITY,
        CHANGE_SIZE
    }

}
