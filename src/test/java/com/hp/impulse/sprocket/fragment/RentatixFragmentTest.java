/*
 * Tests the AR fragment on a simulated device that reports OpenGL ES 2.0 and a camera, with the
 * SDK's CPU-feature and licence-reader classes replaced by shadows. The first test attaches the
 * fragment and then checks three things: the session manager singleton holds no context, a login
 * error was logged, and a second login hands its callback a licence-key error. The second test
 * draws a tracking web overlay into a bitmap after giving it an identity transform and an alpha of
 * 0.5.
 */
package com.hp.impulse.sprocket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.sprocket.rentatix.RentatixSessionManager;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.standin.ShadowCpuFeatures;
import com.rentatix.aurasmasdk.standin.ShadowLicenseReader;
import com.rentatix.aurasmasdk.view.TrackingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's AR screen on a phone that can run the AR engine: its session asks the AR SDK for a
 * context, the SDK's licence check refuses it, and the screen hears the refusal when it logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rentatix.aurasmasdk.jni"}, shadows = {ShadowCpuFeatures.class, ShadowLicenseReader.class})
public class RentatixFragmentTest {

    @Test
    public void arSessionIsRefusedByTheLicenceCheckAndTheScreenHearsIt() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 reports OpenGL ES
        // 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the fragment's lifecycle at once, so whatever the fragment does on
        // creation has happened before the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RentatixFragment()).commitNow();

        assertNull(RentatixSessionManager.getInstance().getRentatixContext());
        assertTrue(ShadowLog.getLogsForTag("SPROCKET_LOG").stream()
                .anyMatch(log -> log.msg.equals("Error attempting to login rentatix service")));
        // A one-slot array lets the lambda store the error, because a captured local must be
        // effectively final. The check on the next line needs the callback to have run before
        // login returns.
        Throwable[] heard = new Throwable[1];
        RentatixSessionManager.getInstance().login((result, error) -> heard[0] = error);
        // An error of another class fails the cast, and a null error makes getErrorType throw, so
        // either case fails the test.
        assertEquals(RentatixErrorType.LICENCE_KEY_EXCEPTION, ((RentatixException) heard[0]).getErrorType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void webOverlayIsDrawnWithTheAlphaOfItsTransform() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrackingWebView overlay = new TrackingWebView(host);
        overlay.setBackgroundColor(Color.RED);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 100, 100);

        // The nine values form a 3x3 identity matrix, so only the alpha changes how the overlay is
        // drawn.
        overlay.setTransformMatrixAndAlpha(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, 0.5);
        // Runs whatever is queued on the main thread before the frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(frame));

        int alpha = Color.alpha(frame.getPixel(50, 50));
        // 0.5 of 255 is 127.5, so 128 is expected; the margin of 2 allows for rounding either way.
        assertTrue("overlay drawn with alpha " + alpha, Math.abs(alpha - 128) <= 2);
    }
}
