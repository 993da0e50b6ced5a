/*
 * One password check with its rule identifier and numeric setting.
 */
package com.cyvotia.authentication.model.validation;

import androidx.annotation.Nullable;

public interface PasswordRule {

	boolean isValid(@Nullable String password);

	PasswordRuleId getRuleId();

	int getNumericValue();
}
