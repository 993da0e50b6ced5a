package com.cyvotia.docstorage.model;

/**
 * Document to hold key and content of a particular user document.
 */
public class Document {

    /** Key of a document. */
    private final String mKey;

    /** Document content. */
    private final String mContent;

    /**
     * Values are stored as given, with no validation, so null or empty values are kept. Both
     * fields are final.
     */
    public Document(final String key, final String content) {
        mKey = key;
        mContent = content;
    }

    public String getKey() {
        return mKey;
    }

    public String getContent() {
        return mContent;
    }

}
