/*
 * Abstract base for one downloadable cloud item. It holds three kinds of data: fields Gson maps
 * from the server JSON through @SerializedName, fields the app fills through setters (keys, URLs,
 * cache paths, type), and in-memory images. Filtering code reads the filter strings through
 * AssetFilterInterface. Downloading code reads AssetImageContent. getImageContent hands out one
 * ImageContent for the thumbnail and one for the full image, but only for those whose cache path
 * is still null. Each one carries a callback that reads this object's URL and writes the cached
 * path back into it, so once both paths are set the list comes back empty.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

abstract public class Asset implements AssetFilterInterface, AssetImageContent {

    /**
     * Carries no Gson annotations, unlike the server fields below, so it is only ever filled
     * through setKeyId.
     */
    private Long keyId;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("version_num")
    private Integer versionNum;

    @Expose
    @SerializedName("position")
    private Integer position;

    @Expose
    @SerializedName("asset_image_file_name")
    private String assetImageFileName;

    @Expose
    @SerializedName("asset_image_content_type")
    private String assetImageContentType;

    @Expose
    @SerializedName("asset_image_updated_at")
    private String assetImageUpdatedAt;

    /**
     * The locale, region and language "code_list" values are kept as single raw strings. Nothing
     * here splits or checks them; they are only handed out through the AssetFilterInterface
     * getters.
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

    /**
     * App-version bounds are stored as text and are not parsed or compared in this class.
     */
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
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Parent keys, set only through setters; nothing in this class reads them except their
     * getters.
     */
    private Long categoryKeyId;

    private Long catalogKeyId;

    private String thumbUrl;

    private String assetUrl;

    /**
     * A null path means the file is not cached yet. getImageContent tests exactly this to decide
     * whether to ask for a download, and the download callback fills it in.
     */
    private String thumbPath;

    private String assetPath;

    private Drawable drawable;

    private Bitmap stickerbit;

    /**
     * Explicitly null until setCustomBitmapBtypeArray is called.
     */
    private String customBitmapBtypeArray = null;

    private String rentatixId;

    /**
     * hasRentatixMetadata needs both this and rentatixId to be non-null.
     */
    private Float rentatixPreviewScale;

    private AssetType assetType;

    public Bitmap getStickerbit() {
        return stickerbit;
    }

    public void setStickerbit(Bitmap stickerbit) {
        this.stickerbit = stickerbit;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getCustomBitmapBtypeArray() {
        return customBitmapBtypeArray;
    }

    public void setCustomBitmapBtypeArray(String customBitmapBtypeArray) {
        this.customBitmapBtypeArray = customBitmapBtypeArray;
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

    public Integer getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(Integer versionNum) {
        this.versionNum = versionNum;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getAssetImageFileName() {
        return assetImageFileName;
    }

    public void setAssetImageFileName(String assetImageFileName) {
        this.assetImageFileName = assetImageFileName;
    }

    public String getAssetImageContentType() {
        return assetImageContentType;
    }

    public void setAssetImageContentType(String assetImageContentType) {
        this.assetImageContentType = assetImageContentType;
    }

    public String getAssetImageUpdatedAt() {
        return assetImageUpdatedAt;
    }

    public void setAssetImageUpdatedAt(String assetImageUpdatedAt) {
        this.assetImageUpdatedAt = assetImageUpdatedAt;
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getCategoryKeyId() {
        return categoryKeyId;
    }

    public void setCategoryKeyId(Long categoryKeyId) {
        this.categoryKeyId = categoryKeyId;
    }

    public Long getCatalogKeyId() {
        return catalogKeyId;
    }

    public void setCatalogKeyId(Long catalogKeyId) {
        this.catalogKeyId = catalogKeyId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String value) {
        thumbUrl = value;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String value) {
        assetUrl = value;
    }

    public void setThumbPath(String value) {
        thumbPath = value;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setAssetPath(String value) {
        assetPath = value;
    }

    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public List<ImageContent> getImageContent(ImageContentOnSetPathCallback onSetPathCallback) {
        List<ImageContent> imageContentList = new ArrayList<>();
        if (getThumbPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String cachePath) {
                    setThumbPath(cachePath);
                }

                @Override
                public String getUrl() {
                    return getThumbUrl();
                }
            }, onSetPathCallback));
        }
        if (getAssetPath() == null) {
            imageContentList.add(new ImageContent(new ImageContentCallback() {
                @Override
                public void setPath(String cachePath) {
                    setAssetPath(cachePath);
                }

                @Override
                public String getUrl() {
                    return getAssetUrl();
                }
            }, onSetPathCallback));
        }
        return imageContentList;
    }

    @Override
    public String[] getImageFilePaths() {
        // Always two entries in fixed order, thumbnail at index 0 and full image at index 1;
        // either may be null if not yet cached.
        return new String[] {getThumbPath(), getAssetPath()};
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public boolean hasRentatixMetadata() {
        // Returns false if either value is missing. For example, an id with no preview scale does
        // not count.
        return rentatixId != null && rentatixPreviewScale != null;
    }

    public String getRentatixId() {
        return rentatixId;
    }

    public void setRentatixId(String value) {
        this.rentatixId = value;
    }

    public Float getRentatixPreviewScale() {
        return rentatixPreviewScale;
    }

    public void setRentatixPreviewScale(Float value) {
        this.rentatixPreviewScale = value;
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
