/*
 * Deprecated enumeration of four provider groups, All among them.
 */
package com.cyvotia.analytics.providers;

@Deprecated
public enum ProviderGroup {
    All,
    Engagement,
    Main,
    DevSupport
}
