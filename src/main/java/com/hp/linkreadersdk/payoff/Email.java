package com.hp.linkreadersdk.payoff;

/**
 * Interface for Emails.
 */
public interface Email extends Payoff {

    /**
     * Gets the email addresses.
     * @return The email addresses.
     */
    String getEmailAddress();

    /**
     * Gets the subject for the email.
     * @return The subject for the email.
     */
    String getSubject();

    /**
     * Gets the body of the email.
     * @return The body of the email.
     */
    String getBody();
}
