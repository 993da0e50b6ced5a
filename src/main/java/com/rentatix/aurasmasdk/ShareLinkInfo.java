package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Result of receiving a Share Link for an uploaded file.
 *
 */
public final class ShareLinkInfo extends JsonModel
{
    private String id;

    private Boolean ok;
    private String revision;
    private String url;

    /**
     * The JSON key "rev" maps to the revision field. Only url has a getter; the other fields are
     * read nowhere in this class.
     */
    @JsonCreator
    public ShareLinkInfo(@JsonProperty("id") String id, @JsonProperty("ok") Boolean ok, @JsonProperty("rev") String revision, @JsonProperty("url") String url)
    {
        this.id = id;
        this.ok = ok;
        this.revision = revision;
        this.url = url;
    }

    /**
     * Gets the URL of the uploaded file.
     *
     * @return File URL
     */
    public final String getUrl()
    {
        return this.url;
    }
}
