/*
 * One smoke test that the build puts generated resources and Kotlin-compiled classes on the
 * Robolectric test classpath, checked through a string lookup and a status-code lookup.
 */
package com.hp.impulse.sprocket;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hp.impulse.sprocket.util.HttpStatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's pipeline: aapt's R and binary resources reach Robolectric, and Java sees the Kotlin classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildPipelineTest {
    @Test
    public void resourcesAndKotlinClassesAreThere() {
        // Fails if the string resource is missing or its text has changed.
        assertEquals("Photo Printer", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // fromValue must map the number 404 to the NOT_FOUND constant.
        assertEquals(HttpStatusCode.NOT_FOUND, HttpStatusCode.fromValue(404));
    }
}
