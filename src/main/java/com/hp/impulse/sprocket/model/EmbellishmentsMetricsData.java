/*
 * Records which photo-editor embellishments were applied by reading them from the editor's
 * SettingsList, then turns them into a single metrics string. The constructor or
 * addMoreEmbellishmentsData copies values from each settings model into fields. The rotate, resize
 * and reset flags are set only through their public setters. toMap goes through
 * getEmbellishmentsString and convertToString, which build one ComponentModel per non-default
 * field, take sources from the template's components and join the entries in Category order.
 * isEmpty and getEmbellishmentsCount test the same sixteen conditions, so the count is zero
 * exactly when isEmpty is true.
 */
package com.hp.impulse.sprocket.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.hp.impulse.sprocket.cloudAssets.Frame;
import com.hp.impulse.sprocket.cloudAssets.Sticker;
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.editor.ComponentModel;
import com.hp.impulse.sprocket.view.editor.PhotoFixSettings;
import com.hp.impulse.sprocket.view.editor.TemplateConfig;
import com.hp.impulse.sprocket.view.editor.TemplateSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ly.img.android.pesdk.backend.model.config.FontAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/**
 * This class is to store embellishments usage data from the Editor settings
 */
public class EmbellishmentsMetricsData implements Serializable {

    /**
     * Mirrors the PhotoFixSettings enabled flag from the latest settings read, so a later read
     * with photo fix off clears it.
     */
    private boolean usedPhotoFix;
    /**
     * Color adjustment values, overwritten on every settings read; 0f means unused and leaves the
     * entry out of the count, isEmpty and the string.
     */
    private float mBrightness = 0f;
    private float mContrast = 0f;
    private float mSaturation = 0f;
    /**
     * Brush values stay 0 until a read finds a non-white brush color; 0 marks each one as unused.
     */
    private int mBrushColor = 0;
    private float mBrushSize = 0f;
    private float mBrushHardness = 0f;
    /**
     * Filter and frame ids stay "" until a read finds a real selection, and a later read with none
     * keeps the earlier id.
     */
    private String filter = "";
    private String frameId = "";
    /**
     * Sets, so an id used by several layers is counted and reported once; ids accumulate across
     * settings reads.
     */
    private final HashSet<String> stickersId = new HashSet<>();
    private final HashSet<String> fontsId = new HashSet<>();
    /**
     * Aspect id; stays "" unless a read finds one other than "2:3".
     */
    private String mAspectConfig = "";
    /**
     * Edit-in-Preview flags, changed only by their setters and never touched by a settings read.
     */
    private boolean mRotated;
    private boolean mResized;
    private boolean mReset;

    /**
     * Keys and fixed names used in the metrics string; RATIO_2_3 is the aspect id that
     * setUsedTransforms does not record.
     */
    private static final String SPROCKET_EMBELLISHMENTS_LABEL = "sprocket_embellishments";
    private static final String NAME_LABEL = "name";
    private static final String CATEGORY_LABEL = "category";
    private static final String SOURCE_LABEL = "source";
    private static final String CAS_VERSION = "cas_version";
    private static final String RATIO_2_3 = "2:3";
    private static final String PHOTOFIX_LABEL = "Auto-fix";
    private static final String RESIZE_LABEL = "Resize";
    private static final String ROTATE_LABEL = "Rotate";
    private static final String RESET_LABEL = "Reset";
    private static final String UNKNOWN_FONT_STRING = "UNKNOWN_FONT";

    /**
     * The name stays null until a read finds a selected template, and while null it is left out of
     * the string. The components are replaced on every read and let convertToString copy sources
     * onto matching entries.
     */
    private String usedTemplateConfigName;
    private ArrayList<ComponentModel> templateConfigComponents;

    /**
     * The declaration order of these constants sets the order of entries in convertToString's
     * output, and label is the text written after "category:".
     */
    public enum Category {
        COLOR_ADJUSTMENTS_BRIGHTNESS_CATEGORY("Brightness"),
        COLOR_ADJUSTMENTS_CONTRAST_CATEGORY("Contrast"),
        COLOR_ADJUSTMENTS_SATURATION_CATEGORY("Saturation"),
        BRUSH_SIZE_CATEGORY("Size"),
        BRUSH_HARDNESS_CATEGORY("Hardness"),
        BRUSH_COLOR_CATEGORY("Color"),
        FRAME_CATEGORY("Frame"),
        FONT_CATEGORY("Text"),
        FILTER_CATEGORY("Filter"),
        STICKER_CATEGORY("Sticker"),
        TRANSFORM_CROP_CATEGORY("Crop"),
        EDIT_CATEGORY("Edit"),
        TEMPLATE_CATEGORY("Template"),
        EDIT_IN_PREVIEW_CATEGORY("Edit in Preview");

