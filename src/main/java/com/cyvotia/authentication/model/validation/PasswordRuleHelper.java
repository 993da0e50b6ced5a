package com.cyvotia.authentication.model.validation;

import com.cyvotia.authentication.communication.responses.RulesResponse;
import com.cyvotia.core.utils.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Given a RulesResponse, creates instances of all PasswordRule implementations annotated with {@link PasswordRuleClass}, following the next rules:
 * <ul>
 * <li> for each field, extract its value</li>
 * <li> for each field, extract the PasswordRule class from its annotation </li>
 * <li> then, create the PasswordRule through its constructor taking the value's type</li>
 * </ul>
 * <p>Note that a PasswordRule implementation usually has only one constructor parameter.</p>
 * If there is need to add more constructor parameters, you must add the logic to pick proper field from {@link RulesResponse}.
 * Fields with a null value are skipped.
 */
public class PasswordRuleHelper {

	/**
	 * Returns one rule per annotated field with a non-null value, in the order the fields are
	 * found; a rule that cannot be built is logged and skipped, never thrown.
	 */
	public static List<PasswordRule> extractRules(RulesResponse rulesResponse) {
		List<PasswordRule> passwordRules = new ArrayList<>();

		for (Field field : ReflectionUtils.findFieldsWithAnnotation(rulesResponse.getClass(), PasswordRuleClass.class)) {
			PasswordRuleClass passwordRuleAnnotation = field.getAnnotation(PasswordRuleClass.class);
			Class<? extends PasswordRule> ruleClass = passwordRuleAnnotation.value();

			try {
				// Annotated fields may be private, so access is opened before reading.
				field.setAccessible(true);
				Object fieldValue = field.get(rulesResponse);

				if (fieldValue != null) {
					try {
						// getConstructor matches the exact runtime class, so a field holding an
						// Integer needs a public constructor taking Integer, not int.
						Constructor<? extends PasswordRule> passwordRuleConstructor = ruleClass.getConstructor(fieldValue.getClass());
						PasswordRule passwordRule = passwordRuleConstructor.newInstance(fieldValue);
						passwordRules.add(passwordRule);
					} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
						// something wrong if I get here
						Timber.e(e);
					}
				}
			} catch (IllegalAccessException e) {
				// something wrong if I get here
				Timber.e(e);
			}
		}
		return passwordRules;
	}
}
