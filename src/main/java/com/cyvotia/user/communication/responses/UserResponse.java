/*
 * Gson model of the user response. It holds an account status (terms approval, consents,
 * credentials type, email verification status), user details (id, email, name) and a custom
 * settings object. Gson first fills custom settings from a top-level customSettings key.
 * UserResponseDeserializer then overwrites it with userDetails.customSettings when that value is
 * present and not null. toString prints the account status and user details but not the custom
 * settings.
 */
package com.cyvotia.user.communication.responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserResponse {

    @SerializedName("accountStatus")
    private AccountStatus accountStatus;
    @SerializedName("userDetails")
    private UserDetails userDetails;
    /**
     * Holds the top-level value read by Gson or the nested value set later through
     * setCustomSettings.
     */
    @SerializedName("customSettings")
    private JsonObject mCustomSettings;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public JsonObject getCustomSettings() {
        return mCustomSettings;
    }

    @Override
    public String toString() {
        return "UserResponse{" +
                "accountStatus = '" + accountStatus + '\'' +
                ",userDetails = '" + userDetails + '\'' +
                '}';
    }

    /**
     * Called by UserResponseDeserializer after the first mapping pass.
     */
    public void setCustomSettings(JsonObject customSettings) {
        mCustomSettings = customSettings;
    }

    public static class AccountStatus {

        @SerializedName("termsOfUseApproved")
        private boolean termsOfUseApproved;

        @SerializedName("consents")
        private ArrayList<ConsentAcceptanceBean> consents;

        @SerializedName("credentialsType")
        private String credentialsType;
        @SerializedName("emailVerificationStatus")
        private String emailVerificationStatus;

        public boolean isTermsOfUseApproved() {
            return termsOfUseApproved;
        }

        public ArrayList<ConsentAcceptanceBean> getConsents() {
            return consents;
        }

        public String getCredentialsType() {
            return credentialsType;
        }

        public String getEmailVerificationStatus() {
            return emailVerificationStatus;
        }

        @Override
        public String toString() {
            // Leaves out emailVerificationStatus.
            return "AccountStatus{" +
                    "termsOfUseApproved=" + termsOfUseApproved +
                    ", consents=" + consents +
                    ", credentialsType='" + credentialsType + '\'' +
                    '}';
        }

        public class ConsentAcceptanceBean {
            @SerializedName("value")
            private String value;
            @SerializedName("key")
            private String key;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                return "ConsentAcceptanceBean{" +
                        "key='" + key + '\'' +
                        ", value=" + value +
                        '}';
            }
        }
    }

    /**
     * UserDetails has no custom settings field; callers get the nested customSettings only through
     * the top-level getter, once the deserializer has copied it there.
     */
    public class UserDetails {
        @SerializedName("id")
        private String id;
        @SerializedName("email")
        private String email;
        @SerializedName("info")
        private Info info;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public Info getInfo() {
            return info;
        }

        @Override
        public String toString() {
            return "UserDetails{" +
                    "id = '" + id + '\'' +
                    ",email = '" + email + '\'' +
                    ",info = '" + info + '\'' +
                    '}';
        }
    }

    public class Info {
        @SerializedName("firstName")
        private String firstName;
        @SerializedName("lastName")
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "firstName = '" + firstName + '\'' +
                    ",lastName = '" + lastName + '\'' +
                    '}';
        }
    }
}
