package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents the connection between an overlay and a trigger in an aura.
 */
public final class Link extends JsonModel implements Serializable {

    /**
     * Changing this value breaks deserialization of previously serialized Link objects.
     */
    public static final long serialVersionUID = 9837535000004L;

	private String id;
	private String overlayId;
	private Action[] actions;
	private Anchors anchors;
	private String assetId;
	private boolean fadeIn;
	private boolean hideOnStart;
	private boolean hideOnScreenshot;
    private int layer;
    private AttachmentInfo attachmentInfo;

	/**
	 * Default sub-class constructor.
	 */
	protected Link() {
	}

    /**
     * Constructor used internally by the SDK.
     *
     * @param id The identifier for the link object.
     * @param layer The layer number for this link
     */
    public Link(String id, int layer, String overlayId) {
        this.id = id;
        this.layer = layer;
        this.overlayId = overlayId;
    }

	/**
	 * Constructor used internally by the SDK.
	 * 
	 * @param id The identifier for the link object.
     * @param layer The layer number for the asset.
	 * @param actions An array containing all of the actions for the link.
	 * @param anchors The anchor points for the link.
	 * @param assetId The identifier of the asset used for this link.
	 * @param hideOnStart If true, then the asset starts hidden.
	 * @param noFadeIn If true, then the asset does not fade in.
	 * @param hideOnScreenshot If true, then this asset is not rendered in screenshots.
	 */
	@JsonCreator
	public Link(@JsonProperty("id") String id,
                @JsonProperty("layer") int layer,
                @JsonProperty("overlayId") String overlayId,
                @JsonProperty("assetId") String assetId,
                @JsonProperty("anchorPoints") Anchors anchors,
                @JsonProperty("actions") Action[] actions,
                @JsonProperty("hideOnStart") boolean hideOnStart,
                @JsonProperty("noFadeIn") boolean noFadeIn,
                @JsonProperty("hideOnScreenshot") boolean hideOnScreenshot,
                @JsonProperty("attachTo") AttachmentInfo attachmentInfo) {
		this.id = id;
        this.layer = layer;
        this.overlayId = overlayId;
		this.anchors = anchors;
		this.actions = actions;

		// A missing assetId becomes an empty string.
		this.assetId = (assetId == null) ? "" : assetId;

		this.hideOnStart = hideOnStart;
		// The JSON carries the negated flag, so a missing noFadeIn means the asset fades in.
		this.fadeIn = !noFadeIn;
		this.hideOnScreenshot = hideOnScreenshot;
        this.attachmentInfo = attachmentInfo;
	}

    public final String getOverlayId() {
	    return this.overlayId;
    }

    @Override
    public final String toString() {
        // actions is an array, so this prints the array's identity string, not its contents.
        return getClass().toString() + " {\n id: " + this.id +
                "\n overlayId: " + this.overlayId +
                "\n actions: " + this.actions +
                "\n anchors: " + this.anchors +
                "\n assetId: " + this.assetId +
                "\n attachmentInfo: " + this.attachmentInfo +
                "\n hideOnStart: " + this.hideOnStart +
                "\n layer: " + this.layer +
                "\n fadeIn: " + this.fadeIn +
                "\n hideOnScreenshot: " + this.hideOnScreenshot +
                "\n}";
    }

}
