/*
 * Hands out a fresh request builder for listing document keys, for fetching documents and for
 * saving documents. Each builder is wired to the one storage API passed in at construction. Every
 * call returns a new builder, so keys or documents added to one builder never reach another
 * request.
 */
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.DocumentStorageAccess;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.docstorage.DocumentStorageApi;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

import java.util.List;
import java.util.Map;

public class DocumentStorageAccessImpl implements DocumentStorageAccess {

    /**
     * Shared by every builder this class creates; it is not checked for null here.
     */
    private final DocumentStorageApi mDocumentStorageApi;

    public DocumentStorageAccessImpl(DocumentStorageApi documentStorageApi) {
        mDocumentStorageApi = documentStorageApi;
    }

    @Override
    public RequestBuilder<List<String>, FetchDocumentKeysError> fetchKeys() {
        return new FetchDocumentKeysBuilderImpl(mDocumentStorageApi);
    }

    @Override
    public KeysAppenderRequestBuilder<Map<String, String>, FetchDocumentsError> fetchDocuments() {
        return new FetchDocumentsBuilderImpl(mDocumentStorageApi);
    }

    @Override
    public DocumentsAppenderRequestBuilder<Map<String, String>, SaveDocumentError> saveDocuments() {
        return new SaveDocumentsBuilderImpl(mDocumentStorageApi);
    }
}
