/*
 * Turns frame categories read from CloudAssetsDbHelper into FrameConfigSprocket entries for the
 * photo editor SDK. It also adds bundled default frames and provides id lookups. Each public
 * getFramesFrom method picks a category set (current or incomplete) and a starting group id, then
 * delegates to one of four private builders. Those builders filter categories and frames through
 * AssetFilterUtil, choose a CropAspectAsset, and give every frame a group id. A frame reuses the
 * group id of an already-collected partner found by a derived id; otherwise it takes the next
 * value of the FramesFromCloudAssets counter. The 3by2 and 3by4 builders also write a 90 degree
 * rotated copy of each asset image to disk and point the frame at that copy.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.cloudAssets.Frame;
import com.hp.impulse.sprocket.cloudAssets.FrameCategory;
import com.hp.impulse.sprocket.cloudAssets.FrameConfigSprocket;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;

/**
 * Instance state is only the Context, which every builder uses to read crop names, the OS locale
 * and the adjusted app version.
 */
public class FramesUtil {

    /**
     * Marker in an asset file name that selects the alternate crop aspect and decides how the
     * partner frame id is derived; it is tested with contains and removed with replace, so every
     * occurrence in a name counts.
     */
    private static final String HORIZONTAL_INDICATOR = "_H_";
    private final Context context;

    public FramesUtil(Context context) {
        this.context = context;
    }

    /**
     * Result of one builder call: the frames collected in order plus the next unused group id. It
     * is a non-static inner class, so it can only be created through a FramesUtil instance.
     */
    public class FramesFromCloudAssets {
        private final ArrayList<FrameConfigSprocket> frames = new ArrayList<>();
        /**
         * Next group id to hand out; it starts at the caller's value and rises by one for each
         * frame that finds no partner, so passing it into a later call keeps group ids distinct
         * across calls.
         */
        public int lastGroupId = 0;

        public FramesFromCloudAssets(int groupId) {
            this.lastGroupId = groupId;
        }

        /**
         * Appends without any duplicate check; insertion order matters because partner lookup only
         * sees frames added earlier in the same call.
         */
        public void addFrame(FrameConfigSprocket frame) {
            Log.d("SPROCKET_LOG", "FramesFromCloudAssets:addFrame:" + frame.getId());
            frames.add(frame);
        }

        /**
         * Returns the backing list itself, not a copy, so partner lookups and any caller changes
         * act on the same list.
         */
        public ArrayList<FrameConfigSprocket> getFrames() {
            return frames;
        }

    }

