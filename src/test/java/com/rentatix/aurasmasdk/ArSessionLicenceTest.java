/*
 * Sets up a device that passes the SDK's support check, then asks for an AR context and expects
 * the licence check to refuse it. ShadowCpuFeatures lets the engine's CPU probe load, and
 * ShadowLicenseReader refuses every licence with a KeyException; both take effect because the jni
 * package is instrumented. The test passes only if that refusal reaches the caller as a
 * RentatixException of the licence error type, with the KeyException as its cause.
 */
package com.rentatix.aurasmasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;

import com.hp.impulse.sprocket.R;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.standin.ShadowCpuFeatures;
import com.rentatix.aurasmasdk.standin.ShadowLicenseReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyException;

/**
 * Starting an AR session: the app creates the SDK's context with its licence resource, keys, options and link
 * credentials, as the app's Rentatix context does. On a device that can run the engine, the SDK reads the licence
 * through the engine's licence reader; with no licence it can verify, the refusal reaches the caller and no session
 * (no context) exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.rentatix.aurasmasdk.jni"},
        shadows = {ShadowCpuFeatures.class, ShadowLicenseReader.class})
public class ArSessionLicenceTest {

    @Test
    public void sessionStartIsRefusedByTheLicenceCheckAndTheCallerHearsWhy() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so this reports OpenGL ES
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Support is asserted first, so a later failure can only come from creating the context,
        // not from the device being turned away.
        assertTrue(Rentatix.deviceSupportsRentatixSDK(app));

        GlobalOptions options = new GlobalOptions();
        options.disableCodeDetection();
        options.enableLinkReaderDetection();
        options.disableGPS();
        try {
            Rentatix.createContextWithKey(app, R.drawable.icon, "Sprocket", "api-key", options,
                    new LinkCredentials("link-id", "link-secret"));
            // fail throws an AssertionError, which the catch below doesn't take, so a context that
            // gets created fails the test.
            fail("an AR context was created without a licence that verifies");
        } catch (RentatixException e) {
            assertEquals(RentatixErrorType.LICENCE_KEY_EXCEPTION, e.getErrorType());
            // The cause must be the KeyException the licence reader threw, showing the refusal
            // came from the licence check itself.
            assertTrue(e.getCause() instanceof KeyException);
        }
    }
}
