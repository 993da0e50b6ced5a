/*
 * Turns sticker sources into categories for the photo editor's sticker panel. There are three
 * sources: drawable resources bundled with the app, image files in the user's custom stickers
 * folder, and cloud sticker records read through CloudAssetsDbHelper. Each source becomes
 * editor-library ImageStickerAsset objects, which are registered in the ConfigMap the caller
 * passes in and wrapped into category items for display. Cloud categories first pass locale, app
 * version and device filters, then file-presence checks and an availability threshold. A separate
 * group of methods builds the app's own StickerCategory/Sticker model from the same bundled
 * drawables, using per-instance lists that each such method clears before refilling.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.cloudAssets.Sticker;
import com.hp.impulse.sprocket.cloudAssets.StickerCategory;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.exception.CreateDirectoryException;
import com.hp.impulse.sprocket.exception.UGSNotFoundException;
import com.hp.impulse.sprocket.view.editor.CustomSticker;
import com.hp.impulse.sprocket.view.editor.CustomStickerCategory;
import com.hp.impulse.sprocket.view.editor.CustomStickerItem;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * Instances hold only the Context and the lists reused by the bundled StickerCategory builders.
 * The static helpers that build single stickers need no instance and can be called from outside.
 */
public class StickersUtil {

    private static final String PNG_EXTENSION = ".png";

    /**
     * Lowest share, in whole percent, of a cloud category's stickers that must have both image and
     * thumbnail on disk for the category to be shown. The share is an integer-truncated
     * percentage, so 1 of 2 (50) passes and 1 of 3 (33) does not.
     */
    private static final int MINIMUM_AVAILABLE_STICKERS_PERCENTAGE = 50;

    /**
     * Used for string and drawable lookups, for locating the custom stickers folder, and for
     * reading the locale and app version. It is held for the whole life of this object.
     */
    private final Context context;

    ArrayList<Sticker> stickers = new ArrayList<>();
    /**
     * These lists are filled by the buildDefaultInkSticker* helpers, one list per bundled
     * category. Each StickerCategory getter clears its own list first, so a second call on the
     * same instance rebuilds the list rather than appending to it.
     */
    ArrayList<Sticker> stickersGetwell = new ArrayList<>();
    ArrayList<Sticker> stickersNature = new ArrayList<>();
    ArrayList<Sticker> stickersSport = new ArrayList<>();





    /**
     * Package-private, so instances are created only from within this package. Nothing is loaded
     * until one of the builder methods is called.
     */
    StickersUtil(Context context){
        this.context = context;
    }


    /**
     * Builds the category holding the stickers the user created, read from the custom stickers folder
     * @param config Config map to add the sticker assets to
     * @return CategoryItem from library with all the stickers from the user generated stickers folder
     * @throws UGSNotFoundException Folder or user generated stickers not found
     */
    CustomStickerCategory getUserGeneratedStickers(ConfigMap<ImageStickerAsset> config) throws UGSNotFoundException {
        // A CreateDirectoryException raised anywhere in this block is logged and rethrown as
        // UGSNotFoundException. Callers therefore handle a single exception type for every case
        // where there are no custom stickers.
        try {
            File stickerDir = ImageFileUtil.getCustomStickersDirectory(context);
            // A null or absent folder means there is nothing to list. Failing here keeps listFiles
            // from being called on a folder that is not there.
            if (stickerDir == null || !stickerDir.exists()) {
                throw new UGSNotFoundException("There is no user generated stickers folder!");
            }

            ArrayList<ImageStickerAsset> sticker = new ArrayList<>();
            // The filter drops thumbnails, so each remaining entry should be a full-size sticker.
            // A file whose base name ends in _TN is skipped: 'a.png' stays, 'a_TN.png' is left
            // out. Entries whose base name comes back null are skipped as well.
            File[] fs = stickerDir.listFiles(file -> {
                String fileName = FileUtil.getFileNameWithoutExtension(file.getName());
                return (fileName != null) && !fileName.endsWith("_TN");
            });
            // Arrays.asList wraps fs without copying it, so the sort below also reorders fs
            // itself. That is why fs[0], used later as the category icon, is the first file in
            // sorted order.
            List<File> listFiles = Arrays.asList(fs);
            // Files compare by their path names, so reverseOrder gives descending path order:
            // 'b.png' comes before 'a.png'. Stickers are added to the category in this order.
            Collections.sort(listFiles, Collections.reverseOrder());

            // A folder holding only thumbnails, or nothing at all, ends in UGSNotFoundException
            // instead of producing an empty category.
            if (listFiles.size() > 0) {
                for (File file : listFiles) {
                    String fileName = FileUtil.getFileNameWithoutExtension(file.getName());
                    // A sticker is used only when its thumbnail sibling exists; for 'abc.png' that
                    // is 'abc_TN.png' in the same folder. Files without a thumbnail are skipped
                    // silently, so the asset list can be shorter than the file list, or even
                    // empty.
                    File thumbFile = new File(file.getParent(), fileName + "_TN.png");
                    if (thumbFile.exists() && file.exists()) {
                        // User stickers get the ink option mode and the user-generated flag. Their
                        // id is the base file name, so two files that differ only in extension
                        // produce the same id.
                        sticker.add(buildUserGeneratedInkSticker(fileName, ImageSource.create(file)));
                    }
                }
            } else {
                throw new UGSNotFoundException("There is no user generated stickers!");
            }

            // Every asset collected above is registered here, including any whose item
            // fromAssetToItem later drops because it has no thumbnail bitmap.
            config.add(sticker.toArray(new ImageStickerAsset[0]));
            // The title comes from the string resource, and that resource id is passed as the
            // second argument. The icon is fs[0], the first file after the reverse sort, which may
            // be a file that was skipped above for lacking a thumbnail.
            CustomStickerCategory category = new CustomStickerCategory(
                    context.getString(R.string.imgly_custom_sticker),
                    R.string.imgly_custom_sticker, ImageSource.create(fs[0]), fromAssetToItem(sticker));
            // Flags this category as the user's own. Bundled categories use setDefaultContent
            // instead, and cloud categories set neither flag.
            category.setCustomCategory(true);

            return category;

        } catch (CreateDirectoryException e) {
            Log.w("SPROCKET_LOG", e.getMessage());
            throw new UGSNotFoundException(e.getMessage());
        }
    }

