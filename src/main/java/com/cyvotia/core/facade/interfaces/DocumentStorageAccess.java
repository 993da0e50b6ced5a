/*
 * fetchKeys returns a plain RequestBuilder of key names. Fetching and saving instead return
 * appender builder types, and each of those yields a String-to-String map as its result.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.core.facade.impl.docstorage.DocumentsAppenderRequestBuilder;
import com.cyvotia.core.facade.impl.docstorage.KeysAppenderRequestBuilder;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

import java.util.List;
import java.util.Map;

/**
 * The user's key/value document storage.
 */
public interface DocumentStorageAccess {

    RequestBuilder<List<String>, FetchDocumentKeysError> fetchKeys();

    KeysAppenderRequestBuilder<Map<String, String>, FetchDocumentsError> fetchDocuments();

    DocumentsAppenderRequestBuilder<Map<String, String>, SaveDocumentError> saveDocuments();
}