        public final String label;

        Category(String label) {
            this.label = label;
        }

        /**
         * Matches on label, ignoring case, not on the constant name: "text" returns FONT_CATEGORY,
         * and an unknown label returns null.
         */
        public static Category getByName(String name) {
            for (Category category : Category.values()) {
                if (category.label.equalsIgnoreCase(name)) {
                    return category;
                }
            }
            return null;
        }
    }

    /**
     * The origin written after "source:"; NULL's label is the literal text "null", which
     * getEmbellishmentsString gives the template entry.
     */
    public enum Source {
        TEMPLATE("Template"), USER("User"), NULL("null");

        private final String label;

        Source(String label) {
            this.label = label;
        }

        /**
         * @return the label
         */
        public String getLabel() {
            return label;
        }
    }

    public EmbellishmentsMetricsData() {

    }

    /**
     * Same as the no-arg constructor followed by addMoreEmbellishmentsData.
     */
    public EmbellishmentsMetricsData(SettingsList imgEmbellishments) {
        this();
        setEmbellishmentsData(imgEmbellishments);
    }

    /**
     * Reads every settings model first, then copies each into fields. The setters differ in
     * whether they overwrite, so repeated calls merge. Color adjustments, photo fix and template
     * components are replaced. Stickers and fonts are added to. Brush, filter, frame, aspect and
     * template name change only when the new settings hold a value.
     */
    private void setEmbellishmentsData(SettingsList imgEmbellishments) {
        ColorAdjustmentSettings colorSettings = imgEmbellishments.getSettingsModel(ColorAdjustmentSettings.class);
        FilterSettings filterSettings = imgEmbellishments.getSettingsModel(FilterSettings.class);
        FrameSettings frameSettings = imgEmbellishments.getSettingsModel(FrameSettings.class);
        LayerListSettings layerListSettings = imgEmbellishments.getSettingsModel(LayerListSettings.class);
        TransformSettings transformSettings = imgEmbellishments.getSettingsModel(TransformSettings.class);
        BrushSettings brushSettings = imgEmbellishments.getSettingsModel(ly.img.android.pesdk.backend.model.state.BrushSettings.class);
        PhotoFixSettings photoFixSettings = imgEmbellishments.getSettingsModel(PhotoFixSettings.class);
        boolean isPhotoFixEnabled = photoFixSettings.getEnabled();

        TemplateSettings templateSettings = imgEmbellishments.getSettingsModel(TemplateSettings.class);
        TemplateConfig templateConfig = templateSettings.getSelectedTemplateConfig();
        ArrayList<ComponentModel> templateConfigComponentModel = templateSettings.getTemplateConfigComponents();

        setUsedColorAdjustments(colorSettings);
        setUsedFilters(filterSettings);
        setUsedFrames(frameSettings);
        setUsedStickersAndFonts(layerListSettings);
        setUsedTransforms(transformSettings);
        setUsedBrush(brushSettings);
        setUsedPhotoFix(isPhotoFixEnabled);
        // Only a selected template replaces the name, so an earlier name survives a read with no
        // template.
        if (templateConfig != null) {
            setUsedTemplateConfigName(templateConfig.getName());
        }
        setTemplateConfigComponents(templateConfigComponentModel);
    }

    private void setUsedBrush(BrushSettings brushLayerSettings) {
        // A white brush color counts as no brush use and leaves all three brush fields as they
        // were.
        if (brushLayerSettings.getBrushColor() != Color.WHITE) {
            mBrushColor = brushLayerSettings.getBrushColor();
            mBrushSize = brushLayerSettings.getBrushSize();
            mBrushHardness = brushLayerSettings.getBrushHardness();
        }
    }

    private void setUsedColorAdjustments(ColorAdjustmentSettings colorSettings) {
        mBrightness = colorSettings.getBrightness();
        mContrast = colorSettings.getContrast();
        mSaturation = colorSettings.getSaturation();
    }

