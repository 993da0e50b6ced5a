package com.rentatix.aurasmasdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import aurasmasdkobfuscated.LicenseData;
import aurasmasdkobfuscated.Logger;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.CpuFeatures;
import com.rentatix.aurasmasdk.jni.LicenseReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.security.KeyException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is the main entry class to the SDK functionality.
 */
@KeepBasicSDK
public final class Rentatix {

    /**
     * Logging class.
     */
    private static final Logger log = new Logger("Rentatix");

    /**
     * True when running on a desktop HotSpot JVM instead of a device.
     */
    public static final boolean isHotSpotVm = Arrays.asList("Java HotSpot(TM) 64-Bit Server VM"
            .toLowerCase(Locale.ENGLISH)).contains(System.getProperty("java.vm.name").toLowerCase(Locale.ENGLISH));

    /**
     * Holds the key store returned by getKeyStore().
     */
    private static KeyStore keyStore;

    /**
     * Contexts keyed by the hash of the license file bytes. It is only written inside the
     * synchronized createContext and destroyContext.
     */
    private static final Map<Integer, RentatixContext> contextCache = new ConcurrentHashMap<>();

    /**
     * Once the native CPU check fails to link, it is not tried again and later checks treat the
     * device as non-NEON.
     */
    private static boolean nativeLoadFailed = false;

    /**
     * Private, this class should not be instantiated.
     */
    private Rentatix() {
        // nothing
    }

    /**
     * @return the SDK version
     */
    @KeepBasicSDK
    public static Version rentatixVersion() {
        return new Version();
    }

    /**
     * Creates an {@link RentatixContext} for the created application.
     * Must be called before using any other functionality.
     *
     * @param applicationContext  android application context
     * @param licenseKey          a resource id of the license key
     * @param apiKey              secret api key
     * @param options             specific global options in order to change the default SDK settings
     * @throws RentatixException if the device is not supported or the license key cannot be used
     */
    @KeepBasicSDK
    public static RentatixContext createContextWithKey(Context applicationContext,
                                                      int licenseKey,
                                                      String apiKey,
                                                      String secretKey,
                                                      GlobalOptions options)
            throws RentatixException {
        // The device check runs before the license resource is opened, so an unsupported device
        // never reads the key.
        if (!deviceSupportsRentatixSDK(applicationContext)) {

            throw new RentatixException("Your device doesn't support Arview SDK. "
                    + "Requires GLES 2.0, rear camera and Android 4.0+.",
                    null, RentatixErrorType.RENTATIX_NOT_SUPPORTED);
        }
        //Load the license key from the resource
        InputStream keyRaw;
        try {
            // An unknown resource id turns into CANNOT_FIND_LICENCE_KEY_RESOURCE rather than
            // escaping as a runtime exception.
            keyRaw = applicationContext.getResources().openRawResource(licenseKey);
        } catch (Resources.NotFoundException ex) {
            throw new RentatixException("Cannot find raw resource with " + licenseKey, ex,
                    RentatixErrorType.CANNOT_FIND_LICENCE_KEY_RESOURCE);
        }

        // No link credentials in this overload, so the context is built with null credentials.
        return createContext(new LicenseReader(), keyRaw, apiKey, secretKey, applicationContext, options, null);
    }

    /**
     * Creates an {@link RentatixContext} for the created application.
     * Must be called before using any other functionality.
     *
     * @param applicationContext  android application context
     * @param licenseKey          a resource id of the license key
     * @param apiKey              secret api key
     * @param options             specific global options in order to change the default SDK settings
     * @param linkCredentials     link credentials (used to register the devices)
     * @throws RentatixException if the device is not supported, the credentials are invalid
     *                          or the license key cannot be used
     */
    @KeepBasicSDK
    public static RentatixContext createContextWithKey(Context applicationContext,
                                                      int licenseKey,
                                                      String apiKey,
                                                      String secretKey,
                                                      GlobalOptions options,
                                                      LinkCredentials linkCredentials)
            throws RentatixException {
        if (!deviceSupportsRentatixSDK(applicationContext)) {

            throw new RentatixException("Your device doesn't support Arview SDK. "
                    + "Requires GLES 2.0, rear camera and Android 4.0+.",
                    null, RentatixErrorType.RENTATIX_NOT_SUPPORTED);
        }

        // Checked in this order: a null object is PARAMETER_IS_NULL, and a null key id or secret
        // is PARAMETER_INVALID.
        if (linkCredentials == null) {
            throw new RentatixException("linkCredentials cannot be null", null, RentatixErrorType.PARAMETER_IS_NULL);
        } else if (linkCredentials.getKeyId() == null) {
            throw new RentatixException("linkCredentials link key cannot be null", null,
                    RentatixErrorType.PARAMETER_INVALID);
        } else if (linkCredentials.getKeySecret() == null) {
            throw new RentatixException("linkCredentials link secret cannot be null", null,
                    RentatixErrorType.PARAMETER_INVALID);
        }
        //Load the license key from the resource
        InputStream keyRaw;
        try {
            // Opened only after the device and credential checks pass.
            keyRaw = applicationContext.getResources().openRawResource(licenseKey);
        } catch (Resources.NotFoundException ex) {
            throw new RentatixException("Cannot find raw resource with " + licenseKey, ex,
                    RentatixErrorType.CANNOT_FIND_LICENCE_KEY_RESOURCE);
        }

        return createContext(new LicenseReader(), keyRaw, apiKey, secretKey, applicationContext, options,
                linkCredentials);
    }

