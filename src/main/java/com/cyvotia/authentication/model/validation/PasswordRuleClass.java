package com.cyvotia.authentication.model.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks fields whose values are used to create new instances of PasswordRule implementations.
 * Use {@link PasswordRuleHelper} to get all available instances of PasswordRules from an object passed to it
 **/

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PasswordRuleClass {
	/**
	 * The rule class must have a public constructor whose single parameter type equals the runtime
	 * class of the annotated field's value, for example Integer or Boolean.
	 */
	Class<? extends PasswordRule> value();
}