    private void setUsedFilters(FilterSettings filterSettings) {
        String ret = filterSettings.getFilter().getId();
        // "imgly_filter_none" means no filter and is skipped like an empty id.
        if (!TextUtils.isEmpty(ret) && !"imgly_filter_none".equals(ret)) {
            filter = ret;
        }
    }

    private void setUsedFrames(FrameSettings frameSetting) {
        String frame_id = frameSetting.getFrameConfig().getId();
        // "imgly_frame_none" or an empty id leaves the earlier frame id in place.
        if (!(TextUtils.isEmpty(frame_id) || "imgly_frame_none".equals(frame_id))) {
            frameId = frame_id;
        }
    }

    private void setUsedTemplateConfigName(String usedTemplateConfigName) {
        this.usedTemplateConfigName = usedTemplateConfigName;
    }

    private void setTemplateConfigComponents(ArrayList<ComponentModel> templateConfigComponents) {
        this.templateConfigComponents = templateConfigComponents;
    }

    /**
     * Walks every layer. Text layers add their font id, or UNKNOWN_FONT when the font asset is
     * null; image sticker layers add their sticker id. Other layer types are ignored.
     */
    private void setUsedStickersAndFonts(LayerListSettings layerListSettings) {
        List<AbsLayerSettings> layerSettingsList = layerListSettings.getLayerSettingsList();
        for (AbsLayerSettings node : layerSettingsList) {
            if (node instanceof TextLayerSettings) {
                TextLayerSettings textLayerSetting = (TextLayerSettings) node;
                FontAsset fontAsset = textLayerSetting.getStickerConfig().getFont();

                if (fontAsset != null) {
                    fontsId.add(fontAsset.getId());
                } else {
                    // No font asset available, record a placeholder id instead.
                    fontsId.add(UNKNOWN_FONT_STRING);
                }
            } else if (node instanceof ImageStickerLayerSettings) {
                ImageStickerLayerSettings stickerLayerSetting = (ImageStickerLayerSettings) node;
                ImageStickerAsset imageStickerAsset = stickerLayerSetting.getStickerConfig();
                stickersId.add(imageStickerAsset.getId());
            }
        }
    }

    private void setUsedTransforms(TransformSettings transformSettings) {
        String aspectConfig = transformSettings.getAspectConfig().getId();
        // An empty or "2:3" aspect id leaves mAspectConfig unchanged.
        if (!TextUtils.isEmpty(aspectConfig) && !aspectConfig.equals(RATIO_2_3)) {
            mAspectConfig = aspectConfig;
        }
    }

    /**
     * Brush values and the template name are checked here as well, so brush-only or template-only
     * edits are reported by toMap just as getEmbellishmentsCount counts them.
     */
    public boolean isEmpty() {
        return mBrightness == 0f &&
                mContrast == 0f &&
                mSaturation == 0f &&
                mBrushColor == 0 &&
                mBrushSize == 0f &&
                mBrushHardness == 0f &&
                usedTemplateConfigName == null &&
                TextUtils.isEmpty(frameId) &&
                TextUtils.isEmpty(filter) &&
                stickersId.isEmpty() &&
                fontsId.isEmpty() &&
                TextUtils.isEmpty(mAspectConfig) &&
                !usedPhotoFix &&
                !mRotated &&
                !mResized &&
                !mReset;
    }

    /**
     * Merges another settings snapshot into this object; see setEmbellishmentsData for which
     * fields are replaced and which accumulate.
     */
    public void addMoreEmbellishmentsData(SettingsList imgEmbellishments) {
        setEmbellishmentsData(imgEmbellishments);
    }

