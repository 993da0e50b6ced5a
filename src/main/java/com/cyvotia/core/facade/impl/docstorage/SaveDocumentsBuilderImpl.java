/*
 * Collects documents as key-to-content pairs and checks every key and content when the request
 * runs. It then either hands the whole map to the storage API's save call or reports an error on
 * the callback executor. The map is shared by the builder and its executables, so documents added
 * after build are still saved by later execute calls.
 */
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.docstorage.DocumentStorageApi;
import com.cyvotia.docstorage.model.Document;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;
import com.cyvotia.docstorage.utils.DocumentContentValidatorImpl;
import com.cyvotia.docstorage.utils.DocumentKeyValidatorImpl;
import com.cyvotia.docstorage.utils.DocumentValidator;

import java.util.HashMap;
import java.util.Map;

class SaveDocumentsBuilderImpl implements DocumentsAppenderRequestBuilder<Map<String, String>, SaveDocumentError> {

    private final DocumentStorageApi mDocumentStorageApi;
    /**
     * Keyed by document key, so a later document with the same key replaces the earlier content.
     * For example, adding key k with content A and then k with content B leaves only B.
     */
    private final Map<String, String> mDocuments;

    SaveDocumentsBuilderImpl(DocumentStorageApi documentStorageApi) {
        mDocumentStorageApi = documentStorageApi;
        mDocuments = new HashMap<>();
    }

    @Override
    public DocumentsAppenderRequestBuilder<Map<String, String>, SaveDocumentError> addDocuments(Document... documents) {
        for (Document document : documents) {
            // Unlike key fetching, nothing is filtered out here; null or empty keys are stored and
            // judged only by the validators at execute time. A null element in the array throws.
            mDocuments.put(document.getKey(), document.getContent());
        }
        return this;
    }

    @Override
    public Executable<Map<String, String>, SaveDocumentError> build() {
        return new Executable<Map<String, String>, SaveDocumentError>() {
            @Override
            public void execute(final RequestListener<Map<String, String>, SaveDocumentError> callback) {
                if (areDocumentsValid()) {
                    mDocumentStorageApi.saveDocument(mDocuments, callback);
                } else {
                    DefaultExecutorSupplier.getInstance()
                                            .forCallbacks()
                                            .execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Bad keys and bad content are both reported as
                                                    // DocumentKeyIsNotAllowed, and the debug message
                                                    // names both cases.
                                                    if (callback != null) {
                                                        callback.error(SaveDocumentError.DocumentKeyIsNotAllowed
                                                                        .setDebugMessage("One or more of the documents ids or content are not allowed"));
                                                    }
                                                }
                                            });
                }
            }
        };
    }

    private boolean areDocumentsValid() {
        DocumentValidator<String> documentKeyValidator = new DocumentKeyValidatorImpl();
        DocumentValidator<String> documentContentValidator = new DocumentContentValidatorImpl();
        // Returns false at the first pair whose key or content fails. An empty map passes and is
        // still sent.
        for (String key : mDocuments.keySet()) {
            String content = mDocuments.get(key);
            if (!documentKeyValidator.isValid(key) || !documentContentValidator.isValid(content)) {
                return false;
            }
        }
        return true;
    }
}
