/*
 * Identifies each password rule; every constant shares its name with a PasswordRules class.
 */
package com.cyvotia.authentication.model.validation;

public enum PasswordRuleId {
	MinimumLength,
	MaximumLength,
	MaximumConsecutiveIdentical,
	Complexity_MinimumUpperCase,
	Complexity_MinimumLowerCase,
	Complexity_MinimumDigits,
	Complexity_MinimumSpecialChars,
	RejectWhiteSpace
}
