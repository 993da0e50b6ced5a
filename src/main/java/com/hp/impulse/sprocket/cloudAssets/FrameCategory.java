/*
 * Turns a deserialised frame category into a usable one. Gson fills the frame list from
 * "frame_assets". init then tags the category as FRAME, drops the frames that the filter rejects
 * for the given locale and app version, and initialises the remaining frames with the context.
 * init has to run after deserialisation, because until then the frame list may be missing.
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

/**
 * A frame category of the cloud asset catalogue, with its frames.
 */
public class FrameCategory extends AssetCategory {
    @SerializedName("frame_assets")
    @Expose
    private List<Frame> frames = null;

    /**
     * Never returns null. A missing list is replaced by an empty one that is stored, so frames
     * added to the returned list stay with the category.
     */
    public List<Frame> getFrames() {
        if (frames == null)
            frames = new ArrayList<>();
        return frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    /** Frames pick the thumbnail for the screen density, so they need the context. */
    public void init(Context context, Locale locale, String appVersion) {
        setAssetType(AssetType.FRAME);
        // A null list means the JSON had no frame key, so there is nothing to filter. Removal goes
        // through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        if (frames != null) {
            Iterator<Frame> it = frames.iterator();
            while (it.hasNext()) {
                Frame frame = it.next();
                // Frames for which isAssetFiltered returns true are kept and initialised. All
                // other frames are removed from the list in place.
                if (AssetFilterUtil.isAssetFiltered(frame, locale, appVersion)) {
                    frame.init(context);
                } else {
                    it.remove();
                }
            }
        }
    }
}