    /**
     * Builds the sticker categories from the given cloud asset categories
     * @param listCategory Cloud asset categories to convert
     * @param config Config map to add the sticker assets to
     * @param mPrintDevice Used to check if the current model is valid
     * @return All sticker categories that passed the asset filter
     */
    private ArrayList<StickerCategoryItem> getStickerFromCloudAssets(List<StickerCategory> listCategory,
                                                                     ConfigMap<ImageStickerAsset> config,
                                                                     SprocketDevice mPrintDevice) {

        // The result keeps the order of listCategory. A category that fails any check is left out,
        // not replaced, except when it has no icon path, in which case it becomes a loading
        // placeholder.
        ArrayList<StickerCategoryItem> returnList = new ArrayList<>();

        // The locale and the adjusted app version are read once here and reused for every category
        // and sticker filter check in the loop.
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String currentAppVersion = VersionUtil.getAdjustedAppVersion(context);

        for (int i = 0; i < listCategory.size(); i++) {
             // A category is processed only when AssetFilterUtil accepts it for this locale, app
             // version and device. Each of its stickers is then checked the same way, so an
             // accepted category can still lose some or all of its stickers.
             if (AssetFilterUtil.isAssetFiltered(listCategory.get(i), currentLocale,
                     currentAppVersion, mPrintDevice)) {
                 // This local list shadows the field of the same name. It holds the editor assets
                 // for the current category only and is rebuilt on each pass of the loop.
                 ArrayList<ImageStickerAsset> stickers = new ArrayList<>();

                 // Counts only stickers whose image and thumbnail files are both on disk. Loading
                 // placeholders added further down are not counted, and this count drives the
                 // availability percentage below.
                 int filesToBeDisplayedCounter = 0;
                 for (Sticker sticker : listCategory.get(i).getStickers()) {
                     if (AssetFilterUtil.isAssetFiltered(sticker, currentLocale,
                             currentAppVersion, mPrintDevice)) {
                         String thumbPath = sticker.getThumbPath();
                         String assetPath = sticker.getAssetPath();
                         // The base name of the asset file serves as the sticker id. It can be
                         // null or empty when the record has no file name, and then no placeholder
                         // can be made.
                         String fileName = FileUtil.getFileNameWithoutExtension(sticker.getAssetImageFileName());

                         // Both paths being set means the record points at local files. If either
                         // file is missing on disk, the sticker is dropped entirely: it is neither
                         // shown nor counted.
                         if (thumbPath != null && assetPath != null) {
                             File thumbFile = new File(thumbPath);
                             File stickerFile = new File(assetPath);
                             if (thumbFile.exists() && stickerFile.exists()) {
                                 // Only the asset with exactly this base name is built with
                                 // NO_OPTIONS. Every other locally present cloud sticker is built
                                 // in the ink option mode.
                                 if ("cloud_hp_logo_outline".equals(fileName)) {
                                     stickers.add(buildSticker(fileName, ImageSource.create(stickerFile)));
                                 } else{
                                     stickers.add(buildCustomInkSticker(fileName, ImageSource.create(stickerFile)));
                                 }

                                 // Only ready stickers raise the counter. For example, 3 ready
                                 // stickers plus 1 placeholder leave the counter at 3 while the
                                 // list size is 4.
                                 filesToBeDisplayedCounter++;
                             }
                         } else {
                             // A sticker without local paths is shown as a loading placeholder
                             // keyed by its file name, but only if the name is non-empty and
                             // building the placeholder succeeds.
                             if (!AppUtil.isStringEmpty(fileName)) {
                                 // Each call to buildSpinnerSticker creates a new object. The null
                                 // check runs on the first one, and the object returned by the
                                 // second call is the one added.
                                 if(buildSpinnerSticker(fileName) != null) {
                                     stickers.add(buildSpinnerSticker(fileName));
                                 }
                             }
                         }
                     }
                 }
                 // A category with no surviving stickers, whether ready or placeholder, is dropped
                 // regardless of its icon state.
                 if (stickers.size() > 0) {
                     // The icon path decides the branch. With a path set, the category must pass
                     // the file and threshold checks. With no path, an empty loading category is
                     // returned, and none of the collected assets are registered in config.
                     if (listCategory.get(i).getIconPath() != null) {
                         File iconThumbFile = new File(listCategory.get(i).getIconPath());
                         if (!stickers.isEmpty()) {
                             // If an icon path is set but the icon file is not on disk, the
                             // category is dropped, even when all of its stickers are ready.
                             if (iconThumbFile.exists()) {
                                 // Integer division runs first and only the truncated result is
                                 // stored as a float. 3 ready plus 1 placeholder gives 300/4 = 75
                                 // and is shown; 1 ready plus 3 placeholders gives 100/4 = 25 and
                                 // is hidden. The int product stays in range while the counter is
                                 // below about 21 million.
                                 float calculateAvailableFilesPercentageThreshold = (filesToBeDisplayedCounter * 100) / stickers.size();
                                 if (calculateAvailableFilesPercentageThreshold >= MINIMUM_AVAILABLE_STICKERS_PERCENTAGE) {
                                     // Assets are added to config only for categories that are
                                     // actually returned, so a hidden category's stickers,
                                     // placeholders included, are not registered.
                                     config.add(stickers.toArray(new ImageStickerAsset[0]));
                                     // The cloud title is passed in both leading constructor
                                     // positions, whereas bundled categories pass a string
                                     // resource id as the second argument. The icon comes from the
                                     // icon file checked above.
                                     returnList.add(new CustomStickerCategory(listCategory.get(i).getTitle(), listCategory.get(i).getTitle(), ImageSource.create(iconThumbFile), fromAssetToItem(stickers)));
                                 }
                             }
                         }
                     } else {
                         // The placeholder carries only the title. Any stickers collected for this
                         // category are discarded.
                         returnList.add(buildSpinnerCategory(listCategory.get(i).getTitle()));
                     }
                 }
             }
        }
        // This list can be empty when no category passes the filters and checks.
        return returnList;
    }

    /**
     * Sends the categories the database helper reports as incomplete through the filtered builder.
     * A category whose files are not all on disk comes out as a placeholder or is dropped by the
     * checks there. Assets of the categories that are shown are added to config.
     */
    ArrayList<StickerCategoryItem> getStickerFromIncompleteCloudAssets(ConfigMap<ImageStickerAsset> config, SprocketDevice mPrintDevice){
        return getStickerFromCloudAssets(CloudAssetsDbHelper.getInstance().getIncompleteStickerCategories(),config,mPrintDevice);
    }

