/*
 * Holds the server's password policy rules, one field per JSON key as in the sample above. Each
 * field also carries a PasswordRuleClass annotation that names the matching PasswordRules class,
 * pairing the value with a rule type. The types are boxed, so a rule the server leaves out stays
 * null rather than reading as 0 or false.
 */
package com.cyvotia.authentication.communication.responses;

import com.cyvotia.authentication.model.validation.PasswordRuleClass;
import com.cyvotia.authentication.model.validation.PasswordRules;
import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as a response object for password policy response
 * <p>
 * "rules": {
 * "Complexity_MinimumSpecialChars": 0,
 * "MinimumLength": 8,
 * "Complexity_MinimumDigits": 1,
 * "Complexity_MinimumUpperCase": 1,
 * "RejectWhiteSpace": true,
 * "MaximumLength": 32,
 * "MaximumConsecutiveIdentical": 1,
 * "Complexity_MinimumLowerCase": 1
 * }
 */
public class RulesResponse {

    /**
     * In the sample this is 1, meaning at least one digit.
     */
    @PasswordRuleClass(PasswordRules.Complexity_MinimumDigits.class)
    @SerializedName("Complexity_MinimumDigits")
    private Integer complexityMinimumDigits;

    @PasswordRuleClass(PasswordRules.Complexity_MinimumLowerCase.class)
    @SerializedName("Complexity_MinimumLowerCase")
    private Integer complexityMinimumLowerCase;

    @PasswordRuleClass(PasswordRules.Complexity_MinimumSpecialChars.class)
    @SerializedName("Complexity_MinimumSpecialChars")
    private Integer complexityMinimumSpecialChars;

    @PasswordRuleClass(PasswordRules.Complexity_MinimumUpperCase.class)
    @SerializedName("Complexity_MinimumUpperCase")
    private Integer complexityMinimumUpperCase;

    @PasswordRuleClass(PasswordRules.MaximumConsecutiveIdentical.class)
    @SerializedName("MaximumConsecutiveIdentical")
    private Integer maximumConsecutiveIdentical;

    /**
     * The sample value is 32, so with MinimumLength 8 a password may be 8 to 32 characters long.
     */
    @PasswordRuleClass(PasswordRules.MaximumLength.class)
    @SerializedName("MaximumLength")
    private Integer maximumLength;

    @PasswordRuleClass(PasswordRules.MinimumLength.class)
    @SerializedName("MinimumLength")
    private Integer minimumLength;

    /**
     * The only Boolean rule; true in the sample means whitespace is rejected.
     */
    @PasswordRuleClass(PasswordRules.RejectWhiteSpace.class)
    @SerializedName("RejectWhiteSpace")
    private Boolean rejectWhiteSpace;
}