    /**
     * returns an empty HashMap if no embellishments applied.
     * returns a HashMap with embellishments data otherwise
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (!isEmpty()) {
            // The single key holds the whole semicolon-separated string.
            map.put(SPROCKET_EMBELLISHMENTS_LABEL, getEmbellishmentsString());
        }
        return map;
    }

    /**
     * Works in two passes. First, each template component gives its source to the first entry with
     * the same category and a name equal ignoring case; this changes the ComponentModel in the
     * list. Second, entries are written grouped in Category order, not list order, as "name:X,
     * category:Y, source:Z" with ";" between them. Found frames and stickers get ", cas_version:N"
     * after the category, e.g. "name:0.5, category:Brightness, source:User;name:f1,
     * category:Frame, cas_version:2, source:User".
     */
    private String convertToString(ArrayList<ComponentModel> newEmbellishments) {
        if (newEmbellishments != null && newEmbellishments.size() != 0) {

            // With null or empty template components no sources are copied, so entries keep the
            // source given in getEmbellishmentsString.
            if (templateConfigComponents != null && templateConfigComponents.size() > 0) {
                for (ComponentModel outer : templateConfigComponents) {
                    for (ComponentModel inner : newEmbellishments) {
                        if (inner.getCategory() == outer.getCategory() &&
                                inner.getName().equalsIgnoreCase(outer.getName())) {
                            // Setting source as template
                            inner.setSource(outer.getSource());
                            break;
                        }
                    }
                }
            }

            StringBuilder buffer = new StringBuilder();
            // Because the outer loop is over categories, brush Size is written before brush Color
            // even though Color is added to the list first.
            for (Category category : Category.values()) {
                for (ComponentModel model : newEmbellishments) {
                    if (category.label.equalsIgnoreCase(model.getCategory().label)) {
                        buffer.append(buffer.length() > 0 ? ";" : ""); //Add ; separator if buffer length is more than 0
                        buffer.append(NAME_LABEL).append(":").append(model.getName());
                        buffer.append(", ").append(CATEGORY_LABEL).append(":");
                        if (model.getCategory() == Category.FRAME_CATEGORY) {
                            // The version lookup is passed the entry's id.
                            buffer.append(model.getCategory().label).append(getFrameVersion(model.getName()));
                        } else if (model.getCategory() == Category.STICKER_CATEGORY) {
                            buffer.append(model.getCategory().label).append(getStickerVersion(model.getName()));
                        } else {
                            buffer.append(model.getCategory().label);
                        }
                        buffer.append(", ").append(SOURCE_LABEL).append(":").append(model.getSource().getLabel());
                    }
                }
            }

            String newEmbellishmentsString = buffer.toString();
            Log.d("SPROCKET_LOG", "EmbellishmentsMetricsData:convertToString:NEW "
                    + newEmbellishmentsString);
            return newEmbellishmentsString;
        }

        // Null or empty input gives "".
        return "";
    }

    /**
     * Adds one for each non-default scalar field and one for each distinct sticker or font id;
     * e.g. brightness 0.2, two stickers and photo fix give 4.
     */
    public int getEmbellishmentsCount() {
        int embelCount = 0;
        if (mBrightness != 0f) {
            embelCount++;
        }

        if (mContrast != 0f) {
            embelCount++;
        }

        if (mSaturation != 0f) {
            embelCount++;
        }

        if (mBrushColor != 0) {
            embelCount++;
        }

        if (mBrushSize != 0f) {
            embelCount++;
        }

        if (mBrushHardness != 0f) {
            embelCount++;
        }

        if (!TextUtils.isEmpty(frameId)) {
            embelCount++;

        }

        if (!TextUtils.isEmpty(filter)) {
            embelCount++;
        }

        for (String ids : stickersId) {
            embelCount++;
        }

        for (String idf : fontsId) {
            embelCount++;
        }

        if (!TextUtils.isEmpty(mAspectConfig)) {
            embelCount++;
        }

        if (usedPhotoFix) {
            embelCount++;
        }

        if (usedTemplateConfigName != null) {
            embelCount++;
        }

        if (mRotated) {
            embelCount++;
        }

        if (mResized) {
            embelCount++;
        }

        if (mReset) {
            embelCount++;
        }

        return embelCount;
    }