    /**
     * Synchronized so two callers with the same license bytes get one shared context instead of
     * building two.
     */
    private static synchronized RentatixContext createContext(LicenseReader reader,
            InputStream keyRaw, String apiKey, String secretKey, Context applicationContext,
            GlobalOptions options, LinkCredentials linkCredentials)
                throws RentatixException {
        try {
            byte[] b = readStream(keyRaw);
            // create a hash of the key raw data, so we can reuse the same context if key is the same
            int key = Arrays.hashCode(b);
            // A cache hit returns the existing context as is. The apiKey, secretKey, options and
            // credentials of this later call are not applied.
            if (contextCache.containsKey(key)) {
                return contextCache.get(key);
            } else {
                // The last argument tells the reader whether this platform stores numbers
                // little-endian.
                LicenseData data = (LicenseData) reader
                        .getLicenseData(LicenseData.class.getName(),
                                b,
                                apiKey,
                                ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN);

                // A valid license that is not an SDK license is reported as LICENCE_KEY_EXCEPTION
                // through the KeyException catch.
                if (!LicenseData.isSdkLicense(data)) {
                    throw new KeyException("License key is not SDK");
                }
                // The directory name is "aur-" plus the license id with every non-alphanumeric
                // character removed. For example "ab-12_c" becomes "aur-ab12c".
                File cacheDir = new File(applicationContext.getApplicationContext().getExternalFilesDir(null),
                        "aur-" + LicenseData.getLicenseId(data).replaceAll("[^A-Za-z0-9]", ""));

                // The result of mkdirs is ignored, so a directory that already exists is fine.
                cacheDir.mkdirs();
                String cachePath = cacheDir.getAbsolutePath();
                String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                RentatixContext ctx;
                // On a desktop JVM the lightweight constructor is used, and it creates no native
                // stores.
                if (isHotSpotVm) {
                    ctx = new RentatixContext(applicationContext, cachePath, externalPath, options);
                } else {
                    ctx = new RentatixContext(applicationContext, cachePath, externalPath, options,
                            LicenseData.getApiKey(data), secretKey, LicenseData.getLicenseId(data),
                            LicenseData.isDebugEnabled(data), LicenseData.isOfflineMode(data),
                            LicenseData.isTrackingEnabled(data), LicenseData.isDataRecordingEnabled(data),
                            LicenseData.isPreviewEnabled(data), LicenseData.isCloudEnabled(data),
                            linkCredentials);
                }

                // Cached only after construction succeeds, so a failing constructor leaves the
                // cache unchanged.
                contextCache.put(key, ctx);
                return ctx;
            }

        } catch (KeyException e) {
            throw new RentatixException(null, e, RentatixErrorType.LICENCE_KEY_EXCEPTION);
        } catch (IOException e) {
            throw new RentatixException(null, e, RentatixErrorType.KEY_IO_EXCEPTION);
        } // end try/catch ()
    }

    /**
     * Read an InputStream to byte[]
     *
     * @param is InputStream to read
     * @return read data
     * @throws IOException
     */
    private static byte[] readStream(InputStream is) throws IOException {
        // Reads until read returns -1. An empty stream gives an empty array, whose Arrays.hashCode
        // is 1.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        while (true) {
            int len = is.read(buffer);
            if (-1 == len) {
                break;
            } // end if ()

            bao.write(buffer, 0, len);
        } // end while ()

        byte[] ret = bao.toByteArray();
        bao.close();

        return ret;
    } // end method private static byte[] readStream(InputStream is) throws IOException

    /**
     * Release resources occupied by the given context.
     *
     * @param context the context to destroy
     */
    @KeepBasicSDK
    public static synchronized void destroyContext(RentatixContext context) {
        // Removes the first entry that maps to this context.
        contextCache.values().remove(context);
        // just to make sure no duplicate license keys were used
        while (contextCache.values().remove(context)) {
            // Each extra pass removes another key that maps to the same context. A context is
            // reached through several keys only when different license bytes are cached against
            // it.
            log.warn("Warning: destroying one context of duplicate license keys.");
        }
        // A null context only touches the map, with no shutdown call.
        if (context != null) {
            context.shutdown();
        }
    } // end method public static synchronized void destroyContext(RentatixContext context)

    public static KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * Calculates if the current device can run the SDK.
     */
    @KeepBasicSDK
    public static boolean deviceSupportsRentatixSDK(Context context) {
        // Desktop JVMs skip all device queries and always count as supported.
        if (isHotSpotVm) {
            return true;
        }
        ConfigurationInfo configurationInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo();
        PackageManager packageManager = context.getPackageManager();

        // Check Android version.
        boolean androidVersionTooLow = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        // Check opengl es 2.0.
        boolean glesVersionTooLow = configurationInfo.reqGlEsVersion < 0x20000;

        // Check camera.
        boolean noCamera = !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        // Check NEON
        boolean isNonNeon = true;
        // If the native library cannot load, the device is reported as non-NEON and so
        // unsupported.
        try {
            if (!nativeLoadFailed) {
                isNonNeon = !CpuFeatures.isNeonActive();
            }
        } catch (UnsatisfiedLinkError err) {
            nativeLoadFailed = true;
            Log.e("Rentatix", "Cannot load native libraries, Arview only runs on arm neon devices");
        }

        // The emulator product "google_sdk" is allowed through even when the feature checks fail.
        if (!isHotSpotVm && !"google_sdk".equals(Build.PRODUCT)
                && (androidVersionTooLow || glesVersionTooLow || noCamera || isNonNeon)) {
            Log.e("Rentatix", "Not supported due to features, reason (the following all need to be false to run),"
                    + " androidVersionTooLow: " + androidVersionTooLow
                    + ", glesVersionTooLow: " + glesVersionTooLow
                    + ", noCamera: " + noCamera
                    + ", isNonNeon: " + isNonNeon);
            return false;
        } else {
            return true;
        }
    } // end method public static boolean deviceSupportsRentatixSDK(Context context)

} // end class public final class Rentatix
