package com.cyvotia.docstorage.utils;

/**
 * Common interface to validate data before performing communication operation.
 *
 * @param <T> Type of value for the validation.
 */
public interface DocumentValidator<T> {

    /**
     * Checks whether provided {@link T} value is validated using given validation rules.
     *
     * @param value The value to check.
     * @return True if the value is valid.
     */
    boolean isValid(T value);

}