    /**
     * Returns the raw database records for the current categories, with no filtering, no file
     * checks and no config registration. The overload that takes a config map turns the same
     * records into display items.
     */
    public ArrayList<StickerCategory> getStickerFromCurrentCloudAssets(){
        return CloudAssetsDbHelper.getInstance().getCurrentStickerCategories();
    }

    /**
     * Builds the sticker categories from the given cloud asset categories without filtering
     * @param listCategory Cloud asset categories to convert
     * @return All sticker categories built from the given list
     */
    private ArrayList<StickerCategoryItem> getStickerFromCloudAssets(List<StickerCategory> listCategory) {

        // Applies the same per-sticker and per-category rules as the filtered overload. It skips
        // the locale, version and device filters, and it adds nothing to a config map, so the
        // assets behind the returned items are not registered by this call.
        ArrayList<StickerCategoryItem> returnList = new ArrayList<>();
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String currentAppVersion = VersionUtil.getAdjustedAppVersion(context);

        for (int i = 0; i < listCategory.size(); i++) {
            ArrayList<ImageStickerAsset> stickers = new ArrayList<>();

                int filesToBeDisplayedCounter = 0;
                for (Sticker sticker : listCategory.get(i).getStickers()) {
                    String thumbPath = sticker.getThumbPath();
                    String assetPath = sticker.getAssetPath();
                    String fileName = FileUtil.getFileNameWithoutExtension(sticker.getAssetImageFileName());

                    // A sticker whose paths are both set but whose files are missing is dropped. A
                    // sticker with no paths becomes a loading placeholder, as in the filtered
                    // overload.
                    if (thumbPath != null && assetPath != null) {
                        File thumbFile = new File(thumbPath);
                        File stickerFile = new File(assetPath);
                        if (thumbFile.exists() && stickerFile.exists()) {
                            if ("cloud_hp_logo_outline".equals(fileName)) {
                                stickers.add(buildSticker(fileName, ImageSource.create(stickerFile)));
                            } else {
                                stickers.add(buildCustomInkSticker(fileName, ImageSource.create(stickerFile)));
                            }

                            filesToBeDisplayedCounter++;
                        }
                    } else {
                        if (!AppUtil.isStringEmpty(fileName)) {
                            if (buildSpinnerSticker(fileName) != null) {
                                stickers.add(buildSpinnerSticker(fileName));
                            }
                        }
                    }
                }
                // As in the filtered overload: an empty category is dropped, a missing icon path
                // yields a loading placeholder, and a missing icon file drops the category.
                if (stickers.size() > 0) {
                    if (listCategory.get(i).getIconPath() != null) {
                        File iconThumbFile = new File(listCategory.get(i).getIconPath());
                                if (!stickers.isEmpty()) {
                                    if (iconThumbFile.exists()) {
                                        // This is the same truncating percentage rule as the
                                        // filtered overload: 2 ready of 2 gives 100 and passes,
                                        // while 1 ready of 3 gives 33 and fails.
                                        float calculateAvailableFilesPercentageThreshold = (filesToBeDisplayedCounter * 100) / stickers.size();
                                        if (calculateAvailableFilesPercentageThreshold >= MINIMUM_AVAILABLE_STICKERS_PERCENTAGE) {
                                            returnList.add(new CustomStickerCategory(listCategory.get(i).getTitle(), listCategory.get(i).getTitle(), ImageSource.create(iconThumbFile), fromAssetToItem(stickers)));
                                        }
                                    }
                                }
                            } else {
                                // This placeholder keeps only the title; the stickers collected
                                // for the category are discarded.
                                returnList.add(buildSpinnerCategory(listCategory.get(i).getTitle()));
                            }
                        }
                    }

        return returnList;
    }

    /**
     * From this point the StickerCategories can be for Incomplete Categories, Complete and Filtered.<br/>
     * To avoid same repetition of code all categories goes to {@link StickersUtil#getStickerFromCloudAssets(List, ConfigMap, SprocketDevice)}
     * The differences between these methods is in what Categories and Sticker's categories that will be returned.
     * @param config Config map to add the sticker assets to
     * @param mPrintDevice Used to check if the current model is valid
     * @return {@link List} <{@link StickerCategoryItem}> complete and filtered
     */
    ArrayList<StickerCategoryItem> getStickerFromCurrentCloudAssets(ConfigMap<ImageStickerAsset> config, SprocketDevice mPrintDevice) {
        // Current categories go through the filtered builder, so the result depends on the locale,
        // the app version and the device passed in. Assets of the categories that are shown are
        // added to config.
        return getStickerFromCloudAssets(CloudAssetsDbHelper.getInstance().getCurrentStickerCategories(), config, mPrintDevice);
    }

    /**
     * @return static category for adding a new custom sticker
     */
    StickerCategory getAddCustomCategoryButton() {

        // A new object is built on each call. It has id 0, a null icon path and a fixed title
        // literal rather than a string resource, so the title is the same in every language. No
        // stickers are set on it.
        StickerCategory category = new StickerCategory();
        category.setId(0);
        category.setTitle("Add Photo");
        category.setIconPath(null);
        return category;
    }

    /**
     * Create a loading placeholder category;
     *
     * @param categoryName Category name to add
     * @return CategoryItem
     */
    private static CustomStickerCategory buildSpinnerCategory(String categoryName) {
        // The icon is null and the item list is empty. The loading flag is the only thing that
        // separates this placeholder from a real category.
        CustomStickerCategory category = new CustomStickerCategory(categoryName, categoryName, null,
                new ArrayList<>());
        category.setLoading(true);
        return category;
    }

    /**
     * Create a loading placeholder sticker;
     *
     * @param stickerName File name to use as sticker id
     * @return the sticker, or null if it could not be created
     */
    private static CustomSticker buildSpinnerSticker(String stickerName) {
        CustomSticker sticker = null;
        // Any exception while building or flagging the sticker is swallowed and null is returned.
        // Callers must check for null before adding the result.
        try {
            // The sticker has a null image source and NO_OPTIONS, and its id is the name with any
            // extension removed.
            sticker = new CustomSticker(FileUtil.getFileNameWithoutExtension(stickerName),
                    (ImageSource) null, ImageStickerAsset.OPTION_MODE.NO_OPTIONS);
            sticker.setLoading(true);
        } catch (Exception e) {
            //Do nothing
        }
        return sticker;
    }

