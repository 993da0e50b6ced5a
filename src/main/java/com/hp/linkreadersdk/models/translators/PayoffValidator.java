/*
 * Checks that a payoff carries the fields its type needs, and builds LppPayoffError objects that
 * describe what is missing. validatePayoff reads the payoff's declared type and casts to the
 * matching subclass, so the object's class must agree with that type or the cast throws
 * ClassCastException. Java picks a generatePayoffError overload by the argument's static type at
 * compile time, not by its runtime class. Only the URL, SQR and generic overloads set a message.
 */
package com.hp.linkreadersdk.models.translators;

import com.hp.linkreadersdk.models.payoffs.LppCustomPayoff;
import com.hp.linkreadersdk.models.payoffs.LppHtmlPayoff;
import com.hp.linkreadersdk.models.payoffs.LppPayoff;
import com.hp.linkreadersdk.models.payoffs.LppPayoffError;
import com.hp.linkreadersdk.models.payoffs.LppRichPayoff;
import com.hp.linkreadersdk.models.payoffs.LppSQRPayoff;
import com.hp.linkreadersdk.models.payoffs.LppURLPayoff;

/**
 * PayoffValidator
 *         Ensures all required payload object data is in place.
 */
public class PayoffValidator {

    /**
     * Validate Payload Data.
     */
    public static boolean validatePayoff(LppPayoff lppPayoff) {
        // Starts true and is cleared by whichever type branch finds a required field null; the
        // single result is returned at the end.
        boolean isValidObject = true;

        //if LppPayoff Type is Null, then it is impossible to
        //process payload data.
        if (lppPayoff.getLppPayoffType() == null) {
            return false;
        }

        // Each case only checks for null, so empty strings pass. Example: a URL payoff with a name
        // but a null url returns false.
        switch (lppPayoff.getLppPayoffType()) {
            case HTML:
                LppHtmlPayoff lppHtmlPayoff = (LppHtmlPayoff) lppPayoff;
                if (lppHtmlPayoff.getBase64EncodedHtml() == null) {
                    isValidObject = false;
                }
                break;
            case CUSTOM_DATA:
                LppCustomPayoff lppCustomPayoff = (LppCustomPayoff) lppPayoff;
                // CUSTOM_DATA needs both the private and the public data; RICH, below, needs only
                // the private data.
                if (lppCustomPayoff.getPrivateDataData() == null
                        || lppCustomPayoff.getPublicData() == null) {
                    isValidObject = false;
                }
                break;
            case SQR:
                LppSQRPayoff lppSQRPayoff = (LppSQRPayoff) lppPayoff;
                if (lppSQRPayoff.getPublicKey() == null
                        || lppSQRPayoff.getRecipe() == null
                        || lppSQRPayoff.getSqrResolverUrl() == null) {
                    isValidObject = false;
                }
                break;
            case URL:
                LppURLPayoff lppURLPayoff = (LppURLPayoff) lppPayoff;
                if (lppURLPayoff.getName() == null
                        || lppURLPayoff.getUrl() == null) {
                    isValidObject = false;
                }
                break;
            case RICH:
                LppRichPayoff lppRichPayoff = (LppRichPayoff) lppPayoff;
                if (lppRichPayoff.getPrivateDataData() == null) {
                    isValidObject = false;
                }
                break;
            // Any other payoff type value is treated as invalid.
            default:
                isValidObject = false;
                break;
        }

        return isValidObject;
    }

    /**
     * Create a Payoff Error
     */
    public static LppPayoff generatePayoffError(LppURLPayoff lppURLPayoff) {
        LppPayoffError lppPayoffError = new LppPayoffError();
        StringBuilder stringBuilder = new StringBuilder();
        // The payoff type must be non-null, because getType() is called on it before any field is
        // checked. A null name with a url set gives "Original LppPayoff Type: <type> Missing Field
        // \"name\"".
        stringBuilder.append("Original LppPayoff Type: ").append(lppURLPayoff.getLppPayoffType().getType()).append(" ");

        if (lppURLPayoff.getName() == null && lppURLPayoff.getUrl() == null) {
            stringBuilder.append("Missing fields \"name\" and \"url\"");
        } else if (lppURLPayoff.getName() == null) {
            stringBuilder.append("Missing Field \"name\"");
        } else if (lppURLPayoff.getUrl() == null) {
            stringBuilder.append("Missing Field \"url\"");
        } else {
            // Reached when both fields are present, which is a payoff that passes the URL rule in
            // validatePayoff.
            stringBuilder.append("Unknown reason for payoff error");
        }
        lppPayoffError.setErrorMessage(stringBuilder.toString());
        return lppPayoffError;
    }

    /**
     * Create a Payoff Error
     */
    public static LppPayoff generatePayoffError(LppRichPayoff rich) {
        // Returns an error with no message set; the rich payoff argument is not read.
        return new LppPayoffError();
    }

    /**
     * Generate Payoff Error
     */
    public static LppPayoff generatePayoffError(LppHtmlPayoff html) {
        // As with the rich overload, no message is set and the argument is ignored.
        return new LppPayoffError();
    }

    /**
     * Generate Payoff Error
     */
    public static LppPayoff generatePayoffError(LppCustomPayoff customPayoff) {
        // Same as the HTML overload: a bare error with no message.
        return new LppPayoffError();
    }

    /**
     * Generate Payoff Error
     */
    public static LppPayoff generatePayoffError(LppSQRPayoff sqrPayoff) {
        LppPayoffError lppPayoffError = new LppPayoffError();
        StringBuilder stringBuilder = new StringBuilder();

        // As in the URL overload, getType() is called on the payoff type, so that type must be
        // non-null.
        stringBuilder.append("Original LppPayoff Type: ").append(sqrPayoff.getLppPayoffType().getType()).append(" ");

        // The combined message appears only when all three fields are null. Otherwise the first
        // null field, checked in the order publicKey, recipe, sqrResolverUrl, is the one named.
        // Example: publicKey set, recipe and sqrResolverUrl null gives only "Missing Field
        // \"recipe\"".
        if (sqrPayoff.getPublicKey() == null
                && sqrPayoff.getRecipe() == null
                && sqrPayoff.getSqrResolverUrl() == null) {
            stringBuilder.append("Missing fields \"publicKey\", \"recipe\" and \"sqrResolverUrl\"");
        } else if (sqrPayoff.getPublicKey() == null) {
            stringBuilder.append("Missing Field \"publicKey\"");
        } else if (sqrPayoff.getRecipe() == null) {
            stringBuilder.append("Missing Field \"recipe\"");
        } else if (sqrPayoff.getSqrResolverUrl() == null) {
            stringBuilder.append("Missing Field \"sqrResolverUrl\"");
        } else {
            stringBuilder.append("Unknown reason for payoff error");
        }
        lppPayoffError.setErrorMessage(stringBuilder.toString());
        return lppPayoffError;
    }

    /**
     * Generate Payoff Error in the event,
     * that it is unknown what type of
     * payoff error needs to be generated.
     */
    public static LppPayoff generatePayoffError(LppPayoff lppPayoff) {
        LppPayoffError lppPayoffError = new LppPayoffError();

        // The message depends only on whether the type is null; no fields are inspected.
        if (lppPayoff.getLppPayoffType() == null) {
            lppPayoffError.setErrorMessage("No valid lppPayoff type delivered");
        } else {
            lppPayoffError.setErrorMessage("Unknown error");
        }
        return lppPayoffError;
    }


}
