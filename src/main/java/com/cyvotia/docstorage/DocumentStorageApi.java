package com.cyvotia.docstorage;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides easy access to Copilots server documents storage.
 */
public interface DocumentStorageApi {

    /**
     * Fetches all keys from the server of documents of currently logged in user.
     *
     * @param listener a listener which will be notified upon finishing.
     */
    void fetchDocumentKeys(RequestListener<List<String>, FetchDocumentKeysError> listener);

    /**
     * Fetches documents of currently logged in user by their keys.
     *
     * @param keys     a set keys ({@link String}) which identify a document.
     * @param listener a listener which will be notified upon finishing.
     */
    void fetchDocuments(final Set<String> keys, RequestListener<Map<String, String>, FetchDocumentsError> listener);

    /**
     * Saves a key unique identified document on server.
     *
     * @param documents a map with documents to save. A key is the identifier of a document and a value represents the document itself ({@link String}).
     * @param listener  a listener which will be notified upon finishing.
     */
    void saveDocument(Map<String, String> documents, RequestListener<Map<String, String>, SaveDocumentError> listener);
}
