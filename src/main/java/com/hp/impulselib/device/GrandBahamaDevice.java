/*
 * Describes the Grand Bahama printer on the HPLPP Zink path: its feature flags, its base feature
 * table with default firmware and UX palettes, its colour map and its firmware key. Features, the
 * DeviceSupportHelper and the colour map are each built on first request and kept for the life of
 * the instance, so getFeatures and getColorMap see the helper's data as it stood at that first
 * call. Firmware and UX colours are paired by array index throughout, and the colour map is
 * rebuilt from what the printer reports by matching those pairs against six built-in entries.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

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

public class GrandBahamaDevice extends HPLPPZinkDevice {
  public static final String GRAND_BAHAMA_HEADER_LABEL = "GrandBahama-";
  private SprocketFeatures mFeatures;
  private DeviceSupportHelper deviceSupportHelper;
  private MappedColorCollection mappedColorCollection;

  public GrandBahamaDevice(SprocketDevice.Options options) {
      super(options);
  }

  /**
   * Index i here pairs with index i of DEFAULT_UX_COLORS; changing one array without the other
   * breaks the pairing used by the palettes and by getColorMap.
   */
  private static final RgbColor DEFAULT_FW_COLORS[] = new RgbColor[]{
      RgbColor.fromInt(0xFFFFFF),
      RgbColor.fromInt(0x002EE0),
      RgbColor.fromInt(0x3F006F),
      RgbColor.fromInt(0xFF348B),
      RgbColor.fromInt(0x967D00),
      RgbColor.fromInt(0x008400),
  };

  private static final RgbColor DEFAULT_UX_COLORS[] = new RgbColor[]{
      RgbColor.fromInt(0xDAFFFE),
      RgbColor.fromInt(0x0076EB),
      RgbColor.fromInt(0x9E4CF7),
      RgbColor.fromInt(0xFF64FB),
      RgbColor.fromInt(0xFBFF66),
      RgbColor.fromInt(0x0EE679),
  };

  /**
   * Lookup table for getColorMap; it holds the same six pairings as DEFAULT_GB_USER_COLORS in
   * separate objects, with the fourth argument running 1 to 6.
   */
  private static final MappedColor sGB_USER_COLORS[] = {
      new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], new RgbColor[0], 1),
      new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], new RgbColor[0], 2),
      new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], new RgbColor[0], 3),
      new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], new RgbColor[0], 4),
      new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], new RgbColor[0], 5),
      new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], new RgbColor[0], 6),
  };


  /**
   * Backs getDefaultColorCollection, whose default colour is the first entry.
   */
  private static final MappedColor[] DEFAULT_GB_USER_COLORS = new MappedColor[]{
      new MappedColor(DEFAULT_FW_COLORS[0], DEFAULT_UX_COLORS[0], new RgbColor[0], 1),
      new MappedColor(DEFAULT_FW_COLORS[1], DEFAULT_UX_COLORS[1], new RgbColor[0], 2),
      new MappedColor(DEFAULT_FW_COLORS[2], DEFAULT_UX_COLORS[2], new RgbColor[0], 3),
      new MappedColor(DEFAULT_FW_COLORS[3], DEFAULT_UX_COLORS[3], new RgbColor[0], 4),
      new MappedColor(DEFAULT_FW_COLORS[4], DEFAULT_UX_COLORS[4], new RgbColor[0], 5),
      new MappedColor(DEFAULT_FW_COLORS[5], DEFAULT_UX_COLORS[5], new RgbColor[0], 6),
  };

  @Override
  public DeviceSupportHelper getSupportHelper() {
    // Created once per instance and shared by getFeatures and getColorMap.
    if (deviceSupportHelper == null) {
      deviceSupportHelper = new DeviceSupportHelper(this);
    }
    return deviceSupportHelper;
  }

  @Override
  public SprocketFeatures getFeatures() {
    if (mFeatures == null) {
      mFeatures = new SprocketFeatures();

      // Remote queue and actions are always on; the two update flags depend on what the support
      // helper reports.
      mFeatures.addKey(SprocketFeatureKey.REMOTE_QUEUE, true);
      mFeatures.addKey(SprocketFeatureKey.ACTIONS, true);

      deviceSupportHelper = getSupportHelper();
      if (deviceSupportHelper.supportsFWUpdateTiming(UpdateTimingIdentifier.SHUTDOWN)) {
        mFeatures.addKey(SprocketFeatureKey.UPDATE_ON_SHUTDOWN, true);
      }
      if (deviceSupportHelper.supportsFWUpdateType(UpdateTypeIdentifier.BACKGROUND)) {
        mFeatures.addKey(SprocketFeatureKey.BACKGROUND_FW_UPDATE, true);
      }
    }
    return mFeatures;
  }

  @Override
  public FeatureTable createBaseFeatureTable() {
    // Starts from the shared base builder and adds the resume-print trigger plus both default
    // palettes as RGB strings in array order.
    FeatureTable.Builder builder = getBaseFeatureTableBuilder();
    builder.setTriggerActions(TriggerActionIdentifier.RESUME_PRINT)
            .setColorPalette(getDefaultFWColorsStrings())
            .setColorPaletteUX(getDefaultUXColorsStrings());
    return builder.build();
  }

  private static String[] getDefaultFWColorsStrings() {
    final String[] result = new String[DEFAULT_FW_COLORS.length];
    for (int i = 0; i < DEFAULT_FW_COLORS.length; ++i) {
      result[i] =  DEFAULT_FW_COLORS[i].RgbString();
    }
    return result;
  }

  private static String[] getDefaultUXColorsStrings() {
    final String[] result = new String[DEFAULT_UX_COLORS.length];
    for (int i = 0; i < DEFAULT_UX_COLORS.length; ++i) {
      result[i] =  DEFAULT_UX_COLORS[i].RgbString();
    }
    return result;
  }

  /**
   * Empty, so every collection built here has no legacy colours.
   */
  private static final MappedColor[] sLEGACY_GB_USER_COLORS = new MappedColor[]{

  };

  /** The printer model of this kind of printer: the colours of its default collection. */
  public static PrinterModel getPrinterModel() {
    return PrinterModel.of(getDefaultColorCollection());
  }

  public static MappedColorCollection getDefaultColorCollection() {
    return new MappedColorCollection(Arrays.asList(DEFAULT_GB_USER_COLORS), Arrays.asList(sLEGACY_GB_USER_COLORS), DEFAULT_GB_USER_COLORS[0]);
  }

  @Override
  public MappedColorCollection getColorMap() {
    if (mappedColorCollection == null) {
        deviceSupportHelper = getSupportHelper();
        List<String> fwColors = deviceSupportHelper.getColorPalette();
        List<String> uxColors = deviceSupportHelper.getUXColorPalette();
        List<MappedColor> userColors;
        if (fwColors != null && uxColors != null) {
            userColors = new ArrayList<>();
            // For each palette position the first built-in entry whose firmware and UX strings
            // both match, ignoring case, is taken, and positions with no match are dropped. If the
            // printer reports three pairs and only positions 0 and 2 match, the map holds those
            // two in that order and the one from position 0 becomes the default colour.
            for (int i = 0; i < fwColors.size(); ++i) {
                for (MappedColor userColor : sGB_USER_COLORS) {
                    if (userColor.getFirmwareColor().RgbString().equalsIgnoreCase(fwColors.get(i)) &&
                        userColor.getUIColor().RgbString().equalsIgnoreCase(uxColors.get(i))) {
                        userColors.add(userColor);
                        break;
                    }
                }
            }
            // When nothing matched, or either palette is missing, the built-in six-colour
            // collection is used instead.
            if (userColors.size() > 0) {
              mappedColorCollection = new MappedColorCollection(userColors, Arrays.asList(sLEGACY_GB_USER_COLORS), userColors.get(0));
            } else {
              mappedColorCollection = getDefaultColorCollection();
            }
        } else {
          mappedColorCollection = getDefaultColorCollection();
        }
    }
    return mappedColorCollection;
  }

  public static final Parcelable.Creator<GrandBahamaDevice> CREATOR = new Parcelable.Creator<GrandBahamaDevice>() {
    @Override
    public GrandBahamaDevice createFromParcel(Parcel in) {
      return new GrandBahamaDevice(in);
    }

    @Override
    public GrandBahamaDevice[] newArray(int size) {
      return new GrandBahamaDevice[size];
    }
  };

  /**
   * Restores state through the parent; the lazily built features, helper and colour map start
   * empty.
   */
  private GrandBahamaDevice(Parcel in) {
    super(in);
  }

  @Override
  public SprocketDeviceType getDeviceType() {
    return SprocketDeviceType.GRAND_BAHAMA;
  }

  @Nullable
  @Override
  public String resolveFirmwareKey(@Nullable SprocketAccessoryInfo sprocketAccessoryInfo) {
    if (sprocketAccessoryInfo instanceof HPLPPAccessoryInfo) {
      HPLPPAccessoryInfo info = (HPLPPAccessoryInfo)sprocketAccessoryInfo;
      // Joins the label to the first six characters of the software version, so version 123456789
      // gives GrandBahama-123456; the version needs at least six characters, and any other
      // accessory info type, or null, gives null.
      return GRAND_BAHAMA_HEADER_LABEL + info.getSoftwareVersion().substring(0, 6);
    } else {
      return null;
    }
  }
}
