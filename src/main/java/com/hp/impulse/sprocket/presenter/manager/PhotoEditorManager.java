/*
 * Builds the image editor's SettingsList for a bitmap and the current printer. getSettingsList
 * saves the bitmap as a temp image, creates a fresh list through createPesdkSettingsList, points
 * the list's load source at that file and sends output to a temp location. ConfigEditorUtil then
 * adds adjustments, fonts, brush and templates. createPesdkSettingsList replaces the main menu
 * tools, sets the basic filter pack, limits crop aspects to reset, 3:2 and 2:3, and fills frames
 * and stickers for the device. The list is also stored in a static field, so each call replaces
 * the previous one.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.ConfigEditorUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.TemplatesUtil;
import com.hp.impulse.sprocket.view.editor.PhotoFixToolItem;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ly.img.android.pesdk.PhotoEditorSettingsList;
import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.linker.ConfigMap;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.item.CropAspectItem;
import ly.img.android.pesdk.ui.panels.item.CropResetItem;
import ly.img.android.pesdk.ui.panels.item.ToolItem;

public class PhotoEditorManager {
    private static final String EXPORT_PREFIX = "result_";
    private static final int JPEG_QUALITY = 100;

    /**
     * Shared by all instances and replaced on every getSettingsList call.
     */
    private static SettingsList settingsList = null;

    /**
     * currentDevice may be null (EditorCallBackManager passes null when no device is active) and
     * is forwarded unchanged to every device-dependent helper; an IOException from writing the
     * temp image reaches the caller.
     */
    public SettingsList getSettingsList(Context context, Bitmap bitmap,
                                        SprocketDevice currentDevice) throws IOException {
        File imageFile = ImageFileUtil.createTempImage(context, bitmap);
        settingsList = createPesdkSettingsList(context, currentDevice);

        String prefix = Environment.DIRECTORY_PICTURES;

        // The editor loads the temp file written above, so that file has to exist when the editor
        // starts.
        settingsList
                .getSettingsModel(LoadSettings.class)
                .setSource(Uri.fromFile(imageFile));

        // Output goes to a temporary location; EditorCallBackManager reads the result back through
        // the result URI.
        settingsList
                .getSettingsModel(PhotoEditorSaveSettings.class)
                .setOutputToTemp();

        ConfigEditorUtil.configAdjustments(settingsList);
        ConfigEditorUtil.configEditorFonts(context, settingsList);
        ConfigEditorUtil.configEditorBrush(settingsList);
        ConfigEditorUtil.configEditorTemplates(context, settingsList, currentDevice);

        return settingsList;
    }

    @SuppressWarnings("ConstantConditions")
    private static SettingsList createPesdkSettingsList(Context context, SprocketDevice currentDevice) {
        PhotoEditorSettingsList settingsList = new PhotoEditorSettingsList();

        // Edit options
        ArrayList tools = settingsList
                .getSettingsModel(UiConfigMainMenu.class)
                .getToolList();

        // Clearing first leaves the menu with only the tools added below, in this order: photo
        // fix, adjustment, filter, template when available, frame, sticker, text, brush,
        // transform.
        tools.clear();

        // PhotoFix
        tools.add(new PhotoFixToolItem(
                "imgly_tool_photofix",
                R.string.empty,
                ImageSource.create(R.drawable.ic_photofix_off)
        ));

        tools.add(new ToolItem(
                "imgly_tool_adjustment",
                R.string.empty,
                ImageSource.create(R.drawable.imgly_icon_item_options)
        ));

        tools.add(new ToolItem(
                "imgly_tool_filter",
                R.string.imgly_tool_name_filter,
                ImageSource.create(R.drawable.imgly_icon_tool_filters)
        ));

        // The template tool is added only when the cloud assets hold at least one template for the
        // device.
        if (new TemplatesUtil(context).getTemplatesFromCurrentCloudAssets(currentDevice).size() > 0) {
            tools.add(new ToolItem(
                    "imgly_tool_template",
                    R.string.imgly_tool_name_panel,
                    ImageSource.create(R.drawable.ic_template)
            ));
        }

        tools.add(new ToolItem(
                "imgly_tool_frame_replacement",
                R.string.imgly_tool_name_panel,
                ImageSource.create(R.drawable.imgly_icon_tool_frame)
        ));

        // The sticker ToolItem is created once and kept in a static field of ConfigEditorUtil, so
        // every later list reuses that same item.
        if (ConfigEditorUtil.stickerEditorTool == null) {
            ConfigEditorUtil.stickerEditorTool = new ToolItem(
                    "imgly_tool_sticker_selection",
                    R.string.imgly_tool_name_sticker,
                    ImageSource.create(R.drawable.editor_sticker_icon2)
            );
        }
        tools.add(ConfigEditorUtil.stickerEditorTool);

        tools.add(new ToolItem(
                "imgly_tool_text",
                R.string.imgly_tool_name_text,
                ImageSource.create(R.drawable.imgly_icon_tool_text)
        ));
        tools.add(new ToolItem(
                "imgly_tool_brush",
                R.string.imgly_tool_name_brush,
                ImageSource.create(R.drawable.imgly_icon_tool_brush)
        ));
        tools.add(new ToolItem(
                "imgly_tool_transform",
                R.string.imgly_tool_name_text,
                ImageSource.create(R.drawable.imgly_icon_tool_crop)
        ));

        // Filter
        settingsList
                .getSettingsModel(UiConfigFilter.class)
                .setFilterList(
                        FilterPackBasic.getFilterPack()
                );

        // The crop choices shown are reset, 3:2 and 2:3; the two aspect ids must match the
        // CropAspectAsset entries registered next, which replace all other crop aspect assets.
        settingsList
                .getSettingsModel(UiConfigAspect.class)
                .setAspectList(
                        new CropResetItem(),
                        new CropAspectItem("my_crop_3_2", "3:2"),
                        new CropAspectItem("my_crop_2_3", "2:3")
                );

        settingsList
                .getConfig().getAssetMap(CropAspectAsset.class).clear()
                .add(new CropAspectAsset[]{
                        new CropAspectAsset("my_crop_3_2", 3, 2, false),
                        new CropAspectAsset("my_crop_2_3", 2, 3, false)
                });

        // Config base Frames ONLY
        AssetConfig assetConfig = settingsList.getConfig();
        ConfigMap frameAssetConfig = assetConfig.getAssetMap(FrameAsset.class);
        // Clearing first leaves only the frames that configEditorFrames registers; that call also
        // fills the frames list, which is converted into UI items for the frame tool.
        frameAssetConfig.clear();

        ArrayList<FrameAsset> frames = new ArrayList<>();

        ConfigEditorUtil.configEditorFrames(context, frameAssetConfig, frames, currentDevice);

        UiConfigFrame uiConfigFrame = (UiConfigFrame) assetConfig.getSettingsModel(UiConfigFrame.class);
        uiConfigFrame.setFrameList(ConfigEditorUtil.fromFrameAssetToItem(frames.toArray(new FrameAsset[0])));

        settingsList
                .getSettingsModel(UiConfigFrame.class)
                .setFrameList(ConfigEditorUtil.fromFrameAssetToItem(frames.toArray(new FrameAsset[0])));

        // The sticker tool: the tile that scans a new sticker, then the sticker categories.
        settingsList
                .getSettingsModel(UiConfigSticker.class)
                .setStickerLists(ConfigEditorUtil.configEditorStickers(context, assetConfig.getAssetMap(ImageStickerAsset.class), currentDevice));

        return settingsList;
    }
}
