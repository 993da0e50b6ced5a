/*
 * Root of one downloaded catalog. It carries three category lists (stickers, frames and
 * templates), a catalog icon, a version and a publish epoch, plus state the app sets locally. init
 * prunes each non-null list in place: a category is removed when AssetFilterUtil.isAssetFiltered
 * returns false for it, and each kept one is initialised with the same locale and app version
 * (frames also get the Context). initialize stores the device type, then runs init with the
 * version from VersionUtil. The list getters replace a null list with a stored empty one, so
 * repeated calls share one list. Several members are aliases over the same fields: getId,
 * getEpoch, getLocale, setState and getThumbnailPath.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AssetCatalog implements AssetImageContent {

    private Long keyId;

    @Expose
    @SerializedName("version")
    private Integer version;

    @Expose
    @SerializedName("catalog_icon_url")
    private String iconUrl;

    @Expose
    @SerializedName("publish_epoch_time_utc")
    private Long updateEpoch;

    /**
     * Null until the JSON supplies the key, a setter is called or the lazy getter creates an empty
     * list.
     */
    @Expose
    @SerializedName("sticker_categories")
    private List<StickerCategory> stickerCategories = null;

    @Expose
    @SerializedName("frame_categories")
    private List<FrameCategory> frameCategories = null;

    /**
     * Templates come from the "serialization_categories" JSON key.
     */
    @Expose
    @SerializedName("serialization_categories")
    private List<TemplateCategory> templateCategories = null;

    private String iconPath;

    private String updateLocale = null;

    private String updateVersion = null;

    private Integer catalogState;

    /**
     * A list that is null is skipped and stays null; init does not create it. Any list set here
     * must support removal, since rejected categories are removed from it.
     */
    public void init(Context context, Locale locale, String appVersion) {
        if (stickerCategories != null) {
            List<StickerCategory> list = stickerCategories;
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Example: with three sticker
            // categories where the middle one is rejected, the list ends with two, and only those
            // two have init called.
            Iterator<StickerCategory> iterator = list.iterator();
            while (iterator.hasNext()) {
                StickerCategory stickerCategory = iterator.next();
                boolean isValid = AssetFilterUtil.isAssetFiltered(stickerCategory, locale, appVersion);
                if (isValid) {
                    stickerCategory.init(locale, appVersion);
                } else {
                    iterator.remove();
                }
            }
        }
        if (frameCategories != null) {
            List<FrameCategory> list = frameCategories;
            Iterator<FrameCategory> iterator = list.iterator();
            while (iterator.hasNext()) {
                FrameCategory frameCategory = iterator.next();
                boolean isValid = AssetFilterUtil.isAssetFiltered(frameCategory, locale, appVersion);
                if (isValid) {
                    frameCategory.init(context, locale, appVersion);
                } else {
                    iterator.remove();
                }
            }
        }
        if (templateCategories != null) {
            List<TemplateCategory> list = templateCategories;
            Iterator<TemplateCategory> iterator = list.iterator();
            while (iterator.hasNext()) {
                TemplateCategory templateCategory = iterator.next();
                boolean isValid = AssetFilterUtil.isAssetFiltered(templateCategory, locale, appVersion);
                if (isValid) {
                    templateCategory.init(locale, appVersion);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getUpdateEpoch() {
        return updateEpoch;
    }

    public void setUpdateEpoch(Long updateEpoch) {
        this.updateEpoch = updateEpoch;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<StickerCategory> getStickerCategories() {
        // Storing the new list in the field means additions made by a caller persist and later
        // calls return the same instance.
        if (stickerCategories == null) {
            stickerCategories = new ArrayList<>();
        }
        return stickerCategories;
    }

    public void setStickerCategories(List<StickerCategory> stickerCategories) {
        this.stickerCategories = stickerCategories;
    }

    public List<FrameCategory> getFrameCategories() {
        if (frameCategories == null) {
            frameCategories = new ArrayList<>();
        }
        return frameCategories;
    }

    public void setFrameCategories(List<FrameCategory> frameCategories) {
        this.frameCategories = frameCategories;
    }

    public List<TemplateCategory> getTemplateCategories() {
        if (templateCategories == null) {
            templateCategories = new ArrayList<>();
        }
        return templateCategories;
    }

    public void setTemplateCategories(List<TemplateCategory> value) {
        this.templateCategories = value;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Override
    public List<ImageContent> getImageContent(ImageContentOnSetPathCallback onSetPathCallback) {
        List<ImageContent> imageContentList = new ArrayList<>();
        // Produces at most one entry, and none once iconPath is set; the callback reads the URL
        // lazily and stores the cached path through setIconPath.
        if (getIconPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String cachePath) {
                    setIconPath(cachePath);
                }

                @Override
                public String getUrl() {
                    return getIconUrl();
                }
            }, onSetPathCallback));
        }
        return imageContentList;
    }

    @Override
    public String[] getImageFilePaths() {
        return new String[] {getIconPath()};
    }

    public String getUpdateLocale() {
        return updateLocale;
    }

    public void setUpdateLocale(String updateLocale) {
        this.updateLocale = updateLocale;
    }

    public Integer getCatalogState() {
        return catalogState;
    }

    public void setCatalogState(int state) {
        this.catalogState = state;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    // Members the download service (DownloadCloudAssetsService) calls: the catalogue as it downloads it.
    private String deviceType;

    /**
     * These aliases read and write the same fields as getKeyId, getUpdateEpoch, getUpdateLocale
     * and setCatalogState, so both naming sets stay in step.
     */
    public Long getId() {
        return keyId;
    }

    public Long getEpoch() {
        return updateEpoch;
    }

    public String getLocale() {
        return updateLocale;
    }

    public void setLocale(String locale) {
        this.updateLocale = locale;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setState(int state) {
        setCatalogState(state);
    }

    public String getThumbnailPath() {
        return iconPath;
    }

    /**
     * The device type is stored before init runs, but init's filter calls receive only the locale
     * and the app version.
     */
    public void initialize(Context context, Locale locale, String deviceType) {
        setDeviceType(deviceType);
        init(context, locale, com.hp.impulse.sprocket.util.VersionUtil.getAppVersion(context));
    }

    /**
     * Builds new wrapper objects on every call, one per sticker category, in list order; an empty
     * or null category list yields an empty result. getSections and getGroups do the same for
     * frames and templates.
     */
    public List<AssetBundle> getBundles() {
        List<AssetBundle> bundles = new ArrayList<>();
        for (StickerCategory category : getStickerCategories()) {
            bundles.add(new AssetBundle(category));
        }
        return bundles;
    }

    public List<AssetSection> getSections() {
        List<AssetSection> sections = new ArrayList<>();
        for (FrameCategory category : getFrameCategories()) {
            sections.add(new AssetSection(category));
        }
        return sections;
    }

    public List<AssetGroup> getGroups() {
        List<AssetGroup> groups = new ArrayList<>();
        for (TemplateCategory category : getTemplateCategories()) {
            groups.add(new AssetGroup(category));
        }
        return groups;
    }

    public List<AssetRequest> getDownloadRequests(AssetTask task) {
        // The two arrays are parallel: index 0 pairs the icon URL with setIconPath. Unlike
        // getImageContent, the icon is included even when iconPath is already set.
        return AssetRequest.batch(task, new String[]{getIconUrl()}, new AssetRequest.PathSetter[]{this::setIconPath});
    }
}
