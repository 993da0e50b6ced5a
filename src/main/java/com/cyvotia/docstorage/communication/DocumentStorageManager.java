/*
 * Implements the document storage API by turning caller maps and sets into request models, sending
 * them through a server handler, and turning responses back into plain maps and lists. The handler
 * is built once per manager from the base URL and token container and reused for every call. Each
 * method passes an anonymous ApiCallback: on success it converts the response model, on failure it
 * runs a method-specific error resolver and casts the result to that method's error type. A null
 * listener does not stop the request; the result is just dropped.
 */
package com.cyvotia.docstorage.communication;

import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.docstorage.DocumentStorageApi;
import com.cyvotia.docstorage.communication.errorResolvers.FetchDocumentErrorResolver;
import com.cyvotia.docstorage.communication.errorResolvers.FetchDocumentKeysErrorResolver;
import com.cyvotia.docstorage.communication.errorResolvers.SaveDocumentDocumentErrorResolver;
import com.cyvotia.docstorage.communication.model.DocumentsApiObject;
import com.cyvotia.docstorage.communication.model.GetDocumentKeysResponse;
import com.cyvotia.docstorage.communication.model.GetDocumentsRequest;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentStorageManager implements DocumentStorageApi {

    /**
     * Owns the Retrofit service and HTTP client; all three operations go through it.
     */
    private DocumentStorageServerHandler mServerHandler;

    public DocumentStorageManager(String baseUrl, TokenProviderContainer tokenContainer) {
        mServerHandler = new DocumentStorageServerHandler(baseUrl, tokenContainer);
    }

    @Override
    public void fetchDocumentKeys(final RequestListener<List<String>, FetchDocumentKeysError> listener) {
        mServerHandler.getKeys(new ApiCallback<GetDocumentKeysResponse, ServerError>() {

            @Override
            public void onSuccess(GetDocumentKeysResponse object) {
                if (listener != null) {
                    // Only the key strings are kept, in the order the response lists them.
                    ArrayList<String> keySet = new ArrayList<>();
                    for (GetDocumentKeysResponse.KeyObjectResponse fetchedKeyObject : object.getKeys()) {
                        keySet.add(fetchedKeyObject.getKey());
                    }
                    listener.success(keySet);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> serverErrorSpecificError) {
                if (listener != null) {
                    // resolve() maps the server error to a domain error, cast to the type this
                    // listener expects.
                    listener.error((FetchDocumentKeysError) new FetchDocumentKeysErrorResolver(serverErrorSpecificError).resolve());
                }
            }
        });
    }

    @Override
    public void fetchDocuments(final Set<String> keys, final RequestListener<Map<String, String>, FetchDocumentsError> listener) {
        // The key set is wrapped in a request object that the handler sends as the keys query
        // parameter of a GET.
        mServerHandler.getDocuments(new GetDocumentsRequest(keys),
                new ApiCallback<DocumentsApiObject, ServerError>() {
                    @Override
                    public void onSuccess(DocumentsApiObject object) {
                        if (listener != null) {
                            // toSimpleMap flattens the response model into document key to
                            // document string pairs.
                            listener.success(DocumentsApiObject.toSimpleMap(object));
                        }
                    }

                    @Override
                    public void onFailure(SpecificError<ServerError> serverErrorSpecificError) {
                        if (listener != null) {
                            listener.error((FetchDocumentsError) new FetchDocumentErrorResolver(serverErrorSpecificError).resolve());
                        }
                    }
                });
    }

    @Override
    public void saveDocument(Map<String, String> documents, final RequestListener<Map<String, String>, SaveDocumentError> listener) {
        // documents must not be null, since keySet() is called on it before any request is made;
        // each entry is copied into the request model one by one.
        DocumentsApiObject documentsApiObject = new DocumentsApiObject();
        for (String key : documents.keySet()) {
            documentsApiObject.addDocument(key, documents.get(key));
        }
        // The save goes out as a PATCH; the map given to the listener is built from the server's
        // reply, not from the input.
        mServerHandler.putDocuments(documentsApiObject, new ApiCallback<DocumentsApiObject, ServerError>() {
            @Override
            public void onSuccess(DocumentsApiObject object) {
                if (listener != null) {
                    listener.success(DocumentsApiObject.toSimpleMap(object));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> serverErrorSpecificError) {
                if (listener != null) {
                    // Uses the save-specific resolver, whose result is cast to SaveDocumentError.
                    listener.error((SaveDocumentError) new SaveDocumentDocumentErrorResolver(serverErrorSpecificError).resolve());
                }
            }
        });
    }
}
