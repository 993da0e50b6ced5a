/*
 * Jackson builds an accessory search hit through the annotated constructor, which turns the flat
 * JSON fields into an Overlay and, when image data is present, decodes it into a Thumbnail keyed
 * by the same id. Both fields are set once, at construction, and never change.
 */
package com.rentatix.aurasmasdk;

import android.util.Base64;

import aurasmasdkobfuscated.ImageUtils;
import aurasmasdkobfuscated.JsonModel;
import aurasmasdkobfuscated.Thumbnail;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class used for searching accessories
 *
 */
public class SearchService$AccessoryOverlay extends JsonModel
{
    public final Overlay overlay;

    public final Thumbnail idThumbnail;

    @JsonCreator
    public SearchService$AccessoryOverlay(@JsonProperty("_id") final String id, @JsonProperty("_rev") String rev, @JsonProperty("name") String name,
                                        @JsonProperty("augType") String augType, @JsonProperty("augDataUrl") String augDataUrl,
                                        @JsonProperty("streamUrl") String streamUrl, @JsonProperty("width") Integer width,
                                        @JsonProperty("height") Integer height, @JsonProperty("rotation") int rotation,
                                        @JsonProperty("fixToPlane") boolean fixToPlane, @JsonProperty("ignoreGravity") boolean ignoreGravity,
                                        @JsonProperty("previewAnchors") Anchors previewAnchors,
                                        @JsonProperty("imageData") final String imageData)
    {
        // Values that the search JSON does not carry are filled with fixed ones: the status is
        // always the Complete label, and both long arguments are zero.
        overlay = new Overlay(id, rev, name, augType, augDataUrl, streamUrl, null, false, width, height, Status.Complete.label, 0L, 0L, rotation,
                              fixToPlane, ignoreGravity, false);
        overlay.setPreviewAnchors(previewAnchors);

        // A null imageData skips decoding; flag 0 is Base64.DEFAULT, and malformed input makes
        // decode throw, which aborts construction.
        final byte[] data = imageData == null ? null : Base64.decode(imageData, 0);
        // idThumbnail stays null when there is no image data, otherwise it holds both the decoded
        // image and the raw bytes.
        idThumbnail = data != null ? new Thumbnail(id, ImageUtils.decode(data), data) : null;
    }
}
