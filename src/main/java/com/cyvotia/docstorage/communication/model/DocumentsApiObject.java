package com.cyvotia.docstorage.communication.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class to describe Json schema used in requests to save/get documents from REST service.
 */
public class DocumentsApiObject {

    @SerializedName("documents")
    private Map<String, DocumentObject> mDocuments = new HashMap<>();

    public Map<String, DocumentObject> getDocuments() {
        return mDocuments;
    }

    public void addDocument(String key, String content) {
        // An existing key has its earlier content replaced.
        mDocuments.put(key, new DocumentObject(content));
    }

    /**
     * Transforms {@link DocumentsApiObject} object into simple map: key->content
     *
     * @param response response to transform
     * @return simple map with key -> content pairs
     */
    public static Map<String, String> toSimpleMap(final DocumentsApiObject response) {
        // Builds a new map, so changing the result leaves the response untouched.
        // {"documents":{"a":{"content":"x"}}} gives {a=x}, and an empty response gives an empty
        // map.
        Map<String, String> documents = new HashMap<>();
        for (String key : response.getDocuments().keySet()) {
            documents.put(key, response.getDocuments().get(key).getContent());
        }
        return documents;
    }

    public class DocumentObject {

        @SerializedName("content")
        private String mContent;

        public DocumentObject(String content) {
            mContent = content;
        }

        public String getContent() {
            return mContent;
        }

    }
}
