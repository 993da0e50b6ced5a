package com.hp.linkreadersdk.payoff;

import java.util.List;

/**
 * Interface for a Contact.
 */
public interface Contact extends Payoff {

    /**
     * Gets the name of the contact.
     * @return Name of the Contact
     */
    String getName();

    /**
     * Gets the job title of the contact.
     * @return The job title of the contact.
     */
    String getJobTitle();

    /**
     * Gets the company name of the contact.
     * @return The company name the contact.
     */
    String getCompanyName();

    /**
     * Gets a Note attached to the contact.
     * @return Note
     */
    String getNote();

    /**
     * Gets the Addresses of the contact.
     * @return Addresses of the contact.
     */
    List<Address> getAddresses();

    /**
     * Gets the Emails of the contact
     * @return List of emails for the contact
     */
    List<EmailAddress> getEmailAddresses();

    /**
     * Gets the phone values for this Contact.
     *
     * @return list of Phone
     */
    List<PhoneCall> getTelephones();
}
