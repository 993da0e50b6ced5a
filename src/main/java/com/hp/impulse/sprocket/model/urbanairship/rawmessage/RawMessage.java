/*
 * Gson model of one inbox message in its raw JSON form. It has scalar fields for ids, URLs, title,
 * content type and send time, plus the nested Icons, Options and Extra objects from this package.
 * unread and content_size use boxed types, so an absent key stays null instead of becoming false
 * or 0. Every field carries @Expose, so a Gson set to require it still reads them all. Getters
 * hand back the parsed value, and setters assign with no checks.
 */
package com.hp.impulse.sprocket.model.urbanairship.rawmessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawMessage {

    /**
     * Gson builds an Icons object from the icons key, or leaves the field null if the key is
     * missing.
     */
    @SerializedName("icons")
    @Expose
    private Icons icons;
    /**
     * This URL and the other URL fields are kept as raw strings; nothing here parses or checks
     * them.
     */
    @SerializedName("message_url")
    @Expose
    private String messageUrl;
    /**
     * Null when the JSON has no options object.
     */
    @SerializedName("options")
    @Expose
    private Options options;
    /**
     * A boxed Boolean, so null means the key was absent; unboxing that null into a boolean throws
     * NullPointerException.
     */
    @SerializedName("unread")
    @Expose
    private Boolean unread;
    /**
     * The send time stays the raw JSON string; no date parsing happens here.
     */
    @SerializedName("message_sent")
    @Expose
    private String messageSent;
    /**
     * A plain string; this class checks neither that it is present nor that it is unique.
     */
    @SerializedName("message_id")
    @Expose
    private String messageId;
    @SerializedName("message_body_url")
    @Expose
    private String messageBodyUrl;
    /**
     * An Integer so that a missing content_size reads as null rather than 0.
     */
    @SerializedName("content_size")
    @Expose
    private Integer contentSize;
    @SerializedName("message_read_url")
    @Expose
    private String messageReadUrl;
    @SerializedName("content_type")
    @Expose
    private String contentType;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A nested Extra from this package, not the messageurl one with the same name.
     */
    @SerializedName("extra")
    @Expose
    private Extra extra;

    /**
     * 
     * @return
     *     The icons
     */
    public Icons getIcons() {
        return icons;
    }

    /**
     * 
     * @return
     *     The contentSize
     */
    public Integer getContentSize() {
        // May return null; check it before using it as an int.
        return contentSize;
    }

    /**
     * 
     * @param contentSize
     *     The content_size
     */
    public void setContentSize(Integer contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * 
     * @param icons
     *     The icons
     */
    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    /**
     * 
     * @return
     *     The messageUrl
     */
    public String getMessageUrl() {
        return messageUrl;
    }

    /**
     * 
     * @param messageUrl
     *     The message_url
     */
    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    /**
     * 
     * @return
     *     The options
     */
    public Options getOptions() {
        return options;
    }

    /**
     * 
     * @param options
     *     The options
     */
    public void setOptions(Options options) {
        this.options = options;
    }

    /**
     * 
     * @return
     *     The messageId
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * 
     * @param messageId
     *     The message_id
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * 
     * @return
     *     The messageReadUrl
     */
    public String getMessageReadUrl() {
        return messageReadUrl;
    }

    /**
     * 
     * @param messageReadUrl
     *     The message_read_url
     */
    public void setMessageReadUrl(String messageReadUrl) {
        this.messageReadUrl = messageReadUrl;
    }

    /**
     * 
     * @return
     *     The contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * 
     * @param contentType
     *     The content_type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The messageSent
     */
    public String getMessageSent() {
        return messageSent;
    }

    /**
     * 
     * @param messageSent
     *     The message_sent
     */
    public void setMessageSent(String messageSent) {
        this.messageSent = messageSent;
    }

    /**
     * 
     * @return
     *     The messageBodyUrl
     */
    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    /**
     * 
     * @param messageBodyUrl
     *     The message_body_url
     */
    public void setMessageBodyUrl(String messageBodyUrl) {
        this.messageBodyUrl = messageBodyUrl;
    }

    /**
     * 
     * @return
     *     The unread
     */
    public Boolean getUnread() {
        // Returns null, not false, when the key was absent, so compare with Boolean.TRUE or check
        // for null first.
        return unread;
    }

    /**
     * 
     * @param unread
     *     The unread
     */
    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    /**
     * 
     * @return
     *     The extra
     */
    public Extra getExtra() {
        return extra;
    }

    /**
     * 
     * @param extra
     *     The extra
     */
    public void setExtra(Extra extra) {
        this.extra = extra;
    }

}
