// Stand-in for aurasmasdkobfuscated.LicenseData, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the licence record that the native licence reader builds from a
// licence file whose signature it has verified; the SDK reads it only through these accessors.
package aurasmasdkobfuscated;

public final class LicenseData {
    private String licenseId;
    private String apiKey;
    private boolean sdkLicense;
    private boolean debugEnabled;
    private boolean offlineMode;
    private boolean trackingEnabled;
    private boolean dataRecordingEnabled;
    private boolean previewEnabled;
    private boolean cloudEnabled;

    public static boolean isSdkLicense(LicenseData data) { return data != null && data.sdkLicense; }
    public static String getLicenseId(LicenseData data) { return data.licenseId; }
    public static String getApiKey(LicenseData data) { return data.apiKey; }
    public static boolean isDebugEnabled(LicenseData data) { return data.debugEnabled; }
    public static boolean isOfflineMode(LicenseData data) { return data.offlineMode; }
    public static boolean isTrackingEnabled(LicenseData data) { return data.trackingEnabled; }
    public static boolean isDataRecordingEnabled(LicenseData data) { return data.dataRecordingEnabled; }
    public static boolean isPreviewEnabled(LicenseData data) { return data.previewEnabled; }
    public static boolean isCloudEnabled(LicenseData data) { return data.cloudEnabled; }
}
