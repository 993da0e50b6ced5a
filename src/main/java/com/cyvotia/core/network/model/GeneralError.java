package com.cyvotia.core.network.model;

/**
 * Provides general reason for authorization errors.
 */
public enum GeneralError {

    /**
     * Single constant used as a catch-all reason when no finer classification applies.
     */
    GeneralError,

}
