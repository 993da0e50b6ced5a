/*
 * Abstract base for one category of cloud assets, built the same way as Asset but with a single
 * icon image. Gson fills the server fields (id, position, title, icon name and URL, analytics id,
 * filter strings, update time). The keys, icon path, asset type and in-memory images are set
 * through setters. It exposes the filter strings through AssetFilterInterface and the icon
 * download through AssetImageContent. getImageContent asks for the icon only while iconPath is
 * null, and the callback writes the cached path back through setIconPath, so at most one request
 * is produced.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

abstract public class AssetCategory implements AssetFilterInterface, AssetImageContent {

    private Long keyId;

    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Link to the owning catalog; it carries no Gson annotations and is only set through
     * setCatalogKeyId.
     */
    private Long catalogKeyId;

    @Expose
    @SerializedName("position")
    private Integer position;

    @Expose
    @SerializedName("icon_file_name")
    private String iconFileName;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * A null value means the icon is not cached yet. getImageContent checks it, and the download
     * callback sets it.
     */
    private String iconPath;

    /**
     * Filter values stay as raw strings; splitting and matching happen outside this class.
     */
    @Expose
    @SerializedName("locale_code_list")
    private String localeList;

    @Expose
    @SerializedName("region_code_list")
    private String regionList;

    @Expose
    @SerializedName("language_code_list")
    private String languageList;

    @Expose
    @SerializedName("min_android_app_version")
    private String minAppVersion;

    @Expose
    @SerializedName("max_android_app_version")
    private String maxAppVersion;

    @Expose
    @SerializedName("device_type_list")
    private String deviceTypeList;

    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    @Expose
    @SerializedName("analytics_id")
    private String analyticsId;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * In-memory images held only through their setters; they are not part of the JSON mapping.
     */
    private Drawable drawableSticker;

    private Bitmap bitmap;

    private AssetType assetType;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Drawable getDrawableSticker() {
        return drawableSticker;
    }

    public void setDrawableSticker(Drawable drawableSticker) {
        this.drawableSticker = drawableSticker;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getLocaleList() {
        return localeList;
    }

    @Override
    public void setLocaleList(String localeList) {
        this.localeList = localeList;
    }

    @Override
    public String getRegionList() {
        return regionList;
    }

    @Override
    public void setRegionList(String regionList) {
        this.regionList = regionList;
    }

    @Override
    public String getLanguageList() {
        return languageList;
    }

    @Override
    public void setLanguageList(String languageList) {
        this.languageList = languageList;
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
        // Always one entry, which is null until the icon has been cached.
        return new String[] {getIconPath()};
    }

    public Long getCatalogKeyId() {
        return catalogKeyId;
    }

    public void setCatalogKeyId(Long catalogKeyId) {
        this.catalogKeyId = catalogKeyId;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    @Override
    public String getMinAppVersion() {
        return minAppVersion;
    }

    @Override
    public void setMinAppVersion(String appVersion) {
        this.minAppVersion = appVersion;
    }

    @Override
    public String getMaxAppVersion() {
        return maxAppVersion;
    }

    @Override
    public void setMaxAppVersion(String appVersion) {
        this.maxAppVersion = appVersion;
    }

    @Override
    public String getDeviceTypeList() {
        return deviceTypeList;
    }

    @Override
    public void setDeviceTypeList(String deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

}
