package com.cyvotia.core.network.networkLayer.rest;

/**
 * An interface that should be implemented by each type of warnings.
 */
public interface ErrorType<T> {

    /**
     * Method to get debug message to specify error
     *
     * @return the message or error
     * @see String
     */
    String getDebugMessage();

    /**
     * Method to provide error with debug message
     *
     * @param debugMessage the debug message
     * @return the instance of generic type
     * @see T
     */
    T setDebugMessage(String debugMessage);

}
