/*
 * Parses vCard text with ez-vcard and maps the first card onto a ContactPayoff. parse first checks
 * for a "BEGIN:VCARD" marker, then reads the card and requires a name. toPayoff then flattens the
 * card's addresses, e-mails and phones into the SDK's own types. Every input failure becomes a
 * PayoffParseException; once parseVCard succeeds, missing optional fields never make toPayoff
 * throw.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Address;
import com.hp.linkreadersdk.payoff.EmailAddress;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PhoneCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.Telephone;

/**
 * Reads a vCard ("BEGIN:VCARD ...") into a {@link ContactPayoff}.
 */
public class ContactPayoffParser {

    public Payoff parse(Object data, TriggerType source) throws PayoffParseException {
        // Any object is accepted and read through toString, so a StringBuilder holding vCard text
        // works; null fails in parseVCard.
        return toPayoff(parseVCard(data == null ? null : data.toString()), source);
    }

    /** The first vCard of the text; it must have a name. */
    public VCard parseVCard(String vCardData) throws PayoffParseException {
        // The marker check ignores case, so "begin:vcard" passes too. The fixed locale keeps
        // upper-casing from depending on the device language.
        if (vCardData == null || !vCardData.toUpperCase(Locale.ENGLISH).contains("BEGIN:VCARD")) {
            throw new PayoffParseException("not a vCard");
        }
        VCard vCard;
        try {
            vCard = Ezvcard.parse(vCardData).first();
        } catch (RuntimeException e) {
            throw new PayoffParseException("vCard not readable", e);
        }
        // A card with neither a formatted nor a structured name is rejected, so toPayoff can rely
        // on one of the two being present.
        if (vCard == null || (vCard.getFormattedName() == null && vCard.getStructuredName() == null)) {
            throw new PayoffParseException("vCard without a name");
        }
        return vCard;
    }

    private ContactPayoff toPayoff(VCard vCard, TriggerType source) {
        String name;
        // The formatted name wins. Otherwise the given and family names are joined, and a missing
        // part becomes empty: given "Ann" with no family name gives "Ann " with a trailing space.
        if (vCard.getFormattedName() != null) {
            name = vCard.getFormattedName().getValue();
        } else {
            name = notNull(vCard.getStructuredName().getGiven()) + " " + notNull(vCard.getStructuredName().getFamily());
        }
        String title = vCard.getTitles().isEmpty() ? null : vCard.getTitles().get(0).getValue();
        String company = vCard.getOrganization() != null && !vCard.getOrganization().getValues().isEmpty()
                ? vCard.getOrganization().getValues().get(0) : null;
        String note = vCard.getNotes().isEmpty() ? null : vCard.getNotes().get(0).getValue();

        List<Address> addresses = new ArrayList<>();
        for (ezvcard.property.Address a : vCard.getAddresses()) {
            StringBuilder sb = new StringBuilder();
            // Non-empty parts are joined with ", " in the order street, locality, region, postal
            // code, country, and missing parts are skipped. Street "1 Main St", no locality and
            // country "US" give "1 Main St, US".
            for (String part : new String[]{a.getStreetAddress(), a.getLocality(), a.getRegion(), a.getPostalCode(), a.getCountry()}) {
                if (part != null && !part.isEmpty()) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(part);
                }
            }
            List<String> types = new ArrayList<>();
            for (AddressType t : a.getTypes()) {
                types.add(t.getValue().toLowerCase(Locale.ENGLISH));
            }
            // Type names are lowercased, so "HOME" becomes "home". An address counts as primary
            // only when its PREF value is exactly 1.
            addresses.add(new VCardAddress(sb.toString(), types, a.getPref() != null && a.getPref() == 1));
        }

        List<EmailAddress> emails = new ArrayList<>();
        for (Email e : vCard.getEmails()) {
            String type = null;
            // When a mail has both WORK and HOME types, the one listed last sets the type. With
            // neither, the type stays null.
            for (EmailType t : e.getTypes()) {
                if (EmailType.WORK.equals(t)) type = EmailAddress.TYPE_WORK;
                else if (EmailType.HOME.equals(t)) type = EmailAddress.TYPE_HOME;
            }
            emails.add(new VCardEmail(e.getValue(), type, e.getPref() != null && e.getPref() == 1));
        }

        List<PhoneCall> phones = new ArrayList<>();
        for (Telephone t : vCard.getTelephoneNumbers()) {
            // The text value is preferred, then the number from a tel: URI. With neither, the
            // number is null.
            String number = t.getText() != null ? t.getText() : (t.getUri() != null ? t.getUri().getNumber() : null);
            List<String> types = new ArrayList<>();
            for (TelephoneType tt : t.getTypes()) {
                types.add(tt.getValue().toLowerCase(Locale.ENGLISH));
            }
            // Each phone becomes a PhoneCallPayoff that carries the contact's trigger source.
            phones.add(new PhoneCallPayoff(number, types, source));
        }
        return new ContactPayoff(name, title, company, note, addresses, emails, phones, source);
    }

    /**
     * Turns a missing name part into "" so that the name join never contains the word "null".
     */
    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Holds one flattened address: the joined text, its lowercase type names, and whether its PREF
     * value was 1.
     */
    private static class VCardAddress implements Address {
        private final String address;
        private final List<String> types;
        private final boolean primary;

        VCardAddress(String address, List<String> types, boolean primary) {
            this.address = address;
            this.types = types;
            this.primary = primary;
        }

        @Override public String getAddress() { return address; }
        @Override public List<String> getTypes() { return types; }
        @Override public boolean isPrimary() { return primary; }
    }

    /**
     * Holds one e-mail: the address as it appears in the card, a type of EmailAddress.TYPE_WORK,
     * EmailAddress.TYPE_HOME or null, and whether its PREF value was 1.
     */
    private static class VCardEmail implements EmailAddress {
        private final String address;
        private final String type;
        private final boolean primary;

        VCardEmail(String address, String type, boolean primary) {
            this.address = address;
            this.type = type;
            this.primary = primary;
        }

        @Override public String getAddress() { return address; }
        @Override public String getType() { return type; }
        @Override public boolean isPrimary() { return primary; }
    }
}