    /**
     * Get all stickers that come with sprocket app
     * @param config Category list to add the sticker categories
     * @return Category
     */
    StickerCategoryItem getNatureCategoryStickers(ConfigMap<ImageStickerAsset> config) {

        // Builds 34 bundled ink stickers from pairs of a string resource and a drawable resource
        // and registers all of them in config. It returns them wrapped in a default-content
        // category whose icon is the sun_thumb drawable.
        CustomStickerCategory stickerCategory = null;

        // Each sticker's id is the localized name read from the string resource, so ids depend on
        // the device language. The drawable resource supplies the image.
        ImageStickerAsset hibiscus = buildDefaultInkSticker(context, R.string.imgly_sticker_name_hibiscus, R.drawable.hibiscus);
        ImageStickerAsset plum = buildDefaultInkSticker(context, R.string.imgly_sticker_name_plum_blossom, R.drawable.plum_blossom);
        ImageStickerAsset rosebuds = buildDefaultInkSticker(context, R.string.imgly_sticker_name_rosebud, R.drawable.rosebud);
        ImageStickerAsset palmTree2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_palm_tree_2, R.drawable.palm_tree_2);
        ImageStickerAsset rainbow2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_rainbow_2, R.drawable.rainbow_2);
        ImageStickerAsset sun = buildDefaultInkSticker(context, R.string.imgly_sticker_name_sun, R.drawable.sun);
        ImageStickerAsset flowers = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers, R.drawable.flowers);
        ImageStickerAsset heartBouquet = buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_bouquet, R.drawable.heart_bouquet);
        ImageStickerAsset starYellow = buildDefaultInkSticker(context, R.string.imgly_sticker_name_star_yellow, R.drawable.star_yellow);
        ImageStickerAsset mushroomb = buildDefaultInkSticker(context, R.string.imgly_sticker_name_mushrooms_b, R.drawable.mushrooms_b);
        ImageStickerAsset flower2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_2_thumb, R.drawable.flowers_2);
        ImageStickerAsset leaves = buildDefaultInkSticker(context, R.string.imgly_sticker_name_leaves, R.drawable.leaves);
        ImageStickerAsset banner = buildDefaultInkSticker(context, R.string.imgly_sticker_name_banner, R.drawable.banner);
        ImageStickerAsset banner2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_banner_2, R.drawable.banner_2);
        ImageStickerAsset bouquet = buildDefaultInkSticker(context, R.string.imgly_sticker_name_bouquet, R.drawable.bouquet);
        ImageStickerAsset feather2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather_2, R.drawable.feather_2);
        ImageStickerAsset flowerFloating = buildDefaultInkSticker(context, R.string.imgly_sticker_name_floating_flowers, R.drawable.floating_flowers);
        ImageStickerAsset flowerSimple = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flower, R.drawable.flower);
        ImageStickerAsset daisy = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_daisies, R.drawable.flowers_daisies);
        ImageStickerAsset flowersLeft = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_left, R.drawable.flowers_left);
        ImageStickerAsset flowersRight = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flowers_right, R.drawable.flowers_right);
        ImageStickerAsset rose = buildDefaultInkSticker(context, R.string.imgly_sticker_name_rose, R.drawable.rose);
        ImageStickerAsset feather = buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather, R.drawable.feather);
        ImageStickerAsset sunFace = buildDefaultInkSticker(context, R.string.imgly_sticker_name_sun_face, R.drawable.sun_face);
        ImageStickerAsset palmTree = buildDefaultInkSticker(context, R.string.imgly_sticker_name_palmtree, R.drawable.palmtree);
        ImageStickerAsset wave = buildDefaultInkSticker(context, R.string.imgly_sticker_name_wave, R.drawable.wave);
        ImageStickerAsset star = buildDefaultInkSticker(context, R.string.imgly_sticker_name_star, R.drawable.star);
        ImageStickerAsset stars = buildDefaultInkSticker(context, R.string.imgly_sticker_name_stars, R.drawable.stars);
        ImageStickerAsset moon = buildDefaultInkSticker(context, R.string.imgly_sticker_name_moon, R.drawable.moon);
        // This uses the feather2 drawable and name string, which are separate resources from
        // feather_2 above, so the two stickers have different ids.
        ImageStickerAsset feather2Duplicated = buildDefaultInkSticker(context, R.string.imgly_sticker_name_feather2, R.drawable.feather2);
        ImageStickerAsset flowerLeaves = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flower_leaves_element, R.drawable.flower_leaves_element);
        ImageStickerAsset lillyFlower = buildDefaultInkSticker(context, R.string.imgly_sticker_name_lilly, R.drawable.lilly);
        ImageStickerAsset threeDaisies = buildDefaultInkSticker(context, R.string.imgly_sticker_name_three_daisies, R.drawable.three_daisies);
        ImageStickerAsset threeFlowers = buildDefaultInkSticker(context, R.string.imgly_sticker_name_three_flower_bunch, R.drawable.three_flower_bunch);

        // Array order carries through to the category's item list, because fromAssetToItem keeps
        // the input order.
        ImageStickerAsset[] assets = {
            hibiscus, plum, rosebuds, palmTree2, rainbow2, sun, flowers, heartBouquet, starYellow, mushroomb, flower2, leaves,
            banner, banner2, bouquet, feather2, flowerFloating, flowerSimple, daisy, flowersLeft, flowersRight, rose, feather,
            sunFace, palmTree, wave, star, stars, moon, feather2Duplicated, flowerLeaves, lillyFlower, threeDaisies,
            threeFlowers
        };

        // All 34 assets are registered here, even if fromAssetToItem later drops an item because
        // its thumbnail bitmap is null.
        config.add(assets);

        // The category takes its display title from the resolved string and passes the resource id
        // as the second argument. Its icon is sun_thumb, a different drawable from the sun sticker
        // image.
        stickerCategory = new CustomStickerCategory(context.getString(R.string.imgly_sticker_category_nature),
                R.string.imgly_sticker_category_nature, ImageSource.create(R.drawable.sun_thumb),
                fromAssetToItem(new ArrayList<>(Arrays.asList(assets))));
        // Marks the category as bundled content, unlike cloud and user categories.
        stickerCategory.setDefaultContent(true);
        return stickerCategory;
    }

    /**
     * Get all stickers that come with sprocket app
     * @param config Category list to add the sticker categories
     * @return Category
     */
    StickerCategoryItem getSportsCategoryStickers(ConfigMap<ImageStickerAsset> config) {

        // Builds 20 bundled ink sports stickers, registers them all in config, and returns a
        // default-content category. The football drawable is used both as the icon and as the
        // first sticker's image.
        CustomStickerCategory stickerCategory = null;

        // Ids are the localized names, and the array below fixes the display order through
        // fromAssetToItem.
        ImageStickerAsset football = buildDefaultInkSticker(context, R.string.imgly_sticker_name_football, R.drawable.football);
        ImageStickerAsset foam_finger_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_foam_finger_px, R.drawable.foam_finger_px);
        ImageStickerAsset flag_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_flag_px, R.drawable.flag_px);
        ImageStickerAsset glasses_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_glasses_px, R.drawable.glasses_px);
        ImageStickerAsset jersey = buildDefaultInkSticker(context, R.string.imgly_sticker_name_jersey, R.drawable.jersey);
        ImageStickerAsset spirit_week_1 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_spirit_week_1, R.drawable.spirit_week_1);
        ImageStickerAsset spirit_week_2 = buildDefaultInkSticker(context, R.string.imgly_sticker_name_spirit_week_2, R.drawable.spirit_week_2);
        ImageStickerAsset glasses_2_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_glasses_2_px, R.drawable.glasses_2_px);
        ImageStickerAsset game_day = buildDefaultInkSticker(context, R.string.imgly_sticker_name_game_day, R.drawable.game_day);
        ImageStickerAsset go_team_banner_homecoming = buildDefaultInkSticker(context, R.string.imgly_sticker_name_go_team_banner_homecoming, R.drawable.go_team_banner_homecoming);
        ImageStickerAsset were_nol_homecoming = buildDefaultInkSticker(context, R.string.imgly_sticker_name_were_no1_homecoming, R.drawable.were_no1_homecoming);
        ImageStickerAsset football_character_homecoming = buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_character_homecoming, R.drawable.football_character_homecoming);
        ImageStickerAsset football_flames_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_flames_px, R.drawable.football_flames_px);
        ImageStickerAsset football_helmet_homecoming = buildDefaultInkSticker(context, R.string.imgly_sticker_name_football_helmet_homecoming, R.drawable.football_helmet_homecoming);
        ImageStickerAsset helmet_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_helmet_px, R.drawable.helmet_px);
        ImageStickerAsset heart_footbal_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_footbal_px, R.drawable.heart_football_px);
        ImageStickerAsset stars_n_balls_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_stars_n_balls_px, R.drawable.stars_n_balls_px);
        ImageStickerAsset skateboard_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_skateboard_px, R.drawable.skateboard_px);
        ImageStickerAsset heart_football3_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_heart_football3_px, R.drawable.heart_football3_px);
        ImageStickerAsset i_heart_football_2_px = buildDefaultInkSticker(context, R.string.imgly_sticker_name_i_heart_football_2_px, R.drawable.i_heart_football_2_px);

        ImageStickerAsset[] assets = {
                football, foam_finger_px, flag_px, glasses_px, jersey, spirit_week_1, spirit_week_2, glasses_2_px,
                game_day, go_team_banner_homecoming, were_nol_homecoming, football_character_homecoming, football_flames_px,
                football_helmet_homecoming, helmet_px, heart_footbal_px, stars_n_balls_px, skateboard_px, heart_football3_px,
                i_heart_football_2_px
        };

        // Every asset is registered whether or not its item survives the thumbnail check in
        // fromAssetToItem.
        config.add(assets);

        stickerCategory = new CustomStickerCategory(context.getString(R.string.imgly_sticker_category_sports),
                R.string.imgly_sticker_category_sports, ImageSource.create(R.drawable.football),
                fromAssetToItem(new ArrayList<>(Arrays.asList(assets))));
        // Flags the category as bundled content.
        stickerCategory.setDefaultContent(true);
        return stickerCategory;
    }

    /**
     * Get all stickers that come with sprocket app
     * @param config Category list to add the sticker categories
     * @return Category
     */
    StickerCategoryItem getMothersDayCategoryStickers(ConfigMap<ImageStickerAsset> config) {

        // Builds 30 bundled ink stickers numbered 1 to 30, registers them in config, and returns a
        // default-content category. The category title and icon reuse the first sticker's string
        // and drawable.
        CustomStickerCategory stickerCategory = null;

        // Each string resource mothers_day_N pairs with drawable mother_day_N; the id is the
        // resolved string.
        ImageStickerAsset mothersDay1 = buildDefaultInkSticker(context, R.string.mothers_day_1, R.drawable.mother_day_1);
        ImageStickerAsset mothersDay2 = buildDefaultInkSticker(context, R.string.mothers_day_2, R.drawable.mother_day_2);
        ImageStickerAsset mothersDay3 = buildDefaultInkSticker(context, R.string.mothers_day_3, R.drawable.mother_day_3);
        ImageStickerAsset mothersDay4 = buildDefaultInkSticker(context, R.string.mothers_day_4, R.drawable.mother_day_4);
        ImageStickerAsset mothersDay5 = buildDefaultInkSticker(context, R.string.mothers_day_5, R.drawable.mother_day_5);
        ImageStickerAsset mothersDay6 = buildDefaultInkSticker(context, R.string.mothers_day_6, R.drawable.mother_day_6);
        ImageStickerAsset mothersDay7 = buildDefaultInkSticker(context, R.string.mothers_day_7, R.drawable.mother_day_7);
        ImageStickerAsset mothersDay8 = buildDefaultInkSticker(context, R.string.mothers_day_8, R.drawable.mother_day_8);
        ImageStickerAsset mothersDay9 = buildDefaultInkSticker(context, R.string.mothers_day_9, R.drawable.mother_day_9);
        ImageStickerAsset mothersDay10 = buildDefaultInkSticker(context, R.string.mothers_day_10, R.drawable.mother_day_10);
        ImageStickerAsset mothersDay11 = buildDefaultInkSticker(context, R.string.mothers_day_11, R.drawable.mother_day_11);
        ImageStickerAsset mothersDay12 = buildDefaultInkSticker(context, R.string.mothers_day_12, R.drawable.mother_day_12);
        ImageStickerAsset mothersDay13 = buildDefaultInkSticker(context, R.string.mothers_day_13, R.drawable.mother_day_13);
        ImageStickerAsset mothersDay14 = buildDefaultInkSticker(context, R.string.mothers_day_14, R.drawable.mother_day_14);
        ImageStickerAsset mothersDay15 = buildDefaultInkSticker(context, R.string.mothers_day_15, R.drawable.mother_day_15);
        ImageStickerAsset mothersDay16 = buildDefaultInkSticker(context, R.string.mothers_day_16, R.drawable.mother_day_16);
        ImageStickerAsset mothersDay17 = buildDefaultInkSticker(context, R.string.mothers_day_17, R.drawable.mother_day_17);
        ImageStickerAsset mothersDay18 = buildDefaultInkSticker(context, R.string.mothers_day_18, R.drawable.mother_day_18);
        ImageStickerAsset mothersDay19 = buildDefaultInkSticker(context, R.string.mothers_day_19, R.drawable.mother_day_19);
        ImageStickerAsset mothersDay20 = buildDefaultInkSticker(context, R.string.mothers_day_20, R.drawable.mother_day_20);
        ImageStickerAsset mothersDay21 = buildDefaultInkSticker(context, R.string.mothers_day_21, R.drawable.mother_day_21);
        ImageStickerAsset mothersDay22 = buildDefaultInkSticker(context, R.string.mothers_day_22, R.drawable.mother_day_22);
        ImageStickerAsset mothersDay23 = buildDefaultInkSticker(context, R.string.mothers_day_23, R.drawable.mother_day_23);
        ImageStickerAsset mothersDay24 = buildDefaultInkSticker(context, R.string.mothers_day_24, R.drawable.mother_day_24);
        ImageStickerAsset mothersDay25 = buildDefaultInkSticker(context, R.string.mothers_day_25, R.drawable.mother_day_25);
        ImageStickerAsset mothersDay26 = buildDefaultInkSticker(context, R.string.mothers_day_26, R.drawable.mother_day_26);
        ImageStickerAsset mothersDay27 = buildDefaultInkSticker(context, R.string.mothers_day_27, R.drawable.mother_day_27);
        ImageStickerAsset mothersDay28 = buildDefaultInkSticker(context, R.string.mothers_day_28, R.drawable.mother_day_28);
        ImageStickerAsset mothersDay29 = buildDefaultInkSticker(context, R.string.mothers_day_29, R.drawable.mother_day_29);
        ImageStickerAsset mothersDay30 = buildDefaultInkSticker(context, R.string.mothers_day_30, R.drawable.mother_day_30);

        ImageStickerAsset[] assets = {
                mothersDay1, mothersDay2, mothersDay3, mothersDay4, mothersDay5, mothersDay6, mothersDay7, mothersDay8,
                mothersDay9, mothersDay10, mothersDay11, mothersDay12, mothersDay13, mothersDay14, mothersDay15, mothersDay16,
                mothersDay17, mothersDay18, mothersDay19, mothersDay20, mothersDay21, mothersDay22, mothersDay23, mothersDay24,
                mothersDay25, mothersDay26, mothersDay27, mothersDay28, mothersDay29, mothersDay30
        };

        // Registers all 30 assets before the category items are built.
        config.add(assets);

        // The title comes from mothers_day_1, the same string used as the first sticker's id, so
        // the category and that sticker share a name.
        stickerCategory = new CustomStickerCategory(context.getString(R.string.mothers_day_1),
                R.string.mothers_day_1, ImageSource.create(R.drawable.mother_day_1),
                fromAssetToItem(new ArrayList<>(Arrays.asList(assets))));
        stickerCategory.setDefaultContent(true);
        return stickerCategory;
    }

    /**
     * Get all stickers that come with sprocket app
     * @param config Category list to add the sticker categories
     * @return Category
     */
    StickerCategoryItem getGetWellSoonCategoryStickers(ConfigMap<ImageStickerAsset> config) {

        // Builds 13 bundled ink stickers, registers them in config, and returns a default-content
        // category. Its icon is kleenex_thumb, which is also the image of the second sticker.
        CustomStickerCategory stickerCategory = null;

        // Each string resource get_well_N gives the sticker's id; the drawable names here do not
        // follow that numbering.
        ImageStickerAsset get_well_1 = buildDefaultInkSticker(context, R.string.get_well_1, R.drawable.band_aid);
        ImageStickerAsset get_well_2 = buildDefaultInkSticker(context, R.string.get_well_2, R.drawable.kleenex_thumb);
        ImageStickerAsset get_well_3 = buildDefaultInkSticker(context, R.string.get_well_3, R.drawable.measles_thumb);
        ImageStickerAsset get_well_4 = buildDefaultInkSticker(context, R.string.get_well_4, R.drawable.medicine_thumb);
        ImageStickerAsset get_well_5 = buildDefaultInkSticker(context, R.string.get_well_5, R.drawable.germs_thumb);
        ImageStickerAsset get_well_6 = buildDefaultInkSticker(context, R.string.get_well_6, R.drawable.nauseous_emoji_thumb);
        ImageStickerAsset get_well_7 = buildDefaultInkSticker(context, R.string.get_well_7, R.drawable.sick_mask_emoji_thumb);
        ImageStickerAsset get_well_8 = buildDefaultInkSticker(context, R.string.get_well_8, R.drawable.soup_bowl_thumb);
        ImageStickerAsset get_well_9 = buildDefaultInkSticker(context, R.string.get_well_9, R.drawable.tea_honey_thumb);
        ImageStickerAsset get_well_10 = buildDefaultInkSticker(context, R.string.get_well_10, R.drawable.thermometer_fire_thumb);
        ImageStickerAsset get_well_11 = buildDefaultInkSticker(context, R.string.get_well_11, R.drawable.tissue_box_thumb);
        ImageStickerAsset get_well_12 = buildDefaultInkSticker(context, R.string.get_well_12, R.drawable.love_monster_thumb);
        ImageStickerAsset get_well_13 = buildDefaultInkSticker(context, R.string.get_well_13, R.drawable.letter_thumb);

        ImageStickerAsset[] assets = {
                get_well_1, get_well_2, get_well_3, get_well_4, get_well_5, get_well_6, get_well_7, get_well_8,
                get_well_9, get_well_10, get_well_11, get_well_12, get_well_13
        };

        // Registers all 13 assets; items whose thumbnail bitmap is null are dropped later but stay
        // registered.
        config.add(assets);

        stickerCategory = new CustomStickerCategory(context.getString(R.string.imgly_sticker_category_get_well),
                R.string.imgly_sticker_category_get_well, ImageSource.create(R.drawable.kleenex_thumb),
                fromAssetToItem(new ArrayList<>(Arrays.asList(assets))));
        // Flags the category as bundled content.
        stickerCategory.setDefaultContent(true);
        return stickerCategory;
    }

    /**
     * Builds a sticker with NO_OPTIONS and no default or user flag. Here it is used only for the
     * one cloud asset matched by name.
     */
    private static CustomSticker buildSticker(String filter_name, ImageSource thumb_source) {
        CustomSticker sticker = new CustomSticker(filter_name, thumb_source,
                ImageStickerAsset.OPTION_MODE.NO_OPTIONS);
        return sticker;
    }

    /**
     * Takes a drawable resource id instead of an ImageSource. The name is resolved at call time,
     * so the id is the string for the current locale. The sticker uses the ink option mode and is
     * flagged as default content.
     */
    private static CustomSticker buildDefaultInkSticker(Context context, @StringRes int name,
                                                        @DrawableRes int image) {
        CustomSticker sticker = new CustomSticker(context.getString(name), image,
                ImageStickerAsset.OPTION_MODE.INK_STICKER);
        sticker.setDefaultContent(true);
        return sticker;
    }

    /**
     * Ink option mode plus the user-generated flag. getUserGeneratedStickers passes the base file
     * name as the id and the full-size file as the source.
     */
    public static CustomSticker buildUserGeneratedInkSticker(String filter_name, ImageSource thumb_source) {
        CustomSticker sticker = new CustomSticker(filter_name, thumb_source,
                ImageStickerAsset.OPTION_MODE.INK_STICKER);
        sticker.setUserGenerated(true);
        return sticker;
    }

    /**
     * Like buildUserGeneratedInkSticker but without the user-generated flag. The cloud builders
     * here use it for stickers whose files are on disk.
     */
    public static CustomSticker buildCustomInkSticker(String filter_name, ImageSource thumb_source) {
        CustomSticker sticker = new CustomSticker(filter_name, thumb_source,
                ImageStickerAsset.OPTION_MODE.INK_STICKER);
        return sticker;
    }

    /**
     * Converts assets to editor items in input order. The returned list can be shorter than the
     * input, and callers register the full asset list in config regardless.
     */
    private static ArrayList<ImageStickerItem> fromAssetToItem(ArrayList<ImageStickerAsset> assetsList) {
        ArrayList<ImageStickerItem> returnList = new ArrayList<>(assetsList.size());
        for (ImageStickerAsset asset : assetsList) {
            ImageStickerItem item;
            if (asset instanceof CustomSticker) {
                CustomSticker customSticker = (CustomSticker) asset;
                // The asset id serves as both name and id of the item. A CustomSticker passes its
                // loading flag through; any other asset type is treated as loaded.
                item = new CustomStickerItem(customSticker.getId(), customSticker.getId(), customSticker.getStickerSource(), customSticker.isLoading());
            } else {
                item = new CustomStickerItem(asset.getId(), asset.getId(), asset.getStickerSource(), false);
            }
            try {
                // Calling getThumbnailBitmap here acts as a filter. An item whose bitmap is null
                // is dropped, and an item whose call throws is dropped after its stack trace is
                // printed, so one bad asset does not stop the rest.
                if(item.getThumbnailBitmap() != null) {
                    returnList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnList;
    }



    /**
     * Builds the app's own StickerCategory model for the nature set, not editor items. It uses a
     * fixed id of 4 and a null icon path, and sets both a drawable and a bitmap of the sun
     * drawable as the icon. The 34 name and drawable pairs match the config-taking overload, in
     * the same order.
     */
    StickerCategory getNatureCategoryStickers() {

        StickerCategory stickerCategory = new StickerCategory();

        stickerCategory.setId(4);
        stickerCategory.setTitle(context.getString(R.string.imgly_sticker_category_nature));
        stickerCategory.setIconPath(null);
        stickerCategory.setDrawableSticker(ContextCompat.getDrawable(context, R.drawable.sun));
        // drawableToBitmap needs a positive intrinsic size for any drawable that is not a
        // BitmapDrawable, because createBitmap rejects zero or negative dimensions.
        stickerCategory.setBitmap(drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.sun)));

        // Clearing first stops repeated calls on this instance from doubling the list. This same
        // list object is then handed to setStickers below.
        stickersNature.clear();

        // Each helper call appends one Sticker to stickersNature, so the call order here is the
        // sticker order in the category.
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_hibiscus, R.drawable.hibiscus);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_plum_blossom, R.drawable.plum_blossom);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_rosebud, R.drawable.rosebud);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_palm_tree_2, R.drawable.palm_tree_2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_rainbow_2, R.drawable.rainbow_2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_sun, R.drawable.sun);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flowers, R.drawable.flowers);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_heart_bouquet, R.drawable.heart_bouquet);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_star_yellow, R.drawable.star_yellow);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_mushrooms_b, R.drawable.mushrooms_b);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flowers_2_thumb, R.drawable.flowers_2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_leaves, R.drawable.leaves);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_banner, R.drawable.banner);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_banner_2, R.drawable.banner_2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_bouquet, R.drawable.bouquet);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_feather_2, R.drawable.feather_2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_floating_flowers, R.drawable.floating_flowers);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flower, R.drawable.flower);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flowers_daisies, R.drawable.flowers_daisies);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flowers_left, R.drawable.flowers_left);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flowers_right, R.drawable.flowers_right);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_rose, R.drawable.rose);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_feather, R.drawable.feather);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_sun_face, R.drawable.sun_face);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_palmtree, R.drawable.palmtree);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_wave, R.drawable.wave);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_star, R.drawable.star);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_stars, R.drawable.stars);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_moon, R.drawable.moon);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_feather2, R.drawable.feather2);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_flower_leaves_element, R.drawable.flower_leaves_element);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_lilly, R.drawable.lilly);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_three_daisies, R.drawable.three_daisies);
        buildDefaultInkStickernature(context, R.string.imgly_sticker_name_three_flower_bunch, R.drawable.three_flower_bunch);

        // The category receives the instance's own list object, the one cleared and refilled at
        // the start of this method.
        stickerCategory.setStickers(stickersNature);
        return stickerCategory;
    }

    /**
     * Returns a bitmap for any drawable with a known size, as used by the StickerCategory builders
     * for both category icons and sticker images.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing bitmap rather than a copy, so changing the
        // result also changes what the drawable draws.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered at their intrinsic size into a new ARGB_8888 bitmap. A
        // drawable with no intrinsic size reports -1, which createBitmap rejects with
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; otherwise the drawable uses its existing bounds,
        // which are empty by default. Matching them to the canvas fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sports StickerCategory with fixed id 3 and a null icon path, using the football drawable as
     * its icon. It holds the same 20 pairs as the config-taking overload.
     */
    StickerCategory getSportsCategoryStickers() {

        StickerCategory stickerCategory = new StickerCategory();

        stickerCategory.setId(3);
        stickerCategory.setTitle(context.getString(R.string.imgly_sticker_category_sports));
        stickerCategory.setIconPath(null);
        stickerCategory.setDrawableSticker(ContextCompat.getDrawable(context, R.drawable.football));
        stickerCategory.setBitmap(drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.football)));

        // Clearing keeps repeated calls from appending duplicates; the list refilled below is the
        // one given to the category.
        stickersSport.clear();

        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_football, R.drawable.football);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_foam_finger_px, R.drawable.foam_finger_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_flag_px, R.drawable.flag_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_glasses_px, R.drawable.glasses_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_jersey, R.drawable.jersey);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_spirit_week_1, R.drawable.spirit_week_1);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_spirit_week_2, R.drawable.spirit_week_2);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_glasses_2_px, R.drawable.glasses_2_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_game_day, R.drawable.game_day);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_go_team_banner_homecoming, R.drawable.go_team_banner_homecoming);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_were_no1_homecoming, R.drawable.were_no1_homecoming);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_football_character_homecoming, R.drawable.football_character_homecoming);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_football_flames_px, R.drawable.football_flames_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_football_helmet_homecoming, R.drawable.football_helmet_homecoming);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_helmet_px, R.drawable.helmet_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_heart_footbal_px, R.drawable.heart_football_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_stars_n_balls_px, R.drawable.stars_n_balls_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_skateboard_px, R.drawable.skateboard_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_heart_football3_px, R.drawable.heart_football3_px);
        buildDefaultInkStickerSports(context, R.string.imgly_sticker_name_i_heart_football_2_px, R.drawable.i_heart_football_2_px);

        stickerCategory.setStickers(stickersSport);

        return stickerCategory;
    }


    /**
     * Get-well StickerCategory with fixed id 2 and a null icon path, using kleenex_thumb as its
     * icon. It holds the same 13 pairs as the config-taking overload.
     */
    StickerCategory getGetWellSoonCategoryStickers() {

        StickerCategory stickerCategory = new StickerCategory();

        stickerCategory.setId(2);
        stickerCategory.setTitle(context.getString(R.string.imgly_sticker_category_get_well));
        stickerCategory.setIconPath(null);
        stickerCategory.setDrawableSticker(ContextCompat.getDrawable(context, R.drawable.kleenex_thumb));
        stickerCategory.setBitmap(drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.kleenex_thumb)));

        // The list is cleared before refilling so each call yields exactly 13 stickers.
        stickersGetwell.clear();

        buildDefaultInkStickerGetWell(context, R.string.get_well_1, R.drawable.band_aid);
        buildDefaultInkStickerGetWell(context, R.string.get_well_2, R.drawable.kleenex_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_3, R.drawable.measles_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_4, R.drawable.medicine_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_5, R.drawable.germs_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_6, R.drawable.nauseous_emoji_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_7, R.drawable.sick_mask_emoji_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_8, R.drawable.soup_bowl_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_9, R.drawable.tea_honey_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_10, R.drawable.thermometer_fire_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_11, R.drawable.tissue_box_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_12, R.drawable.love_monster_thumb);
        buildDefaultInkStickerGetWell(context, R.string.get_well_13, R.drawable.letter_thumb);

        stickerCategory.setStickers(stickersGetwell);

        return stickerCategory;
    }

    /**
     * Stores the localized name as the asset image file name, then adds a bitmap and a separately
     * loaded drawable of the same resource before appending to stickersGetwell. This only appends;
     * getGetWellSoonCategoryStickers clears the list before its calls.
     */
    private void buildDefaultInkStickerGetWell(Context context, @StringRes int name,
                                             @DrawableRes int image) {
        Sticker sticker = new Sticker();
        sticker.setAssetImageFileName(context.getString(name));
        sticker.setStickerbit(drawableToBitmap(ContextCompat.getDrawable(context, image)));
        sticker.setDrawable(ContextCompat.getDrawable(context, image));
        stickersGetwell.add(sticker);
    }


    /**
     * Same as the get-well helper, but it appends to stickersNature, which
     * getNatureCategoryStickers() clears before use.
     */
    private void buildDefaultInkStickernature(Context context, @StringRes int name,
                                               @DrawableRes int image) {
        Sticker sticker = new Sticker();
        sticker.setAssetImageFileName(context.getString(name));
        sticker.setStickerbit(drawableToBitmap(ContextCompat.getDrawable(context, image)));
        sticker.setDrawable(ContextCompat.getDrawable(context, image));
        stickersNature.add(sticker);
    }

    /**
     * Same as the get-well helper, but it appends to stickersSport, which
     * getSportsCategoryStickers() clears before use.
     */
    private void buildDefaultInkStickerSports(Context context, @StringRes int name,
                                               @DrawableRes int image) {
        Sticker sticker = new Sticker();
        sticker.setAssetImageFileName(context.getString(name));
        sticker.setStickerbit(drawableToBitmap(ContextCompat.getDrawable(context, image)));
        sticker.setDrawable(ContextCompat.getDrawable(context, image));
        stickersSport.add(sticker);
    }


}
