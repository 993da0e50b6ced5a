/*
 * Describes one printer family on the HPLPP protocol: its fixed feature set, its default firmware
 * and on-screen colour palettes, and the firmware key built from the reported software version.
 * Two lazily created values hang off each instance: a DeviceSupportHelper, which getFeatures and
 * getColorMap both query, and the feature set and colour map built from it and cached on first
 * call. getColorMap reorders the known colour pairs to follow the palettes the helper reports, and
 * falls back to the static default collection when it can't. CREATOR rebuilds instances from a
 * Parcel through the private parcel constructor.
 */
package com.hp.impulselib.device;

import android.os.Parcel;

import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.PrinterModel;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.messages.model.TriggerActionIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;
import com.hp.impulselib.HPLPP.util.DeviceSupportHelper;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Luzon SprocketDevice subclass.
 *
 */
public class LuzonDevice extends HPLPPDevice {
    /**
     * Prefix of every non-null firmware key that resolveFirmwareKey returns.
     */
    public static final String LUZON_HEADER_LABEL = "Luzon-";
    /**
     * Six firmware-side colours; index i pairs with index i of DEFAULT_UX_COLORS, both in the
     * mapped-colour tables below and in the palettes that createBaseFeatureTable sends.
     */
    private static final RgbColor[] DEFAULT_FW_COLORS =
            {RgbColor.fromInt(0x44aaaa), RgbColor.fromInt(0x000077), RgbColor.fromInt(0x1a0025),
                    RgbColor.fromInt(0x440011), RgbColor.fromInt(0x7a3f00), RgbColor.fromInt(0x336600)};

