package com.cyvotia.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation to indicate which field of an {@link AnalyticsEvent} is a parameters that should be sent to be measured
 * Example:
 * <p>
 * class SignUpEvent extends AnalyticsEvent("Sign Up Event") {
 * @CustomEventParameter("Email") private String email;
 * @CustomEventParameter("Account Type") private String accountType
 * private String irrelevantField;
 * }
 * <p/>
 * The given example will enable scraping the email - value of {@link CustomEventParameter} can be any string- {@link SignUpEvent#email} and {@link SignUpEvent#accountType} and send it along with the event
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomEventParameter {
    /**
     * Used as the parameter key; an empty value makes the field be skipped.
     */
    String value();
}
