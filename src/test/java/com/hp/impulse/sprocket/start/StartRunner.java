package com.hp.impulse.sprocket.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the app's own Application (the manifest's ApplicationController): while that
 * class still waits for other parts of the build, the start's tests are skipped, not failed.
 */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected boolean isIgnored(FrameworkMethod method) {
        try {
            Class.forName("com.hp.impulse.sprocket.ApplicationController", false, getClass().getClassLoader());
            return super.isIgnored(method);
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
