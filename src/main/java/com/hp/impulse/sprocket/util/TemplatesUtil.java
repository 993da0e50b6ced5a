/*
 * Builds the editor's list of template assets, either from files in the local template directory
 * or from the stored cloud template categories filtered by locale, app version and device. The
 * caller picks the source through getTemplatesFromCurrentCloudAssets and may then prepend the
 * clear-template entry with addClearTemplateItem. Each entry holds an id, an optional thumbnail
 * source and a file path.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.cloudAssets.Template;
import com.hp.impulse.sprocket.cloudAssets.TemplateCategory;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.view.editor.TemplateAsset;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class TemplatesUtil {
    private final Context context;

    public TemplatesUtil(Context context) {
        this.context = context;
    }

    /**
     * When the local-templates feature is on, the cloud categories are not read at all.
     */
    public ArrayList<TemplateAsset> getTemplatesFromCurrentCloudAssets(SprocketDevice device) {
        // Local templates take precedence over the cloud assets when enabled
        if(FeaturesController.get().isUseLocalTemplates(context)) {
            return getTemplates(context);
        } else {
            List<TemplateCategory> currentTemplateCategories = CloudAssetsDbHelper.getInstance().getCurrentTemplateCategories();
            return getTemplatesFromCloudAssets(currentTemplateCategories, device);
        }
    }

    /**
     * Mutates and returns the list that was passed in; the clear entry goes to index 0 with a
     * drawable thumbnail and a null asset path.
     */
    public ArrayList<TemplateAsset> addClearTemplateItem(ArrayList<TemplateAsset> mTemplateList) {
        TemplateAsset clearTemplate = buildTemplateConfig("ClearTemplateItem", ImageSource.create(R.drawable.thumb_0_no_frame), null);
        mTemplateList.add(0, clearTemplate);
        return mTemplateList;
    }

    /**
     * Ids are one-based positions in listFiles order, for example the third file gets id "3"; that
     * order is not guaranteed, so an id can point at a different file across runs.
     */
    private ArrayList<TemplateAsset> getTemplates(Context context) {
        ArrayList<TemplateAsset> listItems = new ArrayList<>();

        File rootDir = FileUtil.getTemplateDirectory(context);
        if (rootDir.exists()) {
            File[] subFiles = rootDir.listFiles();
            for (int i = 0; i < subFiles.length; i++) {
                TemplateAsset template = buildTemplateConfig(String.valueOf(i + 1), null, subFiles[i].toString());
                listItems.add(template);
            }
        }

        return listItems;
    }

    /**
     * A template is added only when both its category and the template itself get true from
     * AssetFilterUtil.isAssetFiltered, and when both its thumbnail and asset files are already on
     * disk.
     */
    private ArrayList<TemplateAsset> getTemplatesFromCloudAssets(List<TemplateCategory> templateCategories, SprocketDevice device) {
        ArrayList<TemplateAsset> listItems = new ArrayList<>();

        Locale locale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String currentAppVersion = VersionUtil.getAdjustedAppVersion(context);

        for (TemplateCategory category : templateCategories) {
            if (AssetFilterUtil.isAssetFiltered(category, locale, currentAppVersion, device)) {
                for (Template asset : category.getTemplates()) {
                    if (AssetFilterUtil.isAssetFiltered(asset, locale, currentAppVersion, device)) {
                        String thumbPath = asset.getThumbPath();
                        String assetPath = asset.getAssetPath();
                        // The id comes from the asset image file name, not from the asset path
                        // that is stored.
                        String ID = FileUtil.getFileNameWithoutExtension(asset.getAssetImageFileName());

                        // Templates that have no paths or whose files are missing are skipped
                        // without logging, so the list can be shorter than the category's template
                        // count.
                        if (thumbPath != null && assetPath != null) {
                            File thumbFile = new File(thumbPath);
                            File assetFile = new File(assetPath);

                            if (thumbFile.exists() && assetFile.exists()) {
                                TemplateAsset config = buildTemplateConfig(ID, ImageSource.create(thumbFile), assetPath);
                                listItems.add(config);
                            }
                        }

                    }
                }
            }
        }

        return listItems;
    }

    private TemplateAsset buildTemplateConfig(String id, ImageSource thumbSource, String assetPath) {
        return new TemplateAsset(id, thumbSource, assetPath);
    }
}
