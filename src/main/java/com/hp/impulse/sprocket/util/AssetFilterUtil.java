/*
 * Filters cloud assets by checking several comma-separated targeting lists and a version range
 * against the current locale and app version. Every check must pass, and an empty list or a
 * missing bound accepts anything. The device overload runs the same checks first, then matches the
 * printer model by the lower-case enum name kept in a static map.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.cloudAssets.AssetFilterInterface;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Decides whether a cloud asset (sticker, frame, template or their category) is offered: its
 * targeting lists (comma separated; empty means any) must name the app's locale, region and
 * language, the app version must lie within its min/max versions, and its device list must name
 * the printer in use (when one is given).
 */
public final class AssetFilterUtil {

    /** The name of each printer model in the catalog's device_type_list (lower case). */
    public static final Map<SprocketDeviceType, String> sprocketDeviceTypeStringMap = new EnumMap<>(SprocketDeviceType.class);

    static {
        for (SprocketDeviceType type : SprocketDeviceType.values()) {
            // Locale.ROOT keeps the lower-casing the same whatever the device's locale is.
            sprocketDeviceTypeStringMap.put(type, type.name().toLowerCase(Locale.ROOT));
        }
    }

    private AssetFilterUtil() {
    }

    /** true when the asset is offered (kept). */
    public static boolean isAssetFiltered(AssetFilterInterface asset, Locale locale, String appVersion) {
        if (asset == null) {
            // A null asset is never offered.
            return false;
        }
        // A null locale falls back to the device's default.
        Locale current = locale == null ? Locale.getDefault() : locale;
        // The locale list is matched against both forms of the locale, such as en_US from toString
        // and en-US from toLanguageTag. Because listAccepts turns hyphens into underscores, an
        // entry en-us matches either form. Each version bound is checked only when present.
        return listAccepts(asset.getLocaleList(), current.toString(), current.toLanguageTag())
                && listAccepts(asset.getRegionList(), current.getCountry())
                && listAccepts(asset.getLanguageList(), current.getLanguage())
                && (isEmpty(asset.getMinAppVersion()) || compareVersions(appVersion, asset.getMinAppVersion()) >= 0)
                && (isEmpty(asset.getMaxAppVersion()) || compareVersions(appVersion, asset.getMaxAppVersion()) <= 0);
    }

    /** As above, and the asset's device list must name the device's model. */
    public static boolean isAssetFiltered(AssetFilterInterface asset, Locale locale, String appVersion, SprocketDevice device) {
        if (!isAssetFiltered(asset, locale, appVersion)) {
            return false;
        }
        // With no device, or no known model, the device check is skipped and the asset is kept.
        if (device == null || device.getDeviceType() == null) {
            return true;
        }
        return listAccepts(asset.getDeviceTypeList(), sprocketDeviceTypeStringMap.get(device.getDeviceType()));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean listAccepts(String list, String... values) {
        if (isEmpty(list)) {
            return true;
        }
        // Entries are trimmed and compared ignoring case, so " EN_us" matches en_US; a null value
        // never matches.
        for (String entry : list.split(",")) {
            String wanted = entry.trim().replace('-', '_');
            for (String value : values) {
                if (value != null && wanted.equalsIgnoreCase(value.replace('-', '_'))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Compares dotted version numbers part by part ("2.10" is after "2.9"); missing parts count as 0. */
    static int compareVersions(String first, String second) {
        // Splits on a literal dot; an empty or null version becomes one empty part, which number
        // reads as 0.
        String[] a = (first == null ? "" : first.trim()).split("\\.");
        String[] b = (second == null ? "" : second.trim()).split("\\.");
        // The shorter version is padded with zeros. For example, 1.2 against 1.2.1 compares 0 with
        // 1 in the third part and returns -1, while 2 against 2.0 returns 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        // Drops everything from the first non-digit on, so "3rc1" reads as 3 and "beta" as 0;
        // digits too long for an int also give 0 through the catch.
        String digits = part.replaceAll("[^0-9].*$", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
