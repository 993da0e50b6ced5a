/*
 * Turns a deserialised sticker category into a usable one. Gson fills the sticker list from
 * "sticker_assets". init then tags the category as STICKER, removes the stickers that the filter
 * rejects for the locale and app version, and initialises the remaining stickers. init has to run
 * after deserialisation. defaultContent carries no @Expose or @SerializedName annotation and
 * starts as false.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A sticker category of the cloud asset catalogue, with its stickers. Categories built into the
 * app are marked as default content.
 */
public class StickerCategory extends AssetCategory {
    @SerializedName("sticker_assets")
    @Expose
    private List<Sticker> stickers = null;

    private boolean defaultContent = false;

    /**
     * Never returns null. A missing list is replaced by an empty one that is stored, so stickers
     * added to the returned list belong to the category.
     */
    public List<Sticker> getStickers() {
        if (stickers == null)
            stickers = new ArrayList<>();
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public boolean isDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(boolean defaultContent) {
        this.defaultContent = defaultContent;
    }

    public void init(Locale locale, String appVersion) {
        setAssetType(AssetType.STICKER);
        // A null list means the JSON had no sticker key, so the loop is skipped.
        if (stickers != null) {
            Iterator<Sticker> it = stickers.iterator();
            while (it.hasNext()) {
                Sticker sticker = it.next();
                // A sticker is kept only when isAssetFiltered returns true. Removal goes through
                // the iterator so the list can shrink while it is being walked.
                if (AssetFilterUtil.isAssetFiltered(sticker, locale, appVersion)) {
                    sticker.init();
                } else {
                    it.remove();
                }
            }
        }
    }
}
