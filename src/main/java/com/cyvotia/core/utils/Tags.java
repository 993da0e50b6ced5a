package com.cyvotia.core.utils;

/**
 * Used to store log tags values.
 */
public class Tags {

    /**
     * Shared prefix so all in-app message log tags start with "Iam-".
     */
    private static final String PREFIX_IAM = "Iam";

    //tags for inbox messages
    public static final String IAM_INBOX = PREFIX_IAM + "-Inbox";

    public static final String IAM_FETCHER = PREFIX_IAM + "-Fetcher";

    public static final String IAM_MAPPER = PREFIX_IAM + "-Mapper";

    public static final String IAM_CONFIGURATION_MANAGER = PREFIX_IAM + "-Configuration";
}
