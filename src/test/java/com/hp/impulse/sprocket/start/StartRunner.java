/*
 * Extends Robolectric's runner so that each test starts with the app's process-wide singletons
 * unset. Before Robolectric's own per-test setup it nulls a fixed list of static fields in the
 * sandbox's copies of those classes. The first use in the new test then builds them again against
 * that test's Application.
 */
package com.hp.impulse.sprocket.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with the app's own Application (the manifest's ApplicationController). Each test starts the app as a
 * fresh process: the process-wide instances that Robolectric would carry over from the previous test's Application
 * (the cloud SDK's, the Room databases and the cloud assets' store with the rows earlier tests left, the shared queue's managers, the local broadcasts with the receivers of earlier tests' screens, the AWS SDK's regions, read from the override that an earlier test's transfer stand-in named) are left for this test to make.
 */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Pairs of class name and static field name; a class or field that is not there throws out
        // of beforeTest and fails the test.
        String[][] instances = {{"com.cyvotia.core.Copilot", "msInstance"},
                {"com.hp.impulse.sprocket.database.hpdatabase.AppDatabase", "INSTANCE"},
                {"com.hp.impulse.sprocket.database.QueueDatabase", "instance"},
                {"com.hp.impulse.sprocket.database.PayloadDatabase", "instance"},
                {"com.hp.impulse.sprocket.database.PhotoAttributeDatabase", "instance"},
                {"com.hp.impulse.sprocket.database.CloudAssetsDbHelper", "mInstance"},
                {"com.hp.impulse.sprocket.database.AssetDatabase", "instance"},
                {"com.hp.sprocket.sharedqueue.HostManager", "singleton"},
                {"com.hp.sprocket.sharedqueue.GuestManager", "singleton"},
                {"com.hp.sprocket.sharedqueue.AWSTransfer", "instance"},
                {"com.clj.fastble.BleManager", "sInstance"},
                {"com.amazonaws.regions.RegionUtils", "regions"},
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
        for (String[] classAndField : instances) {
            // Class.forName loads from the runner's class loader; bootstrappedClass maps that
            // class to the sandbox's instrumented copy, whose static field is the one the test
            // code sees.
            Field instance = sandbox.bootstrappedClass(Class.forName(classAndField[0])).getDeclaredField(classAndField[1]);
            instance.setAccessible(true);
            // The target is null because the fields are static; setAccessible lets private fields
            // be written.
            instance.set(null, null);
        }
        // Cleared before Robolectric's own per-test setup, which prepares the Application, so
        // nothing that runs there sees an earlier test's instances.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
