/*
 * Immutable URL and version pair for one configurable document; the package-private constructor
 * means only code in this package, such as SystemConfigurationModel, creates instances.
 */
package com.cyvotia.system.model;

@SuppressWarnings("MemberMayBeFinal")
public class DynamicUrl {
    private String mUrl;
    private String mVersion;

    DynamicUrl(String url, String version)
    {
        mVersion = version;
        mUrl = url;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public String getUrl()
    {
        return mUrl;
    }
}
