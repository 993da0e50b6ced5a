/*
 * Zink printer support on HPLPP. createBaseFeatureTable adds the default firmware and UX palettes
 * to the shared base table. getColorMap pairs the palettes reported through the support helper
 * with a built-in colour table, and falls back to a default collection when the palettes are
 * missing or nothing matches. The helper, the features and the colour map are each created on
 * first use and cached for the life of the object. None of them is parceled, so an unparceled copy
 * recomputes them.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.PrinterModel;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;
import com.hp.impulselib.HPLPP.util.DeviceSupportHelper;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class supports Zink based printers using the HPLPP protocol
 */

public class HPLPPZinkDevice extends HPLPPDevice {

    /**
     * Each legacy array is attached to the MappedColor of the same colour below; this class stores
     * them but never reads them itself.
     */
    private static final RgbColor[] sLEGACY_WHITE_COLORS = {RgbColor.fromInt(0xFF4636), RgbColor.fromInt(0xFFC9DD)};
    private static final RgbColor[] sLEGACY_BLUE_COLORS = {RgbColor.fromInt(0x000080), RgbColor.fromInt(0x000077)};
    private static final RgbColor[] sLEGACY_PURPLE_COLORS = {RgbColor.fromInt(0x330033), RgbColor.fromInt(0x1A0025)};
    private static final RgbColor[] sLEGACY_PINK_COLORS = {RgbColor.fromInt(0xFF0022), RgbColor.fromInt(0xB20022), RgbColor.fromInt(0x440011)};
    private static final RgbColor[] sLEGACY_YELLOW_COLORS = {RgbColor.fromInt(0x993300), RgbColor.fromInt(0xFF3600), RgbColor.fromInt(0x7A3F00)};
    private static final RgbColor[] sLEGACY_GREEN_COLORS = {RgbColor.fromInt(0x9AFF00), RgbColor.fromInt(0x336600)};
    private static final RgbColor[] sLEGACY_LEGACY_BLUE_COLORS = {RgbColor.fromInt(0x00BFFF)};
    /**
     * DEFAULT_FW_COLORS and DEFAULT_UX_COLORS are parallel arrays. Index i of one belongs with
     * index i of the other, both in the feature table palettes and in the MappedColor entries
     * below, so any reorder must change both arrays.
     */
    private static final RgbColor[] DEFAULT_FW_COLORS = {RgbColor.fromInt(0xFFC9DD),    //WHITE
            RgbColor.fromInt(0x000080),    //BLUE
            RgbColor.fromInt(0x330033),    //PURPLE
            RgbColor.fromInt(0xFF0022),    //PINK
            RgbColor.fromInt(0x993300),    //YELLOW
            RgbColor.fromInt(0x9AFF00)};   //GREEN
    private static final RgbColor[] DEFAULT_UX_COLORS = {RgbColor.fromInt(0x91FFFD),    //WHITE
            RgbColor.fromInt(0x0076EB),    //BLUE
            RgbColor.fromInt(0x9E4CF7),    //PURPLE
            RgbColor.fromInt(0xFF64FB),    //PINK
            RgbColor.fromInt(0xD4FF66),    //YELLOW
            RgbColor.fromInt(0x0EE679)};   //GREEN
    /**
     * The lookup table getColorMap searches. Each entry joins a firmware colour, its UX colour,
     * its legacy colours and an integer.
     */
    private static final MappedColor[] sUSER_COLORS = {
            new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], sLEGACY_WHITE_COLORS, 0),
            new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], sLEGACY_BLUE_COLORS, 2),
            new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], sLEGACY_PURPLE_COLORS, 3),
            new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], sLEGACY_PINK_COLORS, 4),
            new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], sLEGACY_YELLOW_COLORS, 5),
            new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], sLEGACY_GREEN_COLORS, 6)
    };
    /**
     * Backs getDefaultColorCollection; its first element becomes that collection's default colour.
     */
    private static final MappedColor[] DEFAULT_USER_COLORS = {
            new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], sLEGACY_WHITE_COLORS, 0),
            new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], sLEGACY_BLUE_COLORS, 2),
            new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], sLEGACY_PURPLE_COLORS, 3),
            new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], sLEGACY_PINK_COLORS, 4),
            new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], sLEGACY_YELLOW_COLORS, 5),
            new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], sLEGACY_GREEN_COLORS, 6)
    };
    /**
     * The one legacy entry used as the legacy list of every collection this class builds.
     */
    private static final MappedColor[] sLEGACY_USER_COLORS = {
            new MappedColor(RgbColor.fromInt(0x00BFFF), RgbColor.fromInt(0x22CCDD), sLEGACY_LEGACY_BLUE_COLORS, 2)
    };

    public static final Parcelable.Creator<HPLPPZinkDevice> CREATOR = new Parcelable.Creator<HPLPPZinkDevice>() {
        @Override
        public HPLPPZinkDevice createFromParcel(Parcel in) {
            return new HPLPPZinkDevice(in);
        }

        @Override
        public HPLPPZinkDevice[] newArray(int size) {
            return new HPLPPZinkDevice[size];
        }
    };

    /**
     * All three fields are filled lazily and kept for the object's lifetime.
     */
    private DeviceSupportHelper deviceSupportHelper;
    private SprocketFeatures mFeatures;
    private MappedColorCollection mappedColorCollection;

    public HPLPPZinkDevice(Options options) {
        super(options);
    }

    protected HPLPPZinkDevice(Parcel in) {
        super(in);
    }

    @Override
    public DeviceSupportHelper getSupportHelper() {
        // The helper is created on the first call with this device and then reused.
        if (deviceSupportHelper == null) {
            deviceSupportHelper = new DeviceSupportHelper(this);
        }
        return deviceSupportHelper;
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        // Null here; IbizaDevice supplies a concrete type.
        return null;
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo accessoryInfo) {
        // Null here; IbizaDevice builds a real key.
        return null;
    }

    /**
     * Built once and cached, so flags depend on the helper at the time of the first call. The
     * helper is created through getSupportHelper if it does not exist yet.
     */
    @Override
    public SprocketFeatures getFeatures() {
        if (mFeatures == null) {
            mFeatures = new SprocketFeatures();
            mFeatures.addKey(SprocketFeatureKey.REMOTE_QUEUE, true);
            // getSupportHelper runs first so that the deviceSupportHelper field read in the next
            // lines is already set.
            if(getSupportHelper() != null) {
                if (deviceSupportHelper.supportsFWUpdateTiming(UpdateTimingIdentifier.SHUTDOWN)) {
                    mFeatures.addKey(SprocketFeatureKey.UPDATE_ON_SHUTDOWN, true);
                }
                if (deviceSupportHelper.supportsFWUpdateType(UpdateTypeIdentifier.BACKGROUND)) {
                    mFeatures.addKey(SprocketFeatureKey.BACKGROUND_FW_UPDATE, true);
                }
            }
        }

        return mFeatures;
    }

    @Override
    public FeatureTable createBaseFeatureTable() {
        // Each call starts from a new base builder, so the palettes appear in the same order as
        // the default arrays.
        FeatureTable.Builder builder = getBaseFeatureTableBuilder();
        builder.setColorPalette(getDefaultFWColorsStrings()).setColorPaletteUX(getDefaultUXColorsStrings());
        return builder.build();
    }

    /**
     * Produces one RgbString per colour, with the same length and order as DEFAULT_FW_COLORS.
     */
    private static String[] getDefaultFWColorsStrings() {
        String[] colors = new String[DEFAULT_FW_COLORS.length];
        for (int i = 0; i < DEFAULT_FW_COLORS.length; i++) {
            colors[i] = DEFAULT_FW_COLORS[i].RgbString();
        }
        return colors;
    }

    /**
     * Same conversion for the UX palette, index-aligned with the firmware strings.
     */
    private static String[] getDefaultUXColorsStrings() {
        String[] colors = new String[DEFAULT_UX_COLORS.length];
        for (int i = 0; i < DEFAULT_UX_COLORS.length; i++) {
            colors[i] = DEFAULT_UX_COLORS[i].RgbString();
        }
        return colors;
    }


    /** The printer model of this kind of printer: the colours of its default collection. */
    public static PrinterModel getPrinterModel() {
        // Builds the model from a newly made default collection, not from any device's reported
        // palette.
        return PrinterModel.of(getDefaultColorCollection());
    }

    public static MappedColorCollection getDefaultColorCollection() {
        // Returns a new collection on each call, but Arrays.asList gives fixed-size views backed
        // by the shared static arrays, so writes through those lists would change the arrays.
        return new MappedColorCollection(Arrays.asList(DEFAULT_USER_COLORS), Arrays.asList(sLEGACY_USER_COLORS), DEFAULT_USER_COLORS[0]);
    }

    /**
     * Computed once and cached. The helper is obtained through getSupportHelper, which creates it
     * if needed.
     */
    @Override
    public MappedColorCollection getColorMap() {
        if (mappedColorCollection == null) {
            List<String> firmwareColors = getSupportHelper().getColorPalette();
            List<String> uxColors = getSupportHelper().getUXColorPalette();
            // If either palette is missing, the default collection is used without trying to
            // match.
            if (firmwareColors == null || uxColors == null) {
                mappedColorCollection = HPLPPZinkDevice.getDefaultColorCollection();
            } else {
                List<MappedColor> matchedColorMap = new ArrayList<>();
                // At each index, the reported firmware and UX strings must both match one table
                // entry, ignoring case; the first matching entry wins and unmatched pairs are
                // dropped. uxColors needs at least as many entries as firmwareColors. Example:
                // three reported pairs where only the second and third match the PINK and GREEN
                // entries give a collection of PINK then GREEN, with PINK as the default.
                for (int i = 0; i < firmwareColors.size(); i++) { //for each color entry in the MC input coming from the device...
                    for (MappedColor mappedColor : sUSER_COLORS) { //get the corresponding hardcoded Mapped Color object
                        if (mappedColor.getFirmwareColor().RgbString().equalsIgnoreCase(firmwareColors.get(i)) &&
                                mappedColor.getUIColor().RgbString().equalsIgnoreCase(uxColors.get(i))) {
                            matchedColorMap.add(mappedColor);
                            break;
                        }
                    }
                }
                // An empty reported palette, or one with no matches, falls back to the defaults.
                if (matchedColorMap.size() > 0) {
                    mappedColorCollection = new MappedColorCollection(matchedColorMap, Arrays.asList(sLEGACY_USER_COLORS), matchedColorMap.get(0));
                } else { //colors mismatch:
                    mappedColorCollection = HPLPPZinkDevice.getDefaultColorCollection();
                }
            }
        }

        return mappedColorCollection;
    }

}
