package com.cyvotia.docstorage.utils;

/**
 * Default implementation of {@link DocumentValidator} for document content.
 */
public class DocumentContentValidatorImpl implements DocumentValidator<String> {

    /** Maximum allowed size of a single document. */
    private static final int MAX_DOCUMENT_LENGTH = 1024 * 1024;

    @Override
    public boolean isValid(String value) {
        // Strictly less, so exactly 1024 * 1024 = 1,048,576 chars fails. Length counts UTF-16
        // chars, not bytes. Null fails.
        return value != null && value.length() < MAX_DOCUMENT_LENGTH;
    }
}
