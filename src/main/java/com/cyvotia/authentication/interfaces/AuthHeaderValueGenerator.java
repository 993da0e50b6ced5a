package com.cyvotia.authentication.interfaces;

/**
 * Supplies the authentication header value; callers set it unchanged.
 */
public interface AuthHeaderValueGenerator {
    /**
     * generates the value for the authentication header
     * @return value to be set in the authentication header
     */
    String generate();
}
