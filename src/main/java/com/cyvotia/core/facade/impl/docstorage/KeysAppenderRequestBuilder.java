/*
 * Declares a request builder that takes keys in chained calls before it is built.
 */
package com.cyvotia.core.facade.impl.docstorage;

import com.cyvotia.core.facade.interfaces.RequestBuilder;

public interface KeysAppenderRequestBuilder<T, S> extends RequestBuilder<T, S> {

    KeysAppenderRequestBuilder<T, S> addKeys(String... keys);
}
