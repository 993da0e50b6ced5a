/*
 * Decides whether an edited photo's embellishments may be used on a given Sprocket device type.
 * For each SettingsList it checks three things in order: the frame, then every image-sticker
 * layer, then the selected template. It stops at the first one that is not supported. Each check
 * looks the asset up in the CloudAssetsDbHelper singleton and compares the asset's comma-separated
 * device list with the string that AssetFilterUtil.sprocketDeviceTypeStringMap gives for the
 * device. Assets that are unknown to the database, or that carry no device list, count as
 * supported.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.cloudAssets.Asset;
import com.hp.impulse.sprocket.cloudAssets.AssetType;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.view.editor.TemplateConfig;
import com.hp.impulse.sprocket.view.editor.TemplateSettings;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EmbellishmentsUtil {
    /**
     * Returns false as soon as any non-null SettingsList fails. Null entries are skipped, so an
     * empty list, or one holding only nulls, yields true.
     */
    public static boolean settingsContainSupportedAssets(ArrayList<SettingsList> settingsLists, SprocketDeviceType sprocketDeviceType) {
        for (SettingsList settingsList : settingsLists) {
            if (settingsList == null) {
                continue;
            }
            if (!settingsContainSupportedAssets(settingsList, sprocketDeviceType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The if guards make the three checks short-circuit. Layers are read only if the frame passes,
     * and the template only if both earlier checks pass, so later database lookups are skipped
     * once the result is false.
     */
    public static boolean settingsContainSupportedAssets(SettingsList settingsList, SprocketDeviceType sprocketDeviceType) {
        boolean containsSupported = true;

        FrameSettings frameSettings = settingsList.getSettingsModel(FrameSettings.class);
        containsSupported &= frameSupportsDevice(frameSettings, sprocketDeviceType);

        if (containsSupported) {
            LayerListSettings layerListSettings = settingsList.getSettingsModel(LayerListSettings.class);
            containsSupported &= layerListSupportsDevice(layerListSettings, sprocketDeviceType);
        }

        if (containsSupported) {
            TemplateSettings templateSettings = settingsList.getSettingsModel(TemplateSettings.class);
            containsSupported &= templateSupportsDevice(templateSettings, sprocketDeviceType);
        }

        return containsSupported;
    }

    /**
     * The asset's device list is lowercased and split on commas, then searched for an entry
     * exactly equal to the mapped device string. For example, "X,y" becomes [x, y] and matches
     * only a mapped value of x or y. If the device type has no mapping, the lookup gives null, and
     * any asset that has a device list is reported unsupported.
     */
    private static boolean assetSupportsDevice(String assetName, AssetType assetType, SprocketDeviceType sprocketDeviceType) {
        String supportedDeviceString = null;
        Asset asset = CloudAssetsDbHelper.getInstance().getAssetByName(assetName, assetType);
        if (asset != null) {
            supportedDeviceString = asset.getDeviceTypeList();
        }

        if (supportedDeviceString != null && !supportedDeviceString.isEmpty()) {
            List<String> supportedDeviceList = Arrays.asList(supportedDeviceString.toLowerCase().split(","));
            return supportedDeviceList.contains(AssetFilterUtil.sprocketDeviceTypeStringMap.get(sprocketDeviceType));
        } else {
            // if there is no device list set for the asset, then it is supported by all devices
            return true;
        }
    }

    private static boolean frameSupportsDevice(FrameSettings frameSettings, SprocketDeviceType sprocketDeviceType) {
        String assetName = frameSettings.getFrameConfig().getId();
        return assetSupportsDevice(assetName, AssetType.FRAME, sprocketDeviceType);
    }

    private static boolean layerListSupportsDevice(LayerListSettings layerListSettings, SprocketDeviceType sprocketDeviceType) {
        List<AbsLayerSettings> absLayerSettingsList = layerListSettings.getLayerSettingsList();
        // Only ImageStickerLayerSettings layers are checked against the asset database. Other
        // layer kinds are ignored, and an empty layer list passes.
        for (AbsLayerSettings absLayerSettings : absLayerSettingsList) {
            if (absLayerSettings instanceof ImageStickerLayerSettings) {
                ImageStickerLayerSettings imageStickerLayerSettings = (ImageStickerLayerSettings) absLayerSettings;
                String assetName = imageStickerLayerSettings.getStickerConfig().getId();
                if (!assetSupportsDevice(assetName, AssetType.STICKER, sprocketDeviceType)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean templateSupportsDevice(TemplateSettings templateSettings, SprocketDeviceType sprocketDeviceType) {
        TemplateConfig templateConfig = templateSettings.getSelectedTemplateConfig();
        // With no template selected there is nothing to look up, so this step passes.
        if (templateConfig != null) {
            String assetName = templateConfig.getName();
            return assetSupportsDevice(assetName, AssetType.TEMPLATE, sprocketDeviceType);
        } else {
            return true;
        }
    }

}
