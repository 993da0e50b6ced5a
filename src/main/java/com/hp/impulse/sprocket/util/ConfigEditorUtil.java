/*
 * Builds the photo editor's settings from app resources and cloud assets: filters, fonts, crop
 * aspects, brush colours, adjustment options, templates, stickers and frames. Each configEditor
 * method writes asset objects into the editor's asset maps and matching item lists into the UI
 * config models. Those item lists refer to assets by id, so both sides are filled from the same
 * array. Frames, stickers and templates are read for the connected SprocketDevice. The two
 * synchronized merge methods run against an editor that is already configured: they keep the
 * current UI ordering, fold in cloud stickers or frames that have become available, and rewrite
 * both the asset map and the UI list.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Color;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.cloudAssets.FrameConfigSprocket;
import com.hp.impulse.sprocket.cloudAssets.StickerCategory;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.exception.UGSNotFoundException;
import com.hp.impulse.sprocket.view.editor.AddCustomStickerItem;
import com.hp.impulse.sprocket.view.editor.CustomSticker;
import com.hp.impulse.sprocket.view.editor.CustomStickerCategory;
import com.hp.impulse.sprocket.view.editor.SprocketFrameItem;
import com.hp.impulse.sprocket.view.editor.TemplateAsset;
import com.hp.impulse.sprocket.view.editor.TemplateConfig;
import com.hp.impulse.sprocket.view.editor.TemplateSettings;
import com.hp.impulselib.device.SprocketDevice;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetAD1920;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBlues;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBreeze;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCottonCandy;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCreamy;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetEighties;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetKDynamic;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLomo;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetOrchid;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPale;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPro400;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetQuozi;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSepiahigh;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSteel;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSunset;
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetTwilight;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.config.ColorAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.AdjustOption;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.FilterItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Configure settings for Image editor
 * It handles different Sprocket devices since it configures different frames depending on the selected device.
 */
public class ConfigEditorUtil
{
    /**
     * Prefix placed before the method name in the debug log lines written here.
     */
    private static final String TAG = "ConfigEditorUtil";

    public static ToolItem stickerEditorTool;
    public static final int groupId = 0;
    /**
     * Type keys handed to FramesUtil to choose a cloud frame set: type3x2 and type3x4_h go to the
     * 3by2 and 3by4 lookups, and type3x4 goes to the incomplete and current cloud frame lookups.
     */
    public static final String type3x2 = "hori_3x2";
    public static final String type3x4 = "3x4";
    public static final String type3x4_h = "hori_3x4";

    /**
     * Replaces the filter tool's list with a fixed set. NONE_FILER comes first, so the no-filter
     * entry leads the list, and the basic colour filters follow in the order written, which is the
     * order the items are added.
     */
    public static void configEditorFilters(SettingsList settingsList)
    {
        FilterAsset[] filters = new FilterAsset[]{
                FilterAsset.NONE_FILER,
                new ColorFilterAssetAD1920(),
                new ColorFilterAssetCottonCandy(),
                new ColorFilterAssetLomo(),
                new ColorFilterAssetQuozi(),
                new ColorFilterAssetSepiahigh(),
                new ColorFilterAssetSunset(),
                new ColorFilterAssetTwilight(),
                new ColorFilterAssetBreeze(),
                new ColorFilterAssetBlues(),
                new ColorFilterAssetKDynamic(),
                new ColorFilterAssetOrchid(),
                new ColorFilterAssetPale(),
                new ColorFilterAssetEighties(),
                new ColorFilterAssetPro400(),
                new ColorFilterAssetSteel(),
                new ColorFilterAssetCreamy()
        };
        UiConfigFilter uiFilter = settingsList.getSettingsModel(UiConfigFilter.class);
        // fromFilterAssetToItem gives each item the filter id as both its id and its name.
        uiFilter.setFilterList(fromFilterAssetToItem(filters));
    }

