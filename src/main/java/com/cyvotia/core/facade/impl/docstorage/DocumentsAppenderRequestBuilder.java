/*
 * Declares a request builder that collects documents before it is built. addDocuments always
 * returns the save-result map and save-error types, whatever T and S are.
 */
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.docstorage.model.Document;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

import java.util.Map;

public interface DocumentsAppenderRequestBuilder<T, S> extends RequestBuilder<T, S> {

    DocumentsAppenderRequestBuilder<Map<String, String>, SaveDocumentError> addDocuments(Document... documents);
}
