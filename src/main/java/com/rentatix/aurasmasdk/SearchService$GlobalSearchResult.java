package com.rentatix.aurasmasdk;

import android.util.Base64;

import aurasmasdkobfuscated.ImageUtils;
import aurasmasdkobfuscated.JsonModel;
import aurasmasdkobfuscated.Thumbnail;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class used for searching objects. The result can be one of many types.
 *
 */
public class SearchService$GlobalSearchResult extends JsonModel
{
    @JsonProperty("id")
    public String id;
    @JsonProperty("rev")
    public String rev;
    @JsonProperty("type")
    public String type;
    @JsonProperty("doc")
    public SearchService$GlobalSearchDoc doc;

    SearchService$GlobalSearchResult()
    {
    }

    /**
     * Converts this object to a SearchResult object
     *
     * @return a new SearchResult from GlobalSearchResult
     */
    public final SearchResult toSearchResult()
    {
        return new SearchResult(id, type);
    }

    /**
     * Returns the actual object represented by the result. Can be Aura or Channel.
     *
     * @return the actual object represented by the result. Can be Aura or Channel.
     */
    public final Object getResultObject()
    {
        // The comparison runs on the type string, so a null type or any label other than Aura and
        // Channel yields null.
        if (ObjectType.Aura.value.equals(type))
        {
            // Assumes doc is present when the type matches; a null doc here throws
            // NullPointerException.
            return this.doc.toAura();
        }
        else if (ObjectType.Channel.value.equals(type))
        {
            return this.doc.toChannel();
        }

        return null;
    }

    /**
     * True if there is thumbnail data or false when there is no thumbnail data.
     *
     * @return true if there is thumbnail data or false when there is no thumbnail data
     */
    public final boolean hasImageData()
    {
        return (this.doc == null || this.doc.imageData == null) ? false : true;
    }

    /**
     * Get the thumbnail of the object.
     *
     * @return the thumbnail of the object
     */
    public final Thumbnail getThumbnail()
    {
        // The image is decoded anew on every call; nothing is cached.
        if (this.doc != null && this.doc.imageData != null)
        {
            byte[] imgData = Base64.decode(this.doc.imageData, 0);
            if (imgData == null)
            {
                return null;
            }
            // The thumbnail is keyed by the result id, not doc.id.
            return new Thumbnail(this.id, ImageUtils.decode(imgData), imgData);
        }

        return null;
    }
}
