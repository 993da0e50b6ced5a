package com.hp.impulse.sprocket.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with the app's own Application (the manifest's ApplicationController). Each test starts the app as a
 * fresh process: the cloud SDK's process-wide instance, which Robolectric would carry over from the previous test's
 * Application, is left for this test's Application to make.
 */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field instance = sandbox.bootstrappedClass(Class.forName("com.cyvotia.core.Copilot")).getDeclaredField("msInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
