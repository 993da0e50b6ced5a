/*
 * Builds a request that lists the stored document keys, taking no parameters and passing the
 * caller's listener straight to the storage API.
 */
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.docstorage.DocumentStorageApi;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;

import java.util.List;

class FetchDocumentKeysBuilderImpl implements RequestBuilder<List<String>, FetchDocumentKeysError> {

    private final DocumentStorageApi mDocumentStorageApi;

    FetchDocumentKeysBuilderImpl(DocumentStorageApi mDocumentStorageApi) {
        this.mDocumentStorageApi = mDocumentStorageApi;
    }

    @Override
    public Executable<List<String>, FetchDocumentKeysError> build() {
        // Each execute call issues a new fetch with no validation. The listener goes to the API
        // unchanged, even when it is null.
        return new Executable<List<String>, FetchDocumentKeysError>() {
            @Override
            public void execute(RequestListener<List<String>, FetchDocumentKeysError> callback) {
                mDocumentStorageApi.fetchDocumentKeys(callback);
            }
        };
    }
}
