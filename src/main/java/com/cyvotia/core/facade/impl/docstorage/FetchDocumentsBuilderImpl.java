/*
 * Collects document keys and checks them when the request runs, then either asks the storage API
 * for those documents or reports a key error on the callback executor. The keys live in one set
 * shared by the builder and every executable it builds. Keys added after build therefore still
 * reach later execute calls.
 */
package com.cyvotia.core.facade.impl.docstorage;

import android.text.TextUtils;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.docstorage.DocumentStorageApi;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;
import com.cyvotia.docstorage.utils.DocumentKeyValidatorImpl;
import com.cyvotia.docstorage.utils.DocumentValidator;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FetchDocumentsBuilderImpl implements KeysAppenderRequestBuilder<Map<String, String>, FetchDocumentsError> {

    private final DocumentStorageApi mDocumentStorageApi;

    /**
     * A HashSet, so a key added twice is sent once, and insertion order is not kept.
     */
    private final Set<String> mKeys;

    public FetchDocumentsBuilderImpl(DocumentStorageApi documentStorageApi) {
        mDocumentStorageApi = documentStorageApi;
        mKeys = new HashSet<>();
    }

    @Override
    public KeysAppenderRequestBuilder<Map<String, String>, FetchDocumentsError> addKeys(String... keys) {
        for (String key : keys) {
            // Null and empty strings are skipped silently. A null varargs array itself would throw
            // in the loop above.
            if(!TextUtils.isEmpty(key)) {
                mKeys.add(key);
            }
        }
        return this;
    }

    @Override
    public Executable<Map<String, String>, FetchDocumentsError> build() {
        return new Executable<Map<String, String>, FetchDocumentsError>() {
            @Override
            public void execute(final RequestListener<Map<String, String>, FetchDocumentsError> callback) {
                // Validation runs at execute time rather than build time, so it sees the keys as
                // they are then. An empty set passes and is sent as is.
                if (areKeysValid()) {
                    mDocumentStorageApi.fetchDocuments(mKeys, callback);
                } else {
                    // The error goes through the callback executor instead of being called inline,
                    // so the listener is reached from that executor rather than the calling
                    // thread. A null listener is simply skipped.
                    DefaultExecutorSupplier.getInstance().forCallbacks().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null) {
                                callback.error(FetchDocumentsError.DocumentKeyIsNotAllowed.setDebugMessage("One or more of the documents keys are not allowed"));
                            }
                        }
                    });
                }
            }
        };
    }

    private boolean areKeysValid() {
        // Stops at the first key the validator rejects.
        DocumentValidator<String> documentKeyValidator = new DocumentKeyValidatorImpl();

        for (String key : mKeys) {
            if(!documentKeyValidator.isValid(key)) {
                return false;
            }
        }

        return true;
    }
}
