/*
 * Maps font names to font files in the app's "new_font_list" asset folder and creates each
 * Typeface on first request, keeping it for later calls. The constructor fills the name-to-file
 * table and derives the name list from its keys. getTypeface reads that table and the held
 * Resources to fill the cache. Only the table crosses a parcel: the receiving side rebuilds the
 * name list, starts with an empty cache and takes Resources from the application.
 */
package com.hp.impulse.sprocket.helperclasses.detector;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider implements Parcelable {

    /**
     * Used only to reach the AssetManager when a typeface is first created.
     */
    private final Resources resources;
    /**
     * Cache keyed by font name; it starts empty on every construction path and is never written to
     * a parcel, so a restored provider creates each typeface again on first use.
     */
    private final Map<String, Typeface> typefaces;
    /**
     * Font name to file name inside the asset folder; names and files match except for the
     * extension, and one entry is an .otf file.
     */
    private final Map<String, String> fontNameToTypefaceFile;
    /**
     * Built once from the table's keys, so its order is HashMap iteration order rather than the
     * order of the put calls below.
     */
    private final List<String> fontNames;

    /**
     * Also a key in the table, so getTypeface("Helvetica") resolves to Helvetica.ttf.
     */
    private static final String DEFAULT_FONT_NAME = "Helvetica";


    public FontProvider(Resources resources) {

        this.resources = resources;

        typefaces = new HashMap<>();

        fontNameToTypefaceFile = new HashMap<>();

        fontNameToTypefaceFile.put("AbrilFatface-Regular", "AbrilFatface-Regular.ttf");
        fontNameToTypefaceFile.put("Agbalumo-Regular", "Agbalumo-Regular.ttf");
        fontNameToTypefaceFile.put("Alatsi-Regular", "Alatsi-Regular.ttf");
        fontNameToTypefaceFile.put("Aleo-Medium", "Aleo-Medium.ttf");
        fontNameToTypefaceFile.put("Avenir_Roman", "Avenir_Roman.ttf");
        fontNameToTypefaceFile.put("Bangers-Regular", "Bangers-Regular.ttf");
        fontNameToTypefaceFile.put("Baskerville-01", "Baskerville-01.ttf");
        fontNameToTypefaceFile.put("Baskerville-Bold-02", "Baskerville-Bold-02.ttf");
        fontNameToTypefaceFile.put("Baskerville-BoldItalic-04", "Baskerville-BoldItalic-04.ttf");
        fontNameToTypefaceFile.put("Baskerville-Italic-03", "Baskerville-Italic-03.ttf");
        fontNameToTypefaceFile.put("Baskerville-SemiBold-05", "Baskerville-SemiBold-05.ttf");
        fontNameToTypefaceFile.put("Baskerville-SemiBoldItalic-06", "Baskerville-SemiBoldItalic-06.ttf");
        fontNameToTypefaceFile.put("BebasNeue-Regular", "BebasNeue-Regular.ttf");
        fontNameToTypefaceFile.put("BodoniSvtyTwoITCTT-Bold-03", "BodoniSvtyTwoITCTT-Bold-03.ttf");
        fontNameToTypefaceFile.put("BodoniSvtyTwoITCTT-Book-01", "BodoniSvtyTwoITCTT-Book-01.ttf");
        fontNameToTypefaceFile.put("BodoniSvtyTwoITCTT-BookIta-02", "BodoniSvtyTwoITCTT-BookIta-02.ttf");
        fontNameToTypefaceFile.put("Bradley Hand Bold", "Bradley Hand Bold.ttf");
        fontNameToTypefaceFile.put("BubblegumSans-Regular", "BubblegumSans-Regular.ttf");
        fontNameToTypefaceFile.put("Bungee-Regular", "Bungee-Regular.ttf");
        fontNameToTypefaceFile.put("Calistoga-Regular", "Calistoga-Regular.ttf");
        fontNameToTypefaceFile.put("Caveat-SemiBold", "Caveat-SemiBold.ttf");
        fontNameToTypefaceFile.put("Comfortaa-Medium", "Comfortaa-Medium.ttf");
        fontNameToTypefaceFile.put("Copperplate-01", "Copperplate-01.ttf");
        fontNameToTypefaceFile.put("Copperplate-Bold-03", "Copperplate-Bold-03.ttf");
        fontNameToTypefaceFile.put("Copperplate-Light-02", "Copperplate-Light-02.ttf");
        fontNameToTypefaceFile.put("Flama-Bold_5", "Flama-Bold_5.otf");
        fontNameToTypefaceFile.put("Futura-CondensedExtraBold-04", "Futura-CondensedExtraBold-04.ttf");
        fontNameToTypefaceFile.put("Futura-CondensedMedium-03", "Futura-CondensedMedium-03.ttf");
        fontNameToTypefaceFile.put("Futura-Medium-01", "Futura-Medium-01.ttf");
        fontNameToTypefaceFile.put("Futura-MediumItalic-02", "Futura-MediumItalic-02.ttf");
        fontNameToTypefaceFile.put("Georgia", "Georgia.ttf");
        fontNameToTypefaceFile.put("Helvetica", "Helvetica.ttf");
        fontNameToTypefaceFile.put("GreatVibes-Regular", "GreatVibes-Regular.ttf");
        fontNameToTypefaceFile.put("IndieFlower-Regular", "IndieFlower-Regular.ttf");
        fontNameToTypefaceFile.put("Literata_24pt-Black", "Literata_24pt-Black.ttf");
        fontNameToTypefaceFile.put("Marcellus-Regular", "Marcellus-Regular.ttf");
        fontNameToTypefaceFile.put("MarkerFelt-Thin-01", "MarkerFelt-Thin-01.ttf");
        fontNameToTypefaceFile.put("MarkerFelt-Wide-02", "MarkerFelt-Wide-02.ttf");
        fontNameToTypefaceFile.put("OpenSans-CondBold", "OpenSans-CondBold.ttf");
        fontNameToTypefaceFile.put("OpenSans-Light", "OpenSans-Light.ttf");
        fontNameToTypefaceFile.put("OpenSans-Regular", "OpenSans-Regular.ttf");
        fontNameToTypefaceFile.put("Optima-Bold-02", "Optima-Bold-02.ttf");
        fontNameToTypefaceFile.put("Optima-BoldItalic-04", "Optima-BoldItalic-04.ttf");
        fontNameToTypefaceFile.put("Optima-ExtraBlack-05", "Optima-ExtraBlack-05.ttf");
        fontNameToTypefaceFile.put("Optima-Italic-03", "Optima-Italic-03.ttf");
        fontNameToTypefaceFile.put("Optima-Regular-01", "Optima-Regular-01.ttf");
        fontNameToTypefaceFile.put("Oswald-Light", "Oswald-Light.ttf");
        fontNameToTypefaceFile.put("Thonburi-01", "Thonburi-01.ttf");
        fontNameToTypefaceFile.put("Thonburi-Light-02", "Thonburi-Light-02.ttf");
        fontNameToTypefaceFile.put("Thonburi-Light-03", "Thonburi-Light-03.ttf");

        // Taken after all put calls so the list holds every entry; later changes to the table
        // would not reach it.
        fontNames = new ArrayList<>(fontNameToTypefaceFile.keySet());
    }

    /**
     * A null or empty name returns Typeface.DEFAULT without touching the cache or assets. That is
     * the platform default, not the Helvetica asset named by getDefaultFontName.
     */
    public Typeface getTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }
        Log.e("textfont","textface> "+fontName);

        // Typefaces are loaded from assets lazily and cached by font name
        if (typefaces.get(fontName) == null) {
            // The asset path is the folder plus the mapped file name; for example "Georgia"
            // becomes "new_font_list/Georgia.ttf".
            typefaces.put(fontName, Typeface.createFromAsset(resources.getAssets(), "new_font_list/" + fontNameToTypefaceFile.get(fontName)));
        }
        // After the check above the entry is present, so repeated calls with the same name return
        // the same Typeface instance.
        return typefaces.get(fontName);
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }

    /**
     * Returns the held list itself, so every caller sees the same instance.
     */
    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor that reads a parcel expects exactly this one map, so anything added here
        // must be read back there in the same order.
        dest.writeMap(fontNameToTypefaceFile);
    }

    /**
     * Resources is not written to the parcel, so the application's Resources stand in here; the
     * system Resources can't open the app's font assets. The font list is derived from the map
     * just read, the same way as in the main constructor.
     */
    protected FontProvider(Parcel in) {
        typefaces = new HashMap<>();
        fontNameToTypefaceFile = new HashMap<>();
        // Fills the fresh map from the parcel; the class loader passed is the one for String,
        // matching the keys and values written.
        in.readMap(fontNameToTypefaceFile, String.class.getClassLoader());
        resources = ApplicationController.getApplicationContextResources();
        // Built after readMap so it reflects the restored entries rather than an empty map.
        fontNames = new ArrayList<>(fontNameToTypefaceFile.keySet());
    }

    /**
     * Parcelable requires this static field so the platform can rebuild instances;
     * createFromParcel delegates to the parcel constructor.
     */
    public static final Creator<FontProvider> CREATOR = new Creator<FontProvider>() {
        @Override
        public FontProvider createFromParcel(Parcel in) {
            return new FontProvider(in);
        }

        @Override
        public FontProvider[] newArray(int size) {
            // Only allocates the array; its slots stay null until the platform fills them.
            return new FontProvider[size];
        }
    };
}