    /**
     * Turns each non-default field into one ComponentModel, with its value as text.
     * Float.toString(0.25f) gives "0.25", and the brush color is a signed decimal, so opaque red
     * 0xFFFF0000 gives "-65536". Every source starts as USER except the template entry, which uses
     * NULL; convertToString may then replace sources from the template components.
     */
    private String getEmbellishmentsString() {
        ArrayList<ComponentModel> embellishmentsData = new ArrayList<>();

        if (mBrightness != 0f) {
            embellishmentsData.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_BRIGHTNESS_CATEGORY,
                    Float.toString(mBrightness), Source.USER));
        }

        if (mContrast != 0f) {
            embellishmentsData.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_CONTRAST_CATEGORY,
                    Float.toString(mContrast), Source.USER));
        }

        if (mSaturation != 0f) {
            embellishmentsData.add(new ComponentModel(Category.COLOR_ADJUSTMENTS_SATURATION_CATEGORY,
                    Float.toString(mSaturation), Source.USER));
        }

        if (mBrushColor != 0) {
            embellishmentsData.add(new ComponentModel(Category.BRUSH_COLOR_CATEGORY,
                    Integer.toString(mBrushColor), Source.USER));
        }

        if (mBrushSize != 0f) {
            embellishmentsData.add(new ComponentModel(Category.BRUSH_SIZE_CATEGORY,
                    Float.toString(mBrushSize), Source.USER));
        }

        if (mBrushHardness != 0f) {
            embellishmentsData.add(new ComponentModel(Category.BRUSH_HARDNESS_CATEGORY,
                    Float.toString(mBrushHardness), Source.USER));
        }

        if (!TextUtils.isEmpty(frameId)) {
            ComponentModel frameMetric = new ComponentModel(Category.FRAME_CATEGORY, frameId, Source.USER);
            embellishmentsData.add(frameMetric);
        }

        if (!TextUtils.isEmpty(filter)) {
            embellishmentsData.add(new ComponentModel(Category.FILTER_CATEGORY, filter, Source.USER));
        }

        for (String id : stickersId) {
            embellishmentsData.add(new ComponentModel(Category.STICKER_CATEGORY, id, Source.USER));
        }

        for (String fontId : fontsId) {
            embellishmentsData.add(new ComponentModel(Category.FONT_CATEGORY, fontId, Source.USER));
        }


        if (!TextUtils.isEmpty(mAspectConfig)) {
            embellishmentsData.add(new ComponentModel(Category.TRANSFORM_CROP_CATEGORY, mAspectConfig, Source.USER));
        }

        // Photo fix is reported under Edit with the fixed name "Auto-fix".
        if (usedPhotoFix) {
            embellishmentsData.add(new ComponentModel(Category.EDIT_CATEGORY, PHOTOFIX_LABEL, Source.USER));
        }

        if (usedTemplateConfigName != null) {
            embellishmentsData.add(new ComponentModel(Category.TEMPLATE_CATEGORY, usedTemplateConfigName, Source.NULL));
        }

        // Rotate, resize and reset share the Edit in Preview category and differ only in name.
        if (mRotated) {
            embellishmentsData.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, ROTATE_LABEL, Source.USER));
        }

        if (mResized) {
            embellishmentsData.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, RESIZE_LABEL, Source.USER));
        }

        if (mReset) {
            embellishmentsData.add(new ComponentModel(Category.EDIT_IN_PREVIEW_CATEGORY, RESET_LABEL, Source.USER));
        }

        return embellishmentsData.size() > 0 ? convertToString(embellishmentsData) : "";

    }

    public String getFilter() {
        return filter;
    }

    /**
     * The AR aura of the frame used, when it is a cloud frame that carries one (a magic frame); null for any other
     * frame or none.
     */
    public String getAuraId() {
        // Queries the cloud assets database on every call; an empty frameId skips the query.
        Frame frame = TextUtils.isEmpty(frameId) ? null : CloudAssetsDbHelper.getInstance().getFrameByName(frameId);
        return frame != null && frame.hasRentatixMetadata() ? frame.getRentatixId() : null;
    }

    /** The name of the magic frame used, or null when the frame used has no aura. */
    public String getMagicFrameName() {
        // Calls getAuraId, so each call also queries the database.
        return getAuraId() != null ? frameId : null;
    }

    /**
     * Returns ", cas_version:N" for a frame found by name in the cloud assets database. When no
     * frame is found it returns "", so the version is left out.
     */
    private String getFrameVersion(String frameId) {
        String cas_version;
        Frame frame = CloudAssetsDbHelper.getInstance().getFrameByName(frameId);
        cas_version = frame != null ? ", " + CAS_VERSION + ":" + frame.getVersionNum().toString() : "";
        return cas_version;
    }

    /**
     * Same as getFrameVersion, but looks the name up among stickers.
     */
    private String getStickerVersion(String stickerId) {
        String cas_version;
        Sticker sticker = CloudAssetsDbHelper.getInstance().getStickerByName(stickerId);
        cas_version = sticker != null ? ", " + CAS_VERSION + ":" + sticker.getVersionNum().toString() : "";
        return cas_version;
    }

    private void setUsedPhotoFix(boolean isPhotoFixEnabled) {
        usedPhotoFix = isPhotoFixEnabled;
    }

    /**
     * These setters are the only way to set the Edit-in-Preview flags; a settings read never
     * resets them.
     */
    public void setRotated(boolean rotated) {
        mRotated = rotated;
    }

    public void setResized(boolean resized) {
        mResized = resized;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }
}
