/*
 * Holds a user's account state as read-only values: terms-of-use approval, credentials type, email
 * verification status and consent statuses by key. Each nested enum parses server strings
 * case-insensitively and falls back to a default for unmatched text, so its fromString never
 * returns null. Instances can only be built from this package, through the package-private
 * constructor.
 */
package com.cyvotia.user.model;

import java.util.Map;

public class AccountStatus {
    private final boolean mTermsOfUseApproved;
    private final Map<String,ConsentStatus> mConsents;
    private final CredentialsType mCredentialsType;
    private final EmailVerificationStatus mEmailVerificationStatus;

    AccountStatus(boolean termsOfUseApproved, CredentialsType credentialsType, Map<String,ConsentStatus> consents, EmailVerificationStatus emailVerificationStatus){
        mTermsOfUseApproved = termsOfUseApproved;
        // The map is kept as given, not copied, so the consent getters read its current contents.
        mConsents = consents;
        mCredentialsType = credentialsType;
        mEmailVerificationStatus = emailVerificationStatus;
    }

    public boolean isTermsOfUseApproved() {
        return mTermsOfUseApproved;
    }

    /**
     * Keys come out in the map's iteration order; the factory passes a HashMap, so that order is
     * unspecified. An empty map yields an empty array.
     */
    public String[] getConsentKeys(){
        return mConsents.keySet().toArray(new String[0]);
    }

    /**
     * Returns null when the key was not in the server's consent list, which differs from an
     * explicit ConsentStatus.Unset.
     */
    public ConsentStatus getConsentForKey(String key){
        return mConsents.get(key);
    }

    /**
     * Same lookup as getConsentForKey with the fixed key "analytics"; null when that key is
     * absent.
     */
    public ConsentStatus getCopilotAnalysisConsentStatus(){
        return mConsents.get("analytics");
    }

    public CredentialsType getCredentialsType() {
        return mCredentialsType;
    }

    public EmailVerificationStatus getEmailVerificationStatus() {
        return mEmailVerificationStatus;
    }

    public enum CredentialsType{
        Anonymous,
        Email,
        Unknown;

        /**
         * equalsIgnoreCase makes "email" give Email; null or any other text gives Unknown.
         */
        public static CredentialsType fromString(String value){
            if(CredentialsType.Anonymous.name().equalsIgnoreCase(value)){
                return CredentialsType.Anonymous;
            } else if(CredentialsType.Email.name().equalsIgnoreCase(value)){
                return CredentialsType.Email;
            } else{
                return CredentialsType.Unknown;
            }
        }
    }

    public enum EmailVerificationStatus {
        Unset,
        Pending,
        Verified;

        /**
         * Loops over every constant, so a constant added later is parsed with no change here;
         * "PENDING" gives Pending, while null or unmatched text falls back to Unset.
         */
        public static EmailVerificationStatus fromString(String value){
            for(EmailVerificationStatus status: EmailVerificationStatus.values()){
                if(status.name().equalsIgnoreCase(value)) return status;
            }
            return Unset;
        }
    }

    public enum ConsentStatus{
        Accept,
        Reject,
        Unset,
        Unknown;

        /**
         * Anything other than the three names, including null, becomes Unknown, so Unset here
         * means the server sent that value explicitly.
         */
        public static ConsentStatus fromString(String value){
            if(ConsentStatus.Accept.name().equalsIgnoreCase(value)){
                return ConsentStatus.Accept;
            } else if(ConsentStatus.Reject.name().equalsIgnoreCase(value)){
                return ConsentStatus.Reject;
            } else if(ConsentStatus.Unset.name().equalsIgnoreCase(value)){
                return ConsentStatus.Unset;
            } else{
                return ConsentStatus.Unknown;
            }
        }
    }
}
