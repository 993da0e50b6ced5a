/*
 * Concrete password rules, each built from one boxed setting and checking a candidate string
 * against it. Every rule rejects a null password, except RejectWhiteSpace with its flag off.
 * Constructors take Integer or Boolean rather than primitives so PasswordRuleHelper can find them
 * with getConstructor(fieldValue.getClass()), which needs the field value's boxed class to match
 * exactly. getNumericValue returns the stored setting, with RejectWhiteSpace mapping its flag to 1
 * or 0.
 */
package com.cyvotia.authentication.model.validation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordRules {

	public static class MinimumLength implements PasswordRule {

		private final int minimumLength;

		/**
		 * The argument is unboxed at once, so null would throw NullPointerException;
		 * PasswordRuleHelper skips null field values.
		 */
		public MinimumLength(Integer minimumLength) {
			this.minimumLength = minimumLength;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			// With minimumLength 8, "abcdefg" (7 chars) fails and "abcdefgh" passes.
			return password != null && password.length() >= minimumLength;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.MinimumLength;
		}

		@Override
		public int getNumericValue() {
			return minimumLength;
		}
	}

	public static class MaximumLength implements PasswordRule {

		private final int maximumLength;

		public MaximumLength(Integer maximumLength) {
			this.maximumLength = maximumLength;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			return password != null && password.length() <= maximumLength;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.MaximumLength;
		}

		@Override
		public int getNumericValue() {
			return maximumLength;
		}
	}

	public static class MaximumConsecutiveIdentical implements PasswordRule {

		private final int maxConsecutive;
		private Pattern pattern;

		public MaximumConsecutiveIdentical(Integer maxConsecutive) {
			this.maxConsecutive = maxConsecutive;
			// The pattern matches a character followed by maxConsecutive copies, a run of
			// maxConsecutive + 1; with 3, "aaa" passes and "aaaa" is found and rejected.
			if (maxConsecutive > 1) {
				pattern = Pattern.compile("(.)\\1{" + maxConsecutive + "}");
			} else {
				// For 1 or less, including zero and negatives, any two identical adjacent
				// characters are rejected.
				pattern = Pattern.compile("(.)\\1");
			}
		}

		@Override
		public boolean isValid(@Nullable String password) {
			return password != null && !pattern.matcher(password).find();
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.MaximumConsecutiveIdentical;
		}

		@Override
		public int getNumericValue() {
			return maxConsecutive;
		}
	}

	public static class Complexity_MinimumUpperCase implements PasswordRule {

		/**
		 * [A-Z] covers ASCII only, so accented capitals do not count.
		 */
		private static final Pattern pattern = Pattern.compile("[A-Z]");

		private final int minCount;

		public Complexity_MinimumUpperCase(Integer minCount) {
			this.minCount = minCount;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			if (password == null) {
				return false;
			}

			Matcher matcher = pattern.matcher(password);
			int counter = 0;
			// Counting stops once minCount matches are seen, so the rest of the string is not
			// scanned; minCount 0 or less passes any non-null string, even empty. With minCount 2,
			// "aB3" yields one match and fails.
			while (counter < minCount && matcher.find()) {
				counter++;
			}
			return counter >= minCount;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.Complexity_MinimumUpperCase;
		}

		@Override
		public int getNumericValue() {
			return minCount;
		}
	}

	public static class Complexity_MinimumLowerCase implements PasswordRule {

		private static final Pattern pattern = Pattern.compile("[a-z]");

		private final int minCount;

		public Complexity_MinimumLowerCase(Integer minCount) {
			this.minCount = minCount;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			if (password == null) {
				return false;
			}

			Matcher matcher = pattern.matcher(password);
			int counter = 0;
			// Same early-stopping count as the uppercase rule, over ASCII a to z.
			while (counter < minCount && matcher.find()) {
				counter++;
			}
			return counter >= minCount;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.Complexity_MinimumLowerCase;
		}

		@Override
		public int getNumericValue() {
			return minCount;
		}
	}

	public static class Complexity_MinimumDigits implements PasswordRule {

		private static final Pattern pattern = Pattern.compile("[0-9]");

		private final int minCount;

		public Complexity_MinimumDigits(Integer minCount) {
			this.minCount = minCount;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			if (password == null) {
				return false;
			}

			Matcher matcher = pattern.matcher(password);
			int counter = 0;
			while (counter < minCount && matcher.find()) {
				counter++;
			}
			return counter >= minCount;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.Complexity_MinimumDigits;
		}

		@Override
		public int getNumericValue() {
			return minCount;
		}
	}

	public static class Complexity_MinimumSpecialChars implements PasswordRule {

		/**
		 * The class holds all 32 ASCII punctuation characters, with [, backslash and ] escaped;
		 * space and non-ASCII symbols do not count.
		 */
		private static final Pattern pattern = Pattern.compile("[!\"#$%&'()*+,-./:;<=>?@\\[\\\\\\]^_`{|}~]");

		private final int minCount;

		public Complexity_MinimumSpecialChars(Integer minCount) {
			this.minCount = minCount;
		}

		@Override
		public boolean isValid(@Nullable String password) {
			if (password == null) {
				return false;
			}

			Matcher matcher = pattern.matcher(password);
			int counter = 0;
			while (counter < minCount && matcher.find()) {
				counter++;
			}
			return counter >= minCount;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.Complexity_MinimumSpecialChars;
		}

		@Override
		public int getNumericValue() {
			return minCount;
		}
	}

	public static class RejectWhiteSpace implements PasswordRule {

		private Boolean mShouldRejectWhiteSpace;

		/**
		 * A null flag would throw on unboxing in isValid and getNumericValue.
		 */
		public RejectWhiteSpace(Boolean shouldRejectWhiteSpace) {
			mShouldRejectWhiteSpace = shouldRejectWhiteSpace;
		}

		@Override
		public boolean isValid(String password) {
			// Parsed as !flag || (non-empty && no whitespace): with the flag off every input
			// passes, even null; with it on, null, "" and "a b" fail.
			return !mShouldRejectWhiteSpace || !TextUtils.isEmpty(password) && !containWhiteSpace(password);
		}

		private boolean containWhiteSpace(String s) {
			for (int i = 0; i < s.length(); i++) {
				// Character.isWhitespace also matches tabs and line breaks.
				if (Character.isWhitespace(s.charAt(i))) {
					return true;
				}
			}
			return false;
		}

		@Override
		public PasswordRuleId getRuleId() {
			return PasswordRuleId.RejectWhiteSpace;
		}

		@Override
		public int getNumericValue() {
			return mShouldRejectWhiteSpace ? 1 : 0;
		}
	}
}