    /**
     * Builds the category list as StickerCategory objects rather than editor items. The order is
     * the add-custom button, then any cloud categories, then nature, sports (English only) and
     * get-well-soon.
     */
    public static ArrayList<StickerCategory> configEditorStickers(Context context)
    {
        StickersUtil stickersUtil = new StickersUtil(context);
        ArrayList<StickerCategory> stickerCategoryItems = new ArrayList<>();
        stickerCategoryItems.add(stickersUtil.getAddCustomCategoryButton());
        ArrayList<StickerCategory> stickerCategories = stickersUtil.getStickerFromCurrentCloudAssets();
        // getStickerFromCurrentCloudAssets can return null; the shipped categories are still added
        // after it.
        if (stickerCategories!=null)
        { //Categories found in cloud assets
            for (StickerCategory stickerCategory : stickerCategories)
            {
                stickerCategoryItems.add(stickerCategory);
            }
        }
        //Default stickers categories
        stickerCategoryItems.add(stickersUtil.getNatureCategoryStickers());
        if (LanguageUtils.isAppUsingEnglishLanguage(context.getResources()))
        { //Just for English version
            stickerCategoryItems.add(stickersUtil.getSportsCategoryStickers());
        }
        // Any exception while building the get-well-soon category is printed and swallowed, so the
        // list is still returned, just without that category.
        try
        {
            stickerCategoryItems.add(stickersUtil.getGetWellSoonCategoryStickers());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d("SPROCKET_LOG",TAG+":configEditorStickers:"+stickerCategoryItems.size());
        return stickerCategoryItems;
    }

    /**
     * The sticker tool's entries: the tile that scans a new sticker, the user's own stickers (if
     * any), the cloud categories for this device, then the categories the app ships. Each
     * category's stickers are added to config.
     */
    public static ArrayList<AbstractIdItem> configEditorStickers(Context context, ConfigMap<ImageStickerAsset> config, SprocketDevice currentDevice)
    {
        StickersUtil stickersUtil = new StickersUtil(context);
        ArrayList<AbstractIdItem> stickerCategoryItems = new ArrayList<>();
        // The list is built with custom entries first and default categories last. addPlaceholder
        // later inserts new cloud categories just before the last defaultCount entries, which
        // lands them between the two groups only while the defaults stay at the end.
        stickerCategoryItems.add(new AddCustomStickerItem("imgly_sticker_add_custom", R.string.add_custom_sticker, ImageSource.create(R.drawable.ic_add_sticker)));
        // getUserGeneratedStickers reports an empty user collection by throwing
        // UGSNotFoundException; the exception is only logged, and the list then goes straight from
        // the add tile to the cloud categories.
        try
        {
            stickerCategoryItems.add(stickersUtil.getUserGeneratedStickers(config));
        }
        catch (UGSNotFoundException e)
        { //No stickers made by the user yet
            Log.d("SPROCKET_LOG", TAG + ":configEditorStickers:" + e.getMessage());
        }
        stickerCategoryItems.addAll(stickersUtil.getStickerFromCurrentCloudAssets(config, currentDevice));
        stickerCategoryItems.add(stickersUtil.getNatureCategoryStickers(config));
        if (LanguageUtils.isAppUsingEnglishLanguage(context.getResources()))
        { //Just for English version
            stickerCategoryItems.add(stickersUtil.getSportsCategoryStickers(config));
        }
        // Unlike the other overload, no try block surrounds this call, so an exception here
        // reaches the caller and no list is returned.
        stickerCategoryItems.add(stickersUtil.getGetWellSoonCategoryStickers(config));
        return stickerCategoryItems;
    }

    /**Add sticker to config that are not in current cloud assets.
     * This is a synchronized method.
     * @param context
     * @param config
     */
    public static synchronized void configEditorMergeStickers(Context context, AssetConfig config, SprocketDevice currentDevice)
    {
        // Only CustomSticker assets that are user-generated or default content are set aside. The
        // map is then cleared, so every other sticker asset is removed here, and the kept ones are
        // added back at the end.
        ConfigMap<ImageStickerAsset> imageStickerAssets = config.getAssetMap(ImageStickerAsset.class);
        ArrayList<ImageStickerAsset> stickersTemp = new ArrayList<>();
        for (ImageStickerAsset imageStickerAsset : imageStickerAssets)
        {
            if(imageStickerAsset instanceof CustomSticker && (((CustomSticker) imageStickerAsset).isUserGenerated() || ((CustomSticker) imageStickerAsset).isDefaultContent()))
                stickersTemp.add(imageStickerAsset);
        }
        imageStickerAssets.clear();
        StickersUtil stickersUtil = new StickersUtil(context);
        DataSourceIdItemList<AbstractIdItem> stickerLists = ((UiConfigSticker) config.getSettingsModel((UiConfigSticker.class))).getStickerLists();
        ArrayList<AbstractIdItem> newData = new ArrayList<>();
        // Works on a copy of the UI category list, written back to the sticker UI config at the end.
        for (AbstractIdItem stickerList:stickerLists)
        {
            newData.add(stickerList);
        }
        // The incomplete-cloud lookup receives the map after it has been cleared. Its result can
        // hold null entries, which take the placeholder branch below.
        ArrayList<StickerCategoryItem> incompleteDataList = stickersUtil.getStickerFromIncompleteCloudAssets(imageStickerAssets, currentDevice);
        Log.d("SPROCKET_LOG",TAG+":configEditorMergeStickers:"+newData.size()+":"+incompleteDataList.size());
        for (StickerCategoryItem incompleteData: incompleteDataList)
        {
            if(incompleteData!=null)
            { //Cloud assets category found
                // An existing category is matched by comparing the incoming category's name with
                // each entry's id. A null result also covers an entry that matched but is not a
                // StickerCategoryItem.
                StickerCategoryItem stickerCategoryConfig = getStickerCategoryConfigByName(newData,incompleteData.getName());
                if(stickerCategoryConfig!=null)
                { //Stickers category found, adding item inside found category
                    ArrayList<ImageStickerItem> stickerList = stickerCategoryConfig.getStickerList();
                    ArrayList<ImageStickerItem> stickerListInCategory = incompleteData.getStickerList();
                    // Each incoming sticker replaces the existing sticker with the same id in
                    // place, keeping its position. Stickers with new ids go to the end of the
                    // category's list.
                    for (ImageStickerItem stickerItem:stickerListInCategory)
                    {
                        int i = getStickerConfigIndexById(stickerList, stickerItem.getId());
                        if(i>=0)
                        { //Sticker item found in previous category
                            stickerList.set(i,stickerItem);
                        }
                        else
                        { //Sticker item not found in previous category
                            stickerList.add(stickerItem);
                        }
                    }
                    //When sticker category was not found because it is still downloading, when it has been downloaded and
                    //app comes from background, that category sticker list won't be updated, so we need to update first
                    //level item
                    if(stickerList.size()>0 && stickerCategoryConfig instanceof CustomStickerCategory)
                    {
                        if (((CustomStickerCategory) stickerCategoryConfig).isLoading())
                        { //Replace placeholder for real data
                            // The slot is found by the entry's name, and the incoming category
                            // object is swapped in whole, so its stickers and loading state
                            // replace the placeholder's.
                            int i = getStickerCategoryConfigIndexByName(newData, incompleteData.getName());
                            newData.set(i,incompleteData);
                        }
                    }
                }
                else
                { //Stickers category not found, adding it as placeholder
                    addPlaceholder(newData, incompleteDataList, incompleteData);
                }
            }
            else
            { //Cloud assets category not found, adding null item acting as placeholder for custom category
                // A null entry goes through the same room check and slot rule as a named category.
                addPlaceholder(newData, incompleteDataList, null);
            }
        }
        // The kept user-generated and default stickers are added after whatever the cloud lookup
        // left in the map.
        imageStickerAssets.add(stickersTemp.toArray(new ImageStickerAsset[0]));
        ((UiConfigSticker) config.getSettingsModel(UiConfigSticker.class)).setStickerLists(newData);
        Log.d("SPROCKET_LOG",TAG+":configEditorMergeStickers:"+newData.size());
    }

    /**
     * Inserts a category, or null, only while the list is shorter than the incoming cloud count
     * plus the custom entries plus the default categories, so repeated merges don't keep growing
     * it. The slot is size minus the default count. Example: newData holds the add tile, two cloud
     * categories and two default-content categories, so size is 5, custom is 1 and default is 2.
     * With 3 incoming categories, 5 < 6, so it inserts at 5 - 2 = 3. A second call sees 6 < 6,
     * which is false, and adds nothing.
     */
    private static void addPlaceholder(ArrayList<AbstractIdItem> newData, ArrayList<StickerCategoryItem> incompleteDataList, StickerCategoryItem incompleteData)
    {
        int customCategoriesCount = getCustomCategoriesCount(newData);
        int defaultCategoriesCount = getDefaultCategoriesCount(newData);
        if(newData.size()<(incompleteDataList.size()+customCategoriesCount+defaultCategoriesCount))
        {
            int size = (newData.size() - defaultCategoriesCount);
            Log.d("SPROCKET_LOG",TAG+":addPlaceholder:"+size +":"+(incompleteData!=null ? incompleteData.getName() : null));
            newData.add(size, incompleteData);
        }
    }

    /**
     * Counts CustomStickerCategory entries flagged as default content. The instanceof check skips
     * null placeholders and every other item type.
     */
    private static int getDefaultCategoriesCount(ArrayList<AbstractIdItem> newData)
    {
        int defaultCategoriesCount = 0;
        for (AbstractIdItem item:newData)
        {
            if(item instanceof CustomStickerCategory && ((CustomStickerCategory) item).isDefaultContent())
            {
                defaultCategoriesCount++;
            }
        }
        return defaultCategoriesCount;
    }

    /**
     * Counts the add-custom tile plus each CustomStickerCategory flagged as custom. A null
     * placeholder is not counted, so each one inserted lengthens the list without raising this
     * count.
     */
    private static int getCustomCategoriesCount(ArrayList<AbstractIdItem> newData)
    {
        int customCategoriesCount = 0;
        for (AbstractIdItem item:newData)
        {
            if(item instanceof AddCustomStickerItem || (item instanceof CustomStickerCategory && ((CustomStickerCategory) item).isCustomCategory()))
            {
                customCategoriesCount++;
            }
        }
        return customCategoriesCount;
    }

    /**
     * Returns the position of the first sticker whose id equals id, or -1 when id or the list is
     * null or nothing matches.
     */
    private static int getStickerConfigIndexById(ArrayList<ImageStickerItem> stickerLists, String id)
    {
        if(id!=null && stickerLists!=null)
        { //Looking for item
            for (int i = 0; i < stickerLists.size(); i++)
            {
                if(id.equals(stickerLists.get(i).getId()))
                { //Item found
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search over categories, but by name. Null placeholder entries are skipped before
     * getName is called, so they cannot throw here.
     */
    private static int getStickerCategoryConfigIndexByName(ArrayList<AbstractIdItem> stickerLists, String name)
    {
        if(name!=null && stickerLists!=null)
        { //Looking for item
            for (int i = 0; i < stickerLists.size(); i++)
            {
                if(stickerLists.get(i)!=null && name.equals(stickerLists.get(i).getName()))
                { //Item found
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the first non-null entry whose id equals name. If that entry is not a
     * StickerCategoryItem, the search stops and returns null instead of looking further.
     */
    private static StickerCategoryItem getStickerCategoryConfigByName(ArrayList<AbstractIdItem> stickerLists, String name)
    {
        if(name!=null && stickerLists!=null)
        { //Looking for item
            for (int i = 0; i < stickerLists.size(); i++)
            {
                if(stickerLists.get(i)!=null && name.equals(stickerLists.get(i).getId()))
                { //Item found
                    AbstractIdItem abstractIdItem = stickerLists.get(i);
                    if(abstractIdItem instanceof StickerCategoryItem)
                        return (StickerCategoryItem) abstractIdItem;
                    else
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Makes sure the none-frame entry is present: an entry equal to it is overwritten where it
     * stands, otherwise it is inserted at position 0. It then asks FramesUtil to add the shipped
     * frames for the four crop aspects, starting at group 0, and returns whatever addDefaultFrames
     * gives back.
     */
    private static int buildDefaultFrames(ArrayList<FrameAsset> framesConfig, FramesUtil framesUtil, CropAspectAsset cropAspectAssetVertical, CropAspectAsset cropAspectAssetHorizontal, CropAspectAsset cropAspectAssetVertical3x4, CropAspectAsset cropAspectAssetHorizontal4x3)
    {
        FrameConfigSprocket configNonFrame = FrameConfigSprocket.createNonFrameConfig();
        int index = framesConfig.indexOf(configNonFrame);
        if (index!=-1)
        {
            framesConfig.set(index,configNonFrame);
        }
        else
        {
            framesConfig.add(0, configNonFrame);
        }
        return framesUtil.addDefaultFrames(framesConfig, 0, cropAspectAssetVertical, cropAspectAssetHorizontal, cropAspectAssetVertical3x4, cropAspectAssetHorizontal4x3);
    }

    /**
     * For each default frame at position i, if framesConfig holds a frame with the same id that is
     * not a FrameConfigSprocket, the default is written into slot i of framesConfig, not into the
     * slot where the match was found. Positions at or beyond framesConfig's size are left alone.
     */
    private static void replaceOccurrencesOfFrameConfig(ArrayList<FrameAsset> framesConfig, ArrayList<FrameAsset> defaultFramesConfig)
    {
        for (int i = 0; i < defaultFramesConfig.size(); i++)
        {
            FrameConfigSprocket defaultFrameConfig = (FrameConfigSprocket) defaultFramesConfig.get(i);
            FrameAsset frameConfig = FramesUtil.getFrameConfigById(framesConfig, defaultFrameConfig.getId());
            if(frameConfig!=null && frameConfig instanceof FrameConfigSprocket == false )
            {
                if(i<framesConfig.size())
                    framesConfig.set(i,defaultFrameConfig);
            }
        }
    }

    /**Add frames to config that are not in current cloud assets.
     * @param context
     * @param config
     */
    public static synchronized void configEditorMergeFrames(Context context, AssetConfig config, SprocketDevice currentDevice)
    {
        // Every exception in the merge is printed and swallowed. framesConfig is cleared only near
        // the end, so a failure while gathering frames leaves the asset map and UI list as they
        // were.
        try
        {
            FramesUtil framesUtil = new FramesUtil(context);
            ConfigMap<FrameAsset> framesConfig = config.getAssetMap(FrameAsset.class);
            UiConfigFrame uiFrames = config.getSettingsModel((UiConfigFrame.class));
            // Copies the assets out before the map is cleared below.
            ArrayList<FrameAsset> frames = fromIteratorToList(framesConfig.iterator());
            DataSourceIdItemList<FrameItem> frameListIds = uiFrames.getFrameList();
            ArrayList<FrameAsset> newDataFrames = new ArrayList<>();
            // Rebuilds the asset list in the order the UI currently shows. Assets whose id has no
            // UI item are dropped, and each UI item contributes at most one asset, the first
            // match.
            for(FrameItem frameItem:frameListIds)
            {
                for(FrameAsset frame:frames)
                {
                    if (frame.getId().equals(frameItem.getId()))
                    {
                        newDataFrames.add(frame);
                        break;
                    }
                }
            }
            ArrayList<FrameAsset> defaultNewDataFrames = new ArrayList<>();
            replaceOccurrencesOfFrameConfig(newDataFrames, defaultNewDataFrames);
            // Each cloud lookup is passed the highest group id currently in the map, or 0 if the
            // map is empty.
            int lastGroupId = getLastGroupId(framesConfig);
            FramesUtil.FramesFromCloudAssets frameFromIncompleteCloudAssets3by2 = framesUtil.getFramesFromIncompleteCloudAssets(lastGroupId,currentDevice);
            FramesUtil.FramesFromCloudAssets frameFromIncompleteCloudAssets3by4 = framesUtil.getFramesFromIncompleteCloudAssets(lastGroupId, currentDevice, type3x4);
            FramesUtil.FramesFromCloudAssets framesFromCloudAssets3by2 = framesUtil.getFramesFromCurrentCloudAssets3by2(lastGroupId, currentDevice, type3x2);
            FramesUtil.FramesFromCloudAssets framesFromCloudAssets3by4 = framesUtil.getFramesFromCurrentCloudAssets3by4(lastGroupId, currentDevice, type3x4_h);
            // All four cloud sources are joined into one list in this order: incomplete 3x2,
            // incomplete 3x4, current 3x2, current 3x4.
            ArrayList<FrameConfigSprocket> frames3by2 = frameFromIncompleteCloudAssets3by2.getFrames();
            frames3by2.addAll(frameFromIncompleteCloudAssets3by4.getFrames());
            frames3by2.addAll(framesFromCloudAssets3by2.getFrames());
            frames3by2.addAll(framesFromCloudAssets3by4.getFrames());
            for (FrameAsset frameAsset:frames3by2)
            {
                int i = FramesUtil.getFrameConfigIndexById(newDataFrames, frameAsset.getId());
                if(i>=0)
                { //FrameAsset item found in previous category, replaced only when already loaded
                    if (frameAsset instanceof FrameConfigSprocket && !((FrameConfigSprocket) frameAsset).isLoading())
                        newDataFrames.set(i, frameAsset);
                }
                else
                { //Frame item not found in previous category
                    // New frames are appended after the UI-ordered frames whether they are loading
                    // or not. A frame that is still loading can later be swapped in place by a
                    // merge that finds it loaded.
                    newDataFrames.add(frameAsset);
                }
            }
            if(frames3by2.size()>0)
            { //Cloud frames found, adding none frame if missing
                FrameConfigSprocket configNonFrame = FrameConfigSprocket.createNonFrameConfig();
                int index = defaultNewDataFrames.indexOf(configNonFrame);
                if (index!=-1)
                {
                    defaultNewDataFrames.set(index,configNonFrame);
                }
                else
                {
                    defaultNewDataFrames.add(0, configNonFrame);
                }
            }
            else
            {
                CropAspectAsset verticalAspectConfig = getVerticalAspectConfig(context);
                CropAspectAsset horizontalAspectConfig = getHorizontalAspectConfig(context);
                CropAspectAsset verticalAspectConfig3by4 = getVerticalAspectConfig3x4(context);
                CropAspectAsset horizontalAspectConfig4by3 = getHorizontalAspectConfig4x3(context);
                buildDefaultFrames(defaultNewDataFrames, framesUtil, verticalAspectConfig, horizontalAspectConfig, verticalAspectConfig3by4, horizontalAspectConfig4by3);
            }

            // The same array feeds the asset map and the UI list, so both keep one order with
            // matching ids.
            FrameAsset[] frameAssets = newDataFrames.toArray(new FrameAsset[0]);
            framesConfig.clear();
            framesConfig.add(frameAssets);
            uiFrames.setFrameList(fromFrameAssetToItem(frameAssets));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest group id in the map. An empty map, or one whose ids are all 0 or
     * negative, gives 0.
     */
    private static int getLastGroupId(ConfigMap<FrameAsset> configMap)
    {
        int lastGroid = 0;
        for (FrameAsset frameAsset:configMap)
        {
            int groupId = frameAsset.getGroupId();
            if(groupId>lastGroid)
            {
                lastGroid = groupId;
            }
        }
        return lastGroid;
    }

    /**
     * Collects the iterator's elements into a new list, so clearing the map later leaves this
     * list's contents in place.
     */
    private static ArrayList<FrameAsset> fromIteratorToList(Iterator<FrameAsset> iterator)
    {
        ArrayList<FrameAsset> frameAssetArrayList = new ArrayList<>();
        while (iterator.hasNext())
        {
            frameAssetArrayList.add(iterator.next());
        }
        return frameAssetArrayList;
    }

    /**
     * Initialize frame config
     * @param context
     *  @param assetConfig
     *  @param currentDevice
     */
    public static void configEditorFrames(Context context, AssetConfig assetConfig, SprocketDevice currentDevice)
    {
        ConfigMap<FrameAsset> assetMap = assetConfig.getAssetMap(FrameAsset.class);
        // The map is cleared here because the overload below only adds to it.
        assetMap.clear();
        ArrayList<FrameAsset> framesConfig = new ArrayList<>();
        configEditorFrames(context, assetMap, framesConfig, currentDevice);
        UiConfigFrame uiConfigFrame = assetConfig.getSettingsModel(UiConfigFrame.class);
        FrameAsset[] frameAssets = framesConfig.toArray(new FrameAsset[0]);
        DataSourceIdItemList<FrameItem> frameItems = fromFrameAssetToItem(frameAssets);
        // The UI list is built from the same array as the map, so their order and ids match.
        uiConfigFrame.setFrameList(frameItems);
    }

    /**Set frames config using cloud frame assets, or default frames when none are available*/
    public static void configEditorFrames(Context context, ConfigMap<FrameAsset> assetMap, ArrayList<FrameAsset> framesConfig, SprocketDevice currentDevice)
    {
        FramesUtil framesUtil = new FramesUtil(context);
        // Four cloud sources are joined: the device's current frames with no type, the 3x4 set,
        // then the 3by2 and 3by4 sets read with group id 0.
        FramesUtil.FramesFromCloudAssets framesFromCloudAssets3by2 = framesUtil.getFramesFromCurrentCloudAssets(currentDevice);
        FramesUtil.FramesFromCloudAssets framesFromCloudAssetsDepro3by4 = framesUtil.getFramesFromCurrentCloudAssets(currentDevice, type3x4);
        FramesUtil.FramesFromCloudAssets framesFromCloudAssets3by2_sprocket_r2 = framesUtil.getFramesFromCurrentCloudAssets3by2(0, currentDevice, type3x2);
        FramesUtil.FramesFromCloudAssets framesFromCloudAssets3by4_sprocket_r2 = framesUtil.getFramesFromCurrentCloudAssets3by4(0, currentDevice, type3x4_h);
        ArrayList<FrameConfigSprocket> frames3by2 = framesFromCloudAssets3by2.getFrames();
        frames3by2.addAll(framesFromCloudAssetsDepro3by4.getFrames());
        frames3by2.addAll(framesFromCloudAssets3by2_sprocket_r2.getFrames());
        frames3by2.addAll(framesFromCloudAssets3by4_sprocket_r2.getFrames());
        for (FrameAsset eachFrameConfig:frames3by2)
        {
            framesConfig.add(eachFrameConfig);
        }
        if(frames3by2.size()>0)
        { //Cloud frames found, adding none frame if missing
            FrameConfigSprocket configNonFrame = FrameConfigSprocket.createNonFrameConfig();
            // An entry equal to a fresh none-frame is overwritten where it stands. Otherwise the
            // none-frame is put at position 0, so it leads the list.
            int index = framesConfig.indexOf(configNonFrame);
            if (index!=-1)
            {
                framesConfig.set(index,configNonFrame);
            }
            else
            {
                framesConfig.add(0, configNonFrame);
            }
        }
        else
        {
            // With no cloud frames at all, buildDefaultFrames supplies the shipped frames for the
            // four crop aspects.
            CropAspectAsset verticalAspectConfig = getVerticalAspectConfig(context);
            CropAspectAsset horizontalAspectConfig = getHorizontalAspectConfig(context);
            CropAspectAsset verticalAspectConfig3by4 = getVerticalAspectConfig3x4(context);
            CropAspectAsset horizontalAspectConfig4by3 = getHorizontalAspectConfig4x3(context);
            buildDefaultFrames(framesConfig, framesUtil, verticalAspectConfig, horizontalAspectConfig, verticalAspectConfig3by4, horizontalAspectConfig4by3);
        }

        // This only adds to assetMap; a caller wanting a fresh set clears it first and reads
        // framesConfig for the UI list.
        assetMap.add(framesConfig.toArray(new FrameAsset[0]));
    }

    /**
     * Clears the font map and refills it with the bundled fonts. Each font's id comes from a
     * string resource and its file sits under editorfonts/. The UI font items reuse those ids as
     * both id and name.
     */
    public static void configEditorFonts(Context context, SettingsList settingsList)
    {
        ConfigMap<FontAsset> assetMap = settingsList.getConfig().getAssetMap(FontAsset.class);
        assetMap.clear();
        FontAsset[] fontAssets = new FontAsset[]{
                new FontAsset(getString(context, R.string.imgly_font_id_andika), "editorfonts/Andika-R.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_aleo_bold), "editorfonts/imgly_font_aleo_bold.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_summer_light), "editorfonts/imgly_font_summer_light.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_lobster_regular), "editorfonts/imgly_font_lobster.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_panton_black_italic_caps), "editorfonts/imgly_font_panton_blackitalic_caps.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_bernier), "editorfonts/imgly_font_bernier_regular.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_poppins_bold), "editorfonts/imgly_font_poppins.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_gagalin), "editorfonts/imgly_font_gagalin_regular.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_fira_sans_book), "editorfonts/imgly_font_fira_sans_regular.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_ostrich_sans_bold), "editorfonts/imgly_font_ostrich_sans_bold.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_cheque_regular), "editorfonts/imgly_font_cheque_regular.otf"),
                new FontAsset(getString(context, R.string.imgly_font_id_marckScript_regular), "editorfonts/MarckScript-Regular.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_pattaya_regular), "editorfonts/Pattaya-Regular.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_badscript_regular), "editorfonts/BadScript-Regular.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_comfortaa_bold), "editorfonts/Comfortaa-Bold.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_neucha), "editorfonts/Neucha.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_robotoslab_bold), "editorfonts/RobotoSlab-Bold.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_russoone_regular), "editorfonts/RussoOne-Regular.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_opensans_condbold), "editorfonts/OpenSans-CondBold.ttf"),
                new FontAsset(getString(context, R.string.imgly_font_id_poiretone_regular), "editorfonts/PoiretOne-Regular.ttf")
        };
        assetMap.add(fontAssets);
        UiConfigText uiConfigText = settingsList.getSettingsModel(UiConfigText.class);
        uiConfigText.setFontList(fromFontAssetToItem(fontAssets));
    }

    private static String getString(Context context, int id)
    {
        // Resolves a string resource through the context's Resources, which throws
        // Resources.NotFoundException for an unknown id.
        return context.getResources().getString(id);
    }

    /**
     * Clears the template map and loads the device's cloud templates. TemplatesUtil then adds the
     * clear-template entry, and the result is stored both as assets and as UI TemplateConfig items
     * built in the same list order.
     */
    public static void configEditorTemplates(Context context, SettingsList settingsList, SprocketDevice sprocketDevice)
    {
        TemplateSettings templateSettings = settingsList.getSettingsModel(TemplateSettings.class);
        ConfigMap<TemplateAsset> assetMap = settingsList.getConfig().getAssetMap(TemplateAsset.class);
        assetMap.clear();
        TemplatesUtil templatesUtil = new TemplatesUtil(context);
        ArrayList<TemplateAsset> templateAssets = templatesUtil.getTemplatesFromCurrentCloudAssets(sprocketDevice);
        templatesUtil.addClearTemplateItem(templateAssets);
        assetMap.add(templateAssets.toArray(new TemplateAsset[0]));
        templateSettings.setTemplateConfigs(fromTemplateAssetToItem(context, templateAssets.toArray(new TemplateAsset[0])));
    }

    /**
     * The crop tool gets exactly four aspects, named by the 2:3, 3:2, 3:4 and 4:3 resources, in
     * that order. The same factory methods supply the crop aspects handed to the default frames.
     */
    public static void configEditorAspectRatio(Context context, SettingsList settingsList)
    {
        ConfigMap<CropAspectAsset> assetMap = settingsList.getConfig().getAssetMap(CropAspectAsset.class);
        assetMap.clear();
        CropAspectAsset cropAspectAssets[] = new CropAspectAsset[]{
                getVerticalAspectConfig(context),
                getHorizontalAspectConfig(context),
                getVerticalAspectConfig3x4(context),
                getHorizontalAspectConfig4x3(context)
        };
        assetMap.add(cropAspectAssets);
        UiConfigAspect uiCrop = settingsList.getSettingsModel(UiConfigAspect.class);
        DataSourceIdItemList<CropAspectItem> cropAspectItems = fromCropAspectAssetToItem(cropAspectAssets);
        uiCrop.setAspectList(cropAspectItems);
    }

    private static CropAspectAsset getHorizontalAspectConfig(Context context)
    {
        // Each call builds a new CropAspectAsset whose id is the localized name. 900 by 600 is 3:2
        // landscape, and getVerticalAspectConfig swaps the pair to 600 by 900 for portrait.
        return new CropAspectAsset(getString(context, R.string.imgly_crop_name_3_2), 900, 600, true);
    }

    private static CropAspectAsset getHorizontalAspectConfig4x3(Context context)
    {
        // Uses the pair 972 by 793 as given; getVerticalAspectConfig3x4 swaps the two values for
        // the portrait entry.
        return new CropAspectAsset(getString(context, R.string.imgly_crop_name_4_3), 972, 793, true);
    }

    private static CropAspectAsset getVerticalAspectConfig(Context context)
    {
        return new CropAspectAsset(getString(context, R.string.imgly_crop_name_2_3), 600, 900, true);
    }

    private static CropAspectAsset getVerticalAspectConfig3x4(Context context)
    {
        return new CropAspectAsset(getString(context, R.string.imgly_crop_name_3_4), 793, 972, true);
    }

    /**
     * Each font item uses the font id as both its id and its name, so items line up with the
     * assets in the map by id.
     */
    private static DataSourceIdItemList<FontItem> fromFontAssetToItem(FontAsset[] fontAssets)
    {
        final DataSourceIdItemList<FontItem> items = new DataSourceIdItemList<FontItem>(fontAssets.length);
        for (FontAsset font : fontAssets)
        {
            items.add(new FontItem(font.getId(), font.getId()));
        }
        return items;
    }

    private static DataSourceIdItemList<AbstractIdItem> fromFilterAssetToItem(FilterAsset[] filterAssets)
    {
        final DataSourceIdItemList<AbstractIdItem> items = new DataSourceIdItemList<>(filterAssets.length);
        for (FilterAsset filterAsset : filterAssets)
        {
            items.add(new FilterItem(filterAsset.getId(), filterAsset.getId()));
        }
        return items;
    }

    private static DataSourceIdItemList<CropAspectItem> fromCropAspectAssetToItem(CropAspectAsset[] cropAspectAssets)
    {
        // Item ids equal the crop asset ids, which are the localized names set in the factory
        // methods above.
        final DataSourceIdItemList<CropAspectItem> items = new DataSourceIdItemList<CropAspectItem>(cropAspectAssets.length);
        for (CropAspectAsset cropAspectAsset : cropAspectAssets)
        {
            items.add(new CropAspectItem(cropAspectAsset.getId(), cropAspectAsset.getId()));
        }
        return items;
    }

    private static DataSourceIdItemList<TemplateConfig> fromTemplateAssetToItem(Context context, TemplateAsset[] templateAssets)
    {
        final DataSourceIdItemList<TemplateConfig> items = new DataSourceIdItemList<>(templateAssets.length);
        // The local-templates feature flag is read once, and the same value is handed to every
        // TemplateConfig. Each item carries the asset's thumbnail and JSON path.
        boolean isLocalEditEnabled = FeaturesController.get().isUseLocalTemplates(context);
        for (TemplateAsset templateAsset : templateAssets)
        {
            items.add(new TemplateConfig(templateAsset.getId(), templateAsset.getId(), templateAsset.getThumb(), templateAsset.getJsonPath(), isLocalEditEnabled));
        }
        return items;
    }

    /**
     * Turns frame assets into UI items in the same order. The id imgly_frame_none gets an item
     * with R.string.empty as its name and the bundled no-frame thumbnail. FrameConfigSprocket
     * frames carry their own loading flag, and any other FrameAsset is shown as not loading.
     */
    public static DataSourceIdItemList<FrameItem> fromFrameAssetToItem(FrameAsset[] frameAssets)
    {
        final DataSourceIdItemList<FrameItem> items = new DataSourceIdItemList<FrameItem>(frameAssets.length);
        for (FrameAsset frameAsset : frameAssets)
        {
            FrameItem frameItem = null;
            if("imgly_frame_none".equals(frameAsset.getId()))
            {
                frameItem = new FrameItem("imgly_frame_none", R.string.empty, ImageSource.create(R.drawable.thumb_0_no_frame));
            }
            else
            {
                boolean loading = false;
                if (frameAsset instanceof FrameConfigSprocket)
                {
                    FrameConfigSprocket frame = (FrameConfigSprocket) frameAsset;
                    frameItem = new SprocketFrameItem(frame.getId(), frame.getId(), frame.getFrameSource(), frame.isLoading());
                }
                else
                {
                    frameItem = new SprocketFrameItem(frameAsset.getId(), frameAsset.getId(), frameAsset.getFrameSource(), loading);
                }
            }
            items.add(frameItem);
        }
        return items;
    }


    /**
     * Replaces the brush colour palette with a fixed list. Entries are added in the order written,
     * and every entry uses the same name resource.
     */
    public static void configEditorBrush(SettingsList settingsList) {
        DataSourceArrayList<ColorItem> colorItems = new DataSourceArrayList<>();
        //Since Color stored in an integer, we also need to be able to use int values for colors. Use parseColor or Color.rgb to store a color.
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.WHITE)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF7E7E7E)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset((Color.BLACK))));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.parseColor("#d3150c"))));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(Color.parseColor("#0c7711"))));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF30E5E7)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF6784FF)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF8B60FF)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFE161FF)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFFF64CE)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFFF6688)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFE74E49)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFF4744D)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFFFCD62)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFFC8FF5F)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF7EFF60)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF3FFF84)));
        colorItems.add(new ColorItem(R.string.imgly_tool_name_text_color, new ColorAsset(0xFF42FFDC)));

        UiConfigBrush colorBrush = settingsList.getSettingsModel(UiConfigBrush.class);
        colorBrush.setBrushColorList(colorItems);
    }

    public static void configAdjustments(SettingsList settingsList)
    {
        UiConfigAdjustment uiConfigAdjustment = settingsList.getSettingsModel(UiConfigAdjustment.class);
        AdjustOption brig = new AdjustOption(7,
                R.string.imgly_tool_name_adjust_brightness,
                ImageSource.create(R.drawable.imgly_icon_option_brightness));
        AdjustOption cont = new AdjustOption(5,
                R.string.imgly_tool_name_adjust_contrast,
                ImageSource.create(R.drawable.imgly_icon_option_contrast));
        AdjustOption sat = new AdjustOption(6,
                R.string.imgly_tool_name_adjust_saturation,
                ImageSource.create(R.drawable.imgly_icon_option_saturation));
        AdjustOption back = new AdjustOption(14,
                R.string.imgly_tool_name_adjust_saturation,
                ImageSource.create(R.drawable.ic_settings_backup_restore));

        // The options are passed in the order back, brightness, contrast, saturation, so the
        // restore entry comes first whatever order the objects are built in.
        uiConfigAdjustment.setOptionList(back, brig, cont, sat);
    }

}
