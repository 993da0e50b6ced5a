/*
 * Holds the export options for an edited image and runs the export: output directory, file name
 * prefix, format, JPEG quality, save policy and exif data. g resolves the output path, creating
 * directories and a timestamped name when none is stored, and e adds the extension chosen by f,
 * which can fall back to the source format in EditorLoadSettings. p builds an exporter on the
 * attached state handler, or on a new one when none is attached, and passes the source and output
 * Uris to the caller's callback inside a task handed to w.h. The directory and prefix setters
 * clear the cached path so that the next g builds a new one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ly.img.android.e0.b.d.d.i_2;
import ly.img.android.e0.e.u;
import ly.img.android.e0.e.w;
import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.export.Operation;

public class EditorSaveSettings
        extends Settings<EditorSaveSettings.d_2>
{
    public static final Parcelable.Creator<EditorSaveSettings> CREATOR = new Parcelable.Creator<EditorSaveSettings>()
    {
        public EditorSaveSettings createFromParcel(Parcel parcel)
        {
            return new EditorSaveSettings(parcel);
        }

        public EditorSaveSettings[] newArray(int size)
        {
            return new EditorSaveSettings[size];
        }
    };
    // exif data
    private ly.img.android.pesdk.backend.exif.m.a r = null;
    // requested export format, 0 derives it from the source image
    private int o = 1;
    // JPEG quality
    private int j = 80;
    // save policy
    private f_2 k = f_2.RETURN_ALWAYS_ONLY_OUTPUT;
    // resolved export format
    private int p = 0;
    // output directory
    private String l = null;
    // output file name prefix
    private String m = null;
    // output path without extension
    private String n = null;
    // flag set together with the JPEG quality
    private boolean q = false;

    public EditorSaveSettings()
    {
        super(d_2.class);
        this.r = new ly.img.android.pesdk.backend.exif.m.b();
    }

    protected EditorSaveSettings(Parcel parcel)
    {
        super(parcel);
        // Fields are read in the order writeToParcel writes them: quality, policy ordinal,
        // requested format, directory, prefix, path, exif, flag.
        this.j = parcel.readInt();
        int policyOrdinal = parcel.readInt();
        this.o = parcel.readInt();
        // A policy ordinal of -1 stands for a null policy; the mapping depends on the declared
        // order of f_2's constants.
        this.k = policyOrdinal != -1 ? f_2.values()[policyOrdinal] : null;
        this.l = parcel.readString();
        this.m = parcel.readString();
        this.n = parcel.readString();
        this.r = ((ly.img.android.pesdk.backend.exif.m.a) parcel.readParcelable(ly.img.android.pesdk.backend.exif.m.a.class.getClassLoader()));
        this.q = parcel.readByte() != 0;
    }

    // Builds the output file path with the extension of the export format.
    private String e(String path)
    {
        String extension;
        // Only JPEG (1) and PNG (2) have an extension; any other value returned by f throws.
        switch (f())
        {
            case 1:
                extension = "jpg";
                break;
            case 2:
                extension = "png";
                break;
            default:
                throw new RuntimeException("Can not determined auto export format");
        }
        // Splits the stored path n, which is also what g passes in, at its last slash. For example
        // "/a/b/photo.jpeg" gives the file name "photo.jpeg" and the directory "/a/b".
        String fileName = this.n.substring(this.n.lastIndexOf("/") + 1);
        File directory = new File(this.n.substring(0, this.n.length() - fileName.length() - 1));
        int dotIndex = fileName.lastIndexOf(".");
        // A dot counts as an extension only within the last five characters. In "photo.jpeg" the
        // dot is at index 5 and 10 - 5 = 5, so it is kept. In "img_1.23456" the result is 11 - 5 =
        // 6, so nothing is stripped.
        if (fileName.length() - dotIndex > 5) {
            dotIndex = -1;
        }
        // A dot at index 0 is never stripped, so ".png" stays whole and becomes ".png.jpg".
        String baseName = dotIndex >= 1 ? fileName.substring(0, dotIndex) : fileName;
        // For format 1 the example gives "/a/b/photo.jpg".
        return directory.getAbsolutePath() + "/" + baseName + "." + extension;
    }

    // Returns the export format: 1 for JPEG, 2 for PNG.
    public int f()
    {
        // A cached resolved format in p wins. Otherwise a nonzero requested format o is returned
        // without being cached. Only when o is 0 is the format derived from the source image: PNG
        // or GIF give 2, anything else gives 1, and that result is cached in p.
        int format = this.p;
        if (format == 0)
        {
            if (this.o != 0)
            {
                return this.o;
            }
            ImageFileFormat sourceFormat = ((EditorLoadSettings) getSettingsModel(EditorLoadSettings.class)).g();
            switch (sourceFormat)
            {
                case PNG:
                case GIF:
                    format = 2;
                    break;
                default:
                    format = 1;
                    break;
            }
        }
        this.p = format;
        return format;
    }

    public String g()
    {
        // With no stored path, one is built once from the directory and the prefix plus the
        // current time in milliseconds, e.g. "/dir/img_<millis>". It is cached in n so that later
        // calls return the same name.
        if (this.n == null)
        {
            // A frozen settings object cannot generate a path here, so it throws instead.
            if (isFrozen()) {
                throw new RuntimeException("Frozen settings has no output file path. Please contact the PhotoEditorSDK Support.");
            }
            String directoryPath = this.l;
            if (directoryPath == null) {
                // With no directory set, the public external storage directory for the type in
                // b.a.a is used.
                directoryPath = Environment.getExternalStoragePublicDirectory(ly.img.android.pesdk.backend.model.constant.b.a.a).getAbsolutePath();
            }
            String fileNamePrefix = this.m;
            if (fileNamePrefix == null) {
                fileNamePrefix = "img_";
            }
            File file = new File(directoryPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            this.n = (file.getAbsolutePath() + "/" + fileNamePrefix + System.currentTimeMillis());
        }
        else
        {
            // An already stored path still gets its parent directory created if it is missing.
            String str = this.n.substring(this.n.lastIndexOf("/") + 1);
            File file = new File(this.n.substring(0, this.n.length() - str.length() - 1));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The extension is added on every call and never stored, so n itself stays without an
        // extension.
        return e(this.n);
    }

    public ly.img.android.pesdk.backend.exif.m.a h()
    {
        return this.r;
    }

    protected Class<? extends Operation>[] i()
    {
        // p hands these Operation classes to the exporter.
        return u.b(ly.img.android.c_2.b, Operation.class);
    }

    public int j()
    {
        return this.j;
    }

    public f_2 l()
    {
        // When the load settings' q() is true, the two RETURN_ policies are switched to their
        // matching KEEP_SOURCE_ policies and the result is stored in k. Later calls, including
        // n(), then see the converted policy.
        if (((EditorLoadSettings) getStateModel(EditorLoadSettings.class)).q())
        {
            switch (this.k)
            {
                case RETURN_ALWAYS_ONLY_OUTPUT:
                    this.k = f_2.KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT;
                    break;
                case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
                    this.k = f_2.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY;
                    break;
                default:
                    break;
            }
        }
        return this.k;
    }

    public boolean m()
    {
        return this.q;
    }

    // Whether an output image has to be rendered for the current save policy.
    public boolean n()
    {
        // Reads k directly, so any conversion made in l() applies here only after l() has run.
        switch (this.k)
        {
            case RETURN_ALWAYS_ONLY_OUTPUT:
            case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
                return true;
            case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
            case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY:
                // The non-short-circuit | runs every check. Output is needed if any of the
                // transform, filter, focus, color adjustment or layer list settings differ from
                // their defaults.
                return hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.TransformSettings")
                        | hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.FilterSettings")
                        | hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.FocusSettings")
                        | hasModelNonDefaultValue("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings")
                        | hasModelNonDefaultValue(LayerListSettings.class);
            case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST:
                return false;
            default:
                throw new RuntimeException("Unsupported save policy");
        }
    }

    public void o(e_2 callback)
    {
        // Same as p with no progress callback.
        p(callback, null);
    }

    public void p(final e_2 callback, ProgressState.c_2 progressCallback)
    {
        // Called first so that the output path and its directory exist before export; the result
        // is discarded and computed again inside the callback.
        g();
        f_2 savePolicy = f_2.RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY;
        StateHandler stateHandler = getSettingsHandler();
        // With no attached handler, a new StateHandler is built over the settings holder, and its
        // load settings and show state are prepared with t() and O(0, 0, 1000, 1000) before
        // export.
        if (stateHandler == null)
        {
            ly.img.android.pesdk.backend.model.state.manager.f_2 settingsHolder = (ly.img.android.pesdk.backend.model.state.manager.f_2) getSettingsHolder();
            stateHandler = new StateHandler(settingsHolder);
            stateHandler.i(EditorLoadSettings.class).t();
            stateHandler.i(EditorShowState.class).O(0, 0, 1000, 1000);
        }
        ly.img.android.pesdk.backend.operator.export.b exporter = new ly.img.android.pesdk.backend.operator.export.b(stateHandler, false);
        exporter.f(i());
        // The progress callback is registered only when one is given.
        if (progressCallback != null) {
            stateHandler.i(ProgressState.class).j(progressCallback);
        }
        exporter.o(new ly.img.android.pesdk.backend.operator.export.b.b_2()
        {
            public void a(ly.img.android.pesdk.backend.operator.export.b exportOperator, i_2 answer)
            {
                // Settings are read from the exporter's own handler, which may be the one created
                // above. The output Uri comes from a fresh g() call, which returns the cached path
                // with its extension.
                final StateHandler handler = exportOperator.j();
                EditorLoadSettings loadSettings = handler.i(EditorLoadSettings.class);
                EditorSaveSettings saveSettings = handler.i(EditorSaveSettings.class);
                final Uri sourceUri = loadSettings.h();
                final Uri outputUri = Uri.fromFile(new File(saveSettings.g()));
                // callback.a runs inside a w.c_2 task passed to w.h, not directly in this
                // listener.
                w.h(new w.c_2()
                {
                    public void run()
                    {
                        callback.a(handler, sourceUri, outputUri);
                    }
                });
            }
        });
    }

    public EditorSaveSettings q(String directory)
    {
        // Clearing the cached path makes the next g() build a new timestamped name in the new
        // directory.
        this.n = null;
        this.l = directory;
        notifyPropertyChanged(d_2.OUTPUT_PATH);
        return this;
    }

    public EditorSaveSettings r(String fileNamePrefix)
    {
        this.m = fileNamePrefix;
        // As with the directory, a new prefix clears the cached path.
        this.n = null;
        notifyPropertyChanged(d_2.OUTPUT_PATH);
        return this;
    }

    public EditorSaveSettings s(int quality, boolean flag)
    {
        this.j = quality;
        this.q = flag;
        notifyPropertyChanged(d_2.JPEG_QUALITY);
        return this;
    }

    public EditorSaveSettings t(f_2 policy)
    {
        // Unlike the other setters, changing the policy sends no property event.
        this.k = policy;
        return this;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.j);
        // A null policy is written as -1, which the parcel constructor maps back to null.
        parcel.writeInt(this.k == null ? -1 : this.k.ordinal());
        parcel.writeInt(this.o);
        parcel.writeString(this.l);
        parcel.writeString(this.m);
        parcel.writeString(this.n);
        parcel.writeParcelable(this.r, flags);
        parcel.writeByte(this.q ? (byte) 1 : (byte) 0);
    }

    public int describeContents()
    {
        return 0;
    }

    public boolean hasNonDefaults()
    {
        return false;
    }

    public enum f_2
    {
        RETURN_ALWAYS_ONLY_OUTPUT, RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY, KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT, KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY, RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST

    }

    public enum d_2
    {
        OUTPUT_PATH, JPEG_QUALITY, CHANGE_SIZE

    }

    public interface e_2
    {
        void a(StateHandler stateHandler, Uri sourceUri, Uri outputUri);
    }
}
