package com.rentatix.aurasmasdk;

/**
 * Compile-time constants that are inlined into code that uses them.
 */
public class BuildInfo {
    /**
    * Debug build flag.
    */
    public static final boolean DEBUG = false;

    /**
    * Domain of the discovery server.
    */
    public static final String DISCOVERY_HOST = "oauth.discovery.example";
}