    /**
     * On-screen counterparts of DEFAULT_FW_COLORS, matched by position, so both arrays must keep
     * the same length and order.
     */
    private static final RgbColor[] DEFAULT_UX_COLORS =
            {RgbColor.fromInt(0x91fffd), RgbColor.fromInt(0x000076eb),
                    RgbColor.fromInt(0x9e4cf7), RgbColor.fromInt(0xff64fb),
                    RgbColor.fromInt(0xd4ff66), RgbColor.fromInt(0x0ee679)};
    /**
     * Lookup table for getColorMap: each entry joins the firmware and UX colour at one index, with
     * no extended colours and the numbers 1 to 6 as last argument. It holds the same pairs as
     * DEFAULT_LUZON_USER_COLORS but is read only when matching reported palettes.
     */
    private static final MappedColor[] sLUZON_USER_COLORS = {
            // FW, UX, ExtendedColors
            new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], new RgbColor[]{}, 1),
            new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], new RgbColor[]{}, 2),
            new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], new RgbColor[]{}, 3),
            new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], new RgbColor[]{}, 4),
            new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], new RgbColor[]{}, 5),
            new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], new RgbColor[]{}, 6)};

    /**
     * Entries of the default collection in index order, so its first entry, the pair at index 0,
     * becomes that collection's default colour.
     */
    private static final MappedColor[] DEFAULT_LUZON_USER_COLORS = {
            // FW, UX, ExtendedColors
            new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], new RgbColor[]{}, 1),
            new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], new RgbColor[]{}, 2),
            new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], new RgbColor[]{}, 3),
            new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], new RgbColor[]{}, 4),
            new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], new RgbColor[]{}, 5),
            new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], new RgbColor[]{}, 6)};

    /**
     * Legacy list passed to every collection this class builds; it is empty, so no colour is
     * treated as legacy.
     */
    private static final MappedColor[] sLEGACY_LUZON_USER_COLORS = {
    };

    /**
     * Created on the first getSupportHelper call; the feature set and colour map below are derived
     * from it and cached.
     */
    private DeviceSupportHelper deviceSupportHelper;

    private SprocketFeatures mFeatures;

    private MappedColorCollection mappedColorCollection;

    /**
     * Creates a new Luzon device.
     *
     * @param options creation options.
     */
    public LuzonDevice(Options options) {
        super(options);
    }

    /**
     * Lazily creates one helper bound to this device and returns that same instance afterwards;
     * getFeatures and getColorMap read the field directly after calling this, so they depend on it
     * being set here.
     */
    @Override
    public DeviceSupportHelper getSupportHelper() {
        if (deviceSupportHelper == null) {
            deviceSupportHelper = new DeviceSupportHelper(this);
        }
        return deviceSupportHelper;
    }

    @Override
    public SprocketFeatures getFeatures() {
        // Built once and cached, so later changes in what the helper reports don't alter the
        // returned set. REMOTE_QUEUE and ACTIONS are set unconditionally; the two firmware-update
        // keys only when the helper reports SHUTDOWN timing or BACKGROUND update type.
        if (mFeatures == null) {
            mFeatures = new SprocketFeatures();
            mFeatures.addKey(SprocketFeatureKey.REMOTE_QUEUE, true);
            mFeatures.addKey(SprocketFeatureKey.ACTIONS, true);
            // The helper is obtained through getSupportHelper so the firmware-update keys are
            // always evaluated before mFeatures is cached.
            if (getSupportHelper() != null) {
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
        // Starts from the base builder and adds the resume-print trigger plus both default
        // palettes as strings, in array order so each firmware string stays at the same index as
        // its UX string.
        FeatureTable.Builder builder = getBaseFeatureTableBuilder();
        return builder.setTriggerActions(TriggerActionIdentifier.RESUME_PRINT)
                .setColorPalette(getDefaultFWColorsStrings())
                .setColorPaletteUX(getDefaultUXColorsStrings())
                .build();
    }

    /**
     * Converts each default firmware colour to its RgbString form, keeping the array order and its
     * length of six.
     */
    private static String[] getDefaultFWColorsStrings() {
        String[] colors = new String[DEFAULT_FW_COLORS.length];
        for (int i = 0; i < DEFAULT_FW_COLORS.length; i++) {
            colors[i] = DEFAULT_FW_COLORS[i].RgbString();
        }
        return colors;
    }

    /**
     * Same conversion for the UX colours; the result is index-aligned with
     * getDefaultFWColorsStrings.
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
        return PrinterModel.of(getDefaultColorCollection());
    }

    /**
     * Builds a new collection on every call from the six default pairs, the empty legacy list and
     * the first pair as default; getColorMap caches it when no reported palette can be matched.
     */
    public static MappedColorCollection getDefaultColorCollection() {
        return new MappedColorCollection(
                Arrays.asList(DEFAULT_LUZON_USER_COLORS),
                Arrays.asList(sLEGACY_LUZON_USER_COLORS),
                DEFAULT_LUZON_USER_COLORS[0]);
    }

    @Override
    public MappedColorCollection getColorMap() {
        // Computed once per instance; the first result, default or reordered, is returned on every
        // later call.
        if (this.mappedColorCollection == null) {
            // Obtains the helper through getSupportHelper, which creates it if needed.
            List<String> fwColors = getSupportHelper().getColorPalette();
            List<String> uxColors = deviceSupportHelper.getUXColorPalette();

            // Unless the helper returns both palettes, the default collection is used.
            if (fwColors != null && uxColors != null) {
                List<MappedColor> orderedUserColors = new ArrayList<>();
                // Walks the firmware palette in order and reads the UX palette at the same index,
                // so the two lists are treated as parallel. Each position keeps the first table
                // entry whose two RgbString values equal both reported strings, ignoring case;
                // positions with no match are skipped without stopping the loop. Example: palettes
                // reporting pair 3, an unknown pair, then pair 1 yield [pair 3, pair 1].
                for (int i = 0; i < fwColors.size(); i++) {
                    for (MappedColor mappedColor : sLUZON_USER_COLORS) {
                        String mappedFWColor = mappedColor.getFirmwareColor().RgbString();
                        String mappedUXColor = mappedColor.getUIColor().RgbString();
                        if (mappedFWColor.equalsIgnoreCase(fwColors.get(i))
                                && mappedUXColor.equalsIgnoreCase(uxColors.get(i))) {
                            orderedUserColors.add(mappedColor);
                            break;
                        }
                    }
                }

                // The first matched pair becomes the default colour, so the printer's reported
                // order decides it; in the example above that is pair 3. If nothing matched, the
                // static default collection is cached instead.
                if (orderedUserColors.size() > 0) {
                    this.mappedColorCollection =
                            new MappedColorCollection(
                                    orderedUserColors,
                                    Arrays.asList(sLEGACY_LUZON_USER_COLORS),
                                    orderedUserColors.get(0));
                } else {
                    this.mappedColorCollection = getDefaultColorCollection();
                }
            } else {
                this.mappedColorCollection = getDefaultColorCollection();
            }
        }
        return this.mappedColorCollection;
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.LUZON;
    }

    /**
     * Builds the firmware key from the software version prefix.
     *
     * @param accessoryInfo device accessory information.
     * @return firmware key for the softwareVersion. Null if the info is not HPLPP accessory info.
     */
    @Override
    public String resolveFirmwareKey(final SprocketAccessoryInfo accessoryInfo) {
        // Keeps the first six characters of the software version, so a version string shorter than
        // six characters throws StringIndexOutOfBoundsException. Example: a version "ABCDEF-12"
        // gives "Luzon-ABCDEF". A null argument fails the instanceof test and also yields null.
        if (accessoryInfo instanceof HPLPPAccessoryInfo) {
            String softwareVersion = ((HPLPPAccessoryInfo) accessoryInfo).getSoftwareVersion().substring(0, 6);
            return LUZON_HEADER_LABEL + softwareVersion;
        } else {
            return null;
        }
    }

    /**
     * Used by CREATOR; LuzonDevice reads nothing itself here, so the cached helper, features and
     * colour map start empty again and are rebuilt on first use.
     */
    private LuzonDevice(Parcel p) {
        super(p);
    }

    /**
     * Parcelable factory that Android uses to recreate LuzonDevice instances and arrays of them.
     */
    public static final Creator<LuzonDevice> CREATOR = new Creator<LuzonDevice>() {
        @Override
        public LuzonDevice createFromParcel(Parcel p) {
            return new LuzonDevice(p);
        }

        @Override
        public LuzonDevice[] newArray(int size) {
            return new LuzonDevice[size];
        }
    };
}
