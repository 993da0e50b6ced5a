package com.cyvotia.analytics;

import com.cyvotia.analytics.providers.ProviderGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to define object and what analytics providers will work with it
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Grouping {

    /**
     * Defines the list of supported providers for this analytics metric
     */
    ProviderGroup[] groups();
}