    /**
     * Builds frames from the given categories with the 3:2 aspects. A category or frame is kept
     * only when AssetFilterUtil.isAssetFiltered returns true for the device, the OS locale and the
     * adjusted app version.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets(List<FrameCategory> categories, int lastGroupId, SprocketDevice selectedDevice) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);
        // Both aspects carry the 3_2 name but differ in numbers: names without the marker get 600
        // by 900, names with it get 3 by 2.
        CropAspectAsset IMGLY_CROP_3_2_HOR = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), 600, 900, true);
        CropAspectAsset IMGLY_CROP_3_2_VERT = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), 3, 2, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);
        for (FrameCategory frameCategory : categories) {
            // A true result keeps the category; its frames are then tested one by one the same way
            // and skipped on false.
            if (AssetFilterUtil.isAssetFiltered(frameCategory, currentLocale, appVersion, selectedDevice)) {
                for (Frame frame : frameCategory.getFrames()) {
                    if (!AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, selectedDevice)) {
                        continue; // Skip this frame
                    }
                    String thumbPath = frame.getThumbPath();
                    String assetFilePath = frame.getAssetPath();
                    String assetFileName = FileUtil.getFileNameWithoutExtension(frame.getAssetImageFileName());
                    CropAspectAsset cropAspectAsset = IMGLY_CROP_3_2_HOR;
                    String pairedFrameId = null;
                    // Marked names look for their partner under the name with every marker
                    // removed, e.g. cloud_Stars_H_01 gives cloud_Stars01.
                    if (assetFileName.contains(HORIZONTAL_INDICATOR)) {
                        pairedFrameId = assetFileName.replace(HORIZONTAL_INDICATOR, "");
                        cropAspectAsset = IMGLY_CROP_3_2_VERT;
                    } else {
                        cropAspectAsset = IMGLY_CROP_3_2_HOR;
                        // Without the marker, the partner id inserts it before the last
                        // underscore, which stays in the suffix: frame_a_01 splits into frame_a
                        // and _01, giving frame_a_H__01. A name with no underscore gets no partner
                        // id.
                        int lastUnderscore = assetFileName.lastIndexOf("_");
                        if (lastUnderscore >= 0) {
                            String prefix = assetFileName.substring(0, lastUnderscore);
                            String suffix = assetFileName.substring(lastUnderscore);
                            pairedFrameId = prefix + HORIZONTAL_INDICATOR + suffix;
                        }
                    }

                    FrameAsset associatedFrame = null;
                    // The search covers only frames already added in this call, so two frames
                    // share a group only when the partner was processed first and passed the
                    // filters.
                    if (pairedFrameId != null) {
                        associatedFrame = findFrameFromId(pairedFrameId, framesFromCloudAssets.getFrames());
                    }
                    int groupId;
                    // Partnered frames reuse the partner's group id and leave the counter alone;
                    // others take the counter value and then advance it. Example: with the counter
                    // at 5, an unpaired frame gets 5 and the counter becomes 6.
                    if (associatedFrame != null) {
                        groupId = associatedFrame.getGroupId();
                    } else {
                        groupId = framesFromCloudAssets.lastGroupId;
                        framesFromCloudAssets.lastGroupId++;
                    }
                    // Only when both the thumbnail and asset paths are set is the frame backed by
                    // files; the group id has already been consumed even if the name check below
                    // then drops the frame.
                    if (thumbPath != null && assetFilePath != null) {
                        Log.e("HPsprocket alex", "Frames name if 32" + assetFileName);
                        File thumbFile = new File(thumbPath);
                        File frameFile = new File(assetFilePath);
                        // cloud_NewUpload_3x4 is left out of the list, though it has already used
                        // up a group id.
                        if (!assetFileName.equals("cloud_NewUpload_3x4")) {
                            FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, ImageSource.create(thumbFile), ImageSource.create(frameFile), cropAspectAsset, groupId, false)
                                    .build();
                            framesFromCloudAssets.addFrame(newFrame);
                        }
                    } else {

                        // Frames missing either path are still listed, with null image sources and
                        // the last builder flag set to true.
                        FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, null, null, cropAspectAsset, groupId, true)
                                .build();
                        framesFromCloudAssets.addFrame(newFrame);
                    }
                }
            }
        }

        return framesFromCloudAssets;
    }

    /**
     * Works like the three-argument builder, except that splStr is appended to every file name
     * before the marker test, pairing and the exclusion check. The aspects are 793 by 972 for
     * unmarked names and 972 by 793 (named 4_3) for marked ones.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets(List<FrameCategory> categories, int lastGroupId, SprocketDevice selectedDevice, String splStr) {
        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);
        CropAspectAsset IMGLY_CROP_3_4_HOR = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 793, 972, true);
        CropAspectAsset IMGLY_CROP_3_4_VERT = new CropAspectAsset(context.getString(R.string.imgly_crop_name_4_3), 972, 793, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);
        for (FrameCategory frameCategory : categories) {
            if (AssetFilterUtil.isAssetFiltered(frameCategory, currentLocale, appVersion, selectedDevice)) {
                for (Frame frame : frameCategory.getFrames()) {
                    if (!AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, selectedDevice)) {
                        continue; // Skip this frame
                    }
                    String thumbPath = frame.getThumbPath();
                    String assetFilePath = frame.getAssetPath();
                    // Because splStr is appended first, an underscore inside it becomes the last
                    // underscore: frame_01 with splStr _3x2 gives frame_01_3x2 and a partner id of
                    // frame_01_H__3x2.
                    String assetFileName = FileUtil.getFileNameWithoutExtension(frame.getAssetImageFileName())+ splStr;
                    CropAspectAsset cropAspectAsset = IMGLY_CROP_3_4_HOR;
                    String pairedFrameId = null;
                    if (assetFileName.contains(HORIZONTAL_INDICATOR)) {
                        pairedFrameId = assetFileName.replace(HORIZONTAL_INDICATOR, "");
                        cropAspectAsset = IMGLY_CROP_3_4_VERT;
                    } else {
                        cropAspectAsset = IMGLY_CROP_3_4_HOR;
                        int lastUnderscore = assetFileName.lastIndexOf("_");
                        if (lastUnderscore >= 0) {
                            String prefix = assetFileName.substring(0, lastUnderscore);
                            String suffix = assetFileName.substring(lastUnderscore);
                            pairedFrameId = prefix + HORIZONTAL_INDICATOR + suffix;
                        }
                    }

                    FrameAsset associatedFrame = null;
                    if (pairedFrameId != null) {
                        associatedFrame = findFrameFromId(pairedFrameId, framesFromCloudAssets.getFrames());
                    }
                    int groupId;
                    if (associatedFrame != null) {
                        groupId = associatedFrame.getGroupId();
                    } else {
                        groupId = framesFromCloudAssets.lastGroupId;
                        framesFromCloudAssets.lastGroupId++;
                    }
                    if (thumbPath != null && assetFilePath != null) {
                        Log.e("HPsprocket alex", "Frames name if 34" + assetFileName);
                        File thumbFile = new File(thumbPath);
                        File frameFile = new File(assetFilePath);
                        // This name equals cloud_NewUpload_3x4 followed by splStr only when splStr
                        // is 3x4; with any other splStr that asset is kept.
                        if (!assetFileName.equals("cloud_NewUpload_3x43x4")) {
                            FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, ImageSource.create(thumbFile), ImageSource.create(frameFile), cropAspectAsset, groupId, false)
                                    .build();
                            framesFromCloudAssets.addFrame(newFrame);
                        }
                    } else {

                        FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, null, null, cropAspectAsset, groupId, true)
                                .build();
                        framesFromCloudAssets.addFrame(newFrame);
                    }
                }
            }
        }

        return framesFromCloudAssets;
    }

    /**
     * Builder whose marked names get the 600 by 900 aspect named 2_3 and unmarked names the 3 by 2
     * aspect. Every asset with a path is also redirected to a rotated cached image.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets3by2(List<FrameCategory> categories, int lastGroupId, SprocketDevice selectedDevice, String splStr) {

        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);
        CropAspectAsset IMGLY_CROP_2_3_HOR= new CropAspectAsset(context.getString(R.string.imgly_crop_name_2_3), 600, 900, true);
        CropAspectAsset IMGLY_CROP_3_2_VERT = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_2), 3, 2, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);
        for (FrameCategory frameCategory : categories) {
            if (AssetFilterUtil.isAssetFiltered(frameCategory, currentLocale, appVersion, selectedDevice)) {
                for (Frame frame : frameCategory.getFrames()) {
                    if (!AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, selectedDevice)) {
                        continue; // Skip this frame
                    }
                    String thumbPath = frame.getThumbPath();
                    String assetFilePath = frame.getAssetPath();
                    String assetFileName = FileUtil.getFileNameWithoutExtension(frame.getAssetImageFileName())+ splStr;

                    CropAspectAsset cropAspectAsset = IMGLY_CROP_2_3_HOR;
                    String pairedFrameId = null;
                    // Marked names search for the name with every marker removed and keep the 2_3
                    // aspect.
                    if (assetFileName.contains(HORIZONTAL_INDICATOR)) {
                        pairedFrameId = assetFileName.replace(HORIZONTAL_INDICATOR, "");
                        cropAspectAsset = IMGLY_CROP_2_3_HOR;
                        } else {
                        cropAspectAsset = IMGLY_CROP_3_2_VERT;
                        // For unmarked names, prefix plus suffix rebuilds the full name:
                        // frame_a_3x2 splits into frame_a and _3x2 and rejoins unchanged. The
                        // partner id is therefore the name itself and matches only an earlier
                        // frame with the same id.
                        int lastUnderscore = assetFileName.lastIndexOf("_");
                        if (lastUnderscore >= 0) {
                            String prefix = assetFileName.substring(0, lastUnderscore);
                            String suffix = assetFileName.substring(lastUnderscore);
                            pairedFrameId = prefix + suffix;
                        }
                    }

                    FrameAsset associatedFrame = null;
                    if (pairedFrameId != null) {
                        associatedFrame = findFrameFromId(pairedFrameId, framesFromCloudAssets.getFrames());
                    }
                    int groupId;
                    if (associatedFrame != null) {
                        groupId = associatedFrame.getGroupId();
                    } else {
                        groupId = framesFromCloudAssets.lastGroupId;
                        framesFromCloudAssets.lastGroupId++;
                    }


                    // Cache a 90 degree rotated copy of the asset next to the original
                    if (assetFilePath != null && !(TextUtils.isEmpty(assetFilePath))) {
                        // TextUtils.isEmpty also rejects the empty string, so only a real path
                        // reaches here. The cache file sits in the source's directory, named after
                        // assetFileName (including splStr) plus .jpg.
                        File srcfile = new File(assetFilePath);
                        String parentPath = srcfile.getParent();
                        File file = new File(parentPath + File.separator + assetFileName + ".jpg");
                        // An existing cache file is reused as is, so the source is not rotated
                        // again while its cache remains on disk.
                        if (file.exists()) {
                            assetFilePath = file.getAbsolutePath();
                        } else {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(assetFilePath);
                                // The path is switched to the cache file before rotating. If
                                // decoding yields null (getWidth then throws) or writing fails,
                                // the exception is only printed, and the frame still points at the
                                // cache path.
                                assetFilePath = file.getAbsolutePath();
                                Matrix m = new Matrix();
                                m.postRotate(90);
                                // Rotating by 90 degrees swaps the dimensions, so a 900 by 600
                                // image becomes 600 by 900; filtering is off.
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                                try {
                                    FileOutputStream fOutStream = new FileOutputStream(file);
                                    // Written as PNG; the quality value 100 is ignored for PNG by
                                    // Bitmap.compress.
                                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
                                    fOutStream.flush();

                                    fOutStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (thumbPath != null && assetFilePath != null) {
                        Log.e("HPsprocket alex", "Frames name if2 3" + assetFileName);
                        File thumbFile = new File(thumbPath);
                        File frameFile = new File(assetFilePath);
                        // File-backed frames here always use the 3 by 2 aspect rather than
                        // cropAspectAsset; only the name cloud_NewUpload_3x4hori_3x2 is dropped.
                        if (!assetFileName.equals("cloud_NewUpload_3x4hori_3x2")) {
                            FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, ImageSource.create(thumbFile), ImageSource.create(frameFile), IMGLY_CROP_3_2_VERT, groupId, false)
                                    .build();
                            framesFromCloudAssets.addFrame(newFrame);
                        }
                    } else {
                        // Frames without both paths keep the aspect chosen by the marker test
                        // above.
                        FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, null, null, cropAspectAsset, groupId, true)
                                .build();
                        framesFromCloudAssets.addFrame(newFrame);
                    }
                }
            }
        }

        return framesFromCloudAssets;
    }

    /**
     * Builder whose file-backed output differs from the others: among frames with both paths, only
     * cloud_NewUpload_3x4hori_3x4 is added, with the 972 by 793 aspect. Frames lacking a path are
     * all added with null sources.
     */
    private FramesFromCloudAssets getFramesFromCloudAssets3by4(List<FrameCategory> categories, int lastGroupId, SprocketDevice selectedDevice, String splStr) {

        FramesFromCloudAssets framesFromCloudAssets = new FramesFromCloudAssets(lastGroupId);
        CropAspectAsset IMGLY_CROP_3_4_HOR= new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 793, 972, true);
        // Both aspects carry the 3_4 name; unmarked names get 793 by 972 and marked ones 972 by
        // 793.
        CropAspectAsset IMGLY_CROP_3_4_VERT = new CropAspectAsset(context.getString(R.string.imgly_crop_name_3_4), 972, 793, true);
        Locale currentLocale = LanguageUtils.getOSCurrentLocale(context.getResources());
        String appVersion = VersionUtil.getAdjustedAppVersion(context);
        for (FrameCategory frameCategory : categories) {
            if (AssetFilterUtil.isAssetFiltered(frameCategory, currentLocale, appVersion, selectedDevice)) {
                for (Frame frame : frameCategory.getFrames()) {
                    if (!AssetFilterUtil.isAssetFiltered(frame, currentLocale, appVersion, selectedDevice)) {
                        continue; // Skip this frame
                    }
                    String thumbPath = frame.getThumbPath();
                    String assetFilePath = frame.getAssetPath();
                    String assetFileName = FileUtil.getFileNameWithoutExtension(frame.getAssetImageFileName())+ splStr;

                    CropAspectAsset cropAspectAsset = IMGLY_CROP_3_4_HOR;
                    String pairedFrameId = null;
                    if (assetFileName.contains(HORIZONTAL_INDICATOR)) {
                        pairedFrameId = assetFileName.replace(HORIZONTAL_INDICATOR, "");
                        cropAspectAsset = IMGLY_CROP_3_4_VERT;
                        } else {
                        cropAspectAsset = IMGLY_CROP_3_4_HOR;
                        int lastUnderscore = assetFileName.lastIndexOf("_");
                        if (lastUnderscore >= 0) {
                            String prefix = assetFileName.substring(0, lastUnderscore);
                            String suffix = assetFileName.substring(lastUnderscore);
                            pairedFrameId = prefix + HORIZONTAL_INDICATOR + suffix;
                        }
                    }

                    FrameAsset associatedFrame = null;
                    if (pairedFrameId != null) {
                        associatedFrame = findFrameFromId(pairedFrameId, framesFromCloudAssets.getFrames());
                    }
                    int groupId;
                    if (associatedFrame != null) {
                        groupId = associatedFrame.getGroupId();
                    } else {
                        groupId = framesFromCloudAssets.lastGroupId;
                        framesFromCloudAssets.lastGroupId++;
                    }



                    // Cache a 90 degree rotated copy of the asset next to the original
                    if (assetFilePath != null && !(TextUtils.isEmpty(assetFilePath))) {
                        // The rotated copy is written for every frame with a path, including
                        // frames the name check below then drops, so one call can create a cache
                        // file per asset.
                        File srcfile = new File(assetFilePath);
                        String parentPath = srcfile.getParent();
                        File file = new File(parentPath + File.separator + assetFileName + ".jpg");
                        if (file.exists()) {
                            assetFilePath = file.getAbsolutePath();
                        } else {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(assetFilePath);
                                assetFilePath = file.getAbsolutePath();
                                Matrix m = new Matrix();
                                m.postRotate(90);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                                try {
                                    FileOutputStream fOutStream = new FileOutputStream(file);
                                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
                                    fOutStream.flush();

                                    fOutStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (thumbPath != null && assetFilePath != null) {
                        Log.e("HPsprocket alex", "Frames name if" + assetFileName);
                        // Only this exact name is added among file-backed frames, and it always
                        // gets the 972 by 793 aspect.
                        if (assetFileName.equals("cloud_NewUpload_3x4hori_3x4")) {
                            File thumbFile = new File(thumbPath);
                            File frameFile = new File(assetFilePath);
                            FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, ImageSource.create(thumbFile), ImageSource.create(frameFile), IMGLY_CROP_3_4_VERT, groupId, false)
                                    .build();
                            framesFromCloudAssets.addFrame(newFrame);
                        }
                    } else {
                        // Reached when either path is null; the frame is added with null sources
                        // and the marker-chosen aspect.
                        Log.e("HPsprocket alex", "Frames name else" + assetFileName);
                        FrameConfigSprocket newFrame = new FrameConfigSprocket.Builder(assetFileName, null, null, cropAspectAsset, groupId, true)
                                .build();
                        framesFromCloudAssets.addFrame(newFrame);
                    }
                }
            }
        }

        return framesFromCloudAssets;
    }

    /**
     * Uses the incomplete categories and continues group numbering from lastGroupId through the
     * three-argument builder.
     */
    public FramesFromCloudAssets getFramesFromIncompleteCloudAssets(int lastGroupId, SprocketDevice selectedDevice) {
        return getFramesFromCloudAssets(
                CloudAssetsDbHelper.getInstance().getIncompleteFrameCategories(),
                lastGroupId,
                selectedDevice);
    }

    /**
     * Same as above, with spl appended to every file name before pairing and the exclusion check.
     */
    public FramesFromCloudAssets getFramesFromIncompleteCloudAssets(int lastGroupId, SprocketDevice selectedDevice,String spl) {
        return getFramesFromCloudAssets(
                CloudAssetsDbHelper.getInstance().getIncompleteFrameCategories(),
                lastGroupId,
                selectedDevice,spl);
    }

    /**
     * Uses the current categories and numbers groups from 0; pass the result's lastGroupId into
     * later calls to keep their groups apart.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets(SprocketDevice selectedDevice) {
        return getFramesFromCloudAssets(
                CloudAssetsDbHelper.getInstance().getCurrentFrameCategories(),
                0,
                selectedDevice);
    }

    /**
     * Current categories from group 0, with splStr appended to every file name and the 793 by 972
     * and 972 by 793 aspects.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets(SprocketDevice selectedDevice, String splStr) {
        return getFramesFromCloudAssets(
                CloudAssetsDbHelper.getInstance().getCurrentFrameCategories(),
                0,
                selectedDevice,splStr);
    }

    /**
     * Current categories through the rotating 3:2 builder, continuing group numbering from
     * lastGroupId.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets3by2(int lastGroupId, SprocketDevice selectedDevice, String splStr) {
        return getFramesFromCloudAssets3by2(
                CloudAssetsDbHelper.getInstance().getCurrentFrameCategories(),
                lastGroupId,
                selectedDevice,splStr);
    }

    /**
     * Current categories through the rotating 3:4 builder, continuing group numbering from
     * lastGroupId.
     */
    public FramesFromCloudAssets getFramesFromCurrentCloudAssets3by4(int lastGroupId, SprocketDevice selectedDevice, String splStr) {
        return getFramesFromCloudAssets3by4(
                CloudAssetsDbHelper.getInstance().getCurrentFrameCategories(),
                lastGroupId,
                selectedDevice,splStr);
    }

    /**
     * Linear search returning the first frame whose non-null id equals assetId, or null. A null
     * assetId never matches, since equals(null) is false.
     */
    private static FrameAsset findFrameFromId(String assetId, ArrayList<? extends FrameAsset> frames) {
        for (FrameAsset fa : frames) {
            if (fa.getId() != null && fa.getId().equals(assetId)) {
                return fa;
            }
        }
        return null;
    }

    /**
     * Appends three bundled frame pairs built from drawable resources. Each pair is a frame with
     * the VERT aspect and one whose id ends in _hor with the HOR aspect, both sharing one group
     * id. Returns the next free id: lastGroupId 4 gives groups 4, 5 and 6 and returns 7.
     */
    public int addDefaultFrames(ArrayList<FrameAsset> frames,
                                 int lastGroupId,
                                 CropAspectAsset IMGLY_CROP_3_2_VERT,
                                 CropAspectAsset IMGLY_CROP_3_2_HOR,
                                CropAspectAsset IMGLY_CROP_3_4_VERT,
                                 CropAspectAsset IMGLY_CROP_3_4_HOR) {

        int groupId = lastGroupId;

        // Frame_05_stars_1400px
        frames.add(buildFrame(context.getString(R.string.imgly_frame_05_stars_overlay), R.drawable.raw_05_stars_overlay_frame_1400px, IMGLY_CROP_3_2_VERT, groupId));
        frames.add(buildHorizontalFrame(context.getString(R.string.imgly_frame_05_stars_overlay), R.drawable.raw_05_stars_overlay_frame_1400px_hor, IMGLY_CROP_3_2_HOR, groupId));
        // Advancing only after each pair keeps both members of a pair in one group and different
        // pairs in different groups.
        groupId += 1;

        // Frame_09_white_rounded
        frames.add(buildFrame(context.getString(R.string.imgly_frame_09_white_rounded), R.drawable.raw_09_white_rounded_frame_900px, IMGLY_CROP_3_2_VERT, groupId));
        frames.add(buildHorizontalFrame(context.getString(R.string.imgly_frame_09_white_rounded), R.drawable.raw_09_white_rounded_frame_900px_hor, IMGLY_CROP_3_2_HOR, groupId));
        groupId += 1;

        // Frame_15_turquoise
        frames.add(buildFrame(context.getString(R.string.imgly_frame_15_turquoise), R.drawable.raw_15_turquoise_frame_900px, IMGLY_CROP_3_2_VERT, groupId));
        frames.add(buildHorizontalFrame(context.getString(R.string.imgly_frame_15_turquoise), R.drawable.raw_15_turquoise_frame_900px_hor, IMGLY_CROP_3_2_HOR, groupId));
        groupId += 1;

        return groupId;
    }

    /**
     * Builds from a drawable resource id rather than files, with the last constructor flag set to
     * false.
     */
    private FrameConfigSprocket buildFrame(String id, int assetImage, CropAspectAsset cropAspectAsset, int groupId) {
        return new FrameConfigSprocket(id, assetImage, cropAspectAsset, groupId, false);
    }

    /**
     * Appending _hor keeps the two members of a pair distinct for the id lookups below.
     */
    private FrameConfigSprocket buildHorizontalFrame(String id, int assetImage, CropAspectAsset cropAspectAsset, int groupId) {
        return buildFrame(id + "_hor", assetImage, cropAspectAsset, groupId);
    }

    /**
     * Returns the index of the first entry with this id, or -1 when id or the list is null or
     * nothing matches; calling equals on id tolerates entries whose id is null.
     */
    public static int getFrameConfigIndexById(ArrayList<FrameAsset> frameConfigs, String id) {
        if (id == null || frameConfigs == null) {
            return -1;
        }

        for (int i = 0; i < frameConfigs.size(); i++) {
            if (id.equals(frameConfigs.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first match or null. The list must be non-null, and every entry checked before
     * the match must have a non-null id, because getId().equals is called directly.
     */
    public static FrameAsset getFrameConfigById(ArrayList<FrameAsset> frameConfigs, String id) {
        for (FrameAsset fa : frameConfigs) {
            if (fa.getId().equals(id)) {
                return fa;
            }
        }

        return null;
    }

}
