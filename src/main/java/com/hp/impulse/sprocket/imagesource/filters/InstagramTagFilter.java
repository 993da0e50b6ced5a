/*
 * Keeps, in input order, the images whose caption holds the tag as a whole whitespace-separated
 * word, compared without regard to case.
 */
package com.hp.impulse.sprocket.imagesource.filters;

import com.hp.impulse.sprocket.imagesource.ImageData;

import java.util.ArrayList;
import java.util.List;

public class InstagramTagFilter {

    final String tag;

    /**
     * A missing "#" is prefixed, so "sunset" and "#sunset" give the same tag; a null tag throws at
     * startsWith.
     */
    public InstagramTagFilter(String tag) {
        if (!tag.startsWith("#"))
            this.tag = "#" + tag;
        else
            this.tag = tag;
    }

    public List<ImageData> filter(List<ImageData> data) {
        List<ImageData> resultData = new ArrayList<>();
        String caption;
        for (ImageData result : data) {
            caption = result.getCaption();
            if (caption != null) {
                String[] texts = caption.split("\\s+");
                for (String text : texts) {
                    // A word must equal the whole tag, so "#sunset," does not match "#sunset";
                    // break stops an image being added twice.
                    if (text.trim().equalsIgnoreCase(tag.toLowerCase().trim())) {
                        resultData.add(result);
                        break;
                    }
                }
            }
        }
        return resultData;
    }
}
