/*
 * Builds Android ACTION_SEND email intents of type message/rfc822 from three sources: scanned QR
 * code text, payoff action data and a fixed diagnostics file. The QR code and action paths both
 * fill a private Email holder and then pass it to createIntent. Only the QR code path parses and
 * validates. EmailQRCodeParser uses regexes to pull fields from either a "to:…;sub:…;body:…;"
 * message format or a mailto address. A recipient that fails Patterns.EMAIL_ADDRESS raises
 * IllegalArgumentException("Invalid email."). Only the diagnostics intent needs the injected
 * Context.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.utils.PatternExtractor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Send email intent factory
 */
@Singleton
public class EmailIntentFactory {
    public static final String EMAIL_TYPE = "message/rfc822";
    public static final String LINK_READER_DIAGNOSTICS_FILE_PATH = "file:///sdcard/linkreader/link_reader_diagnostics.txt";
    public static final String INVALID_EMAIL = "Invalid email.";

    /**
     * Set by the inject adapter after construction. getDiagnosticsEmailIntent reads it, so that
     * method needs an injected instance.
     */
    @Inject
    Context context;

    public EmailIntentFactory() {
    }

    /**
     * Throws IllegalArgumentException when the recipient is missing or invalid. A missing subject
     * or body becomes an empty string.
     */
    public Intent getEmailMessageIntentFromQrCode(String uri) {
        Email email = getEmailFromUri(uri);
        return createIntent(email);
    }

    private Intent createIntent(Email email) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(EMAIL_TYPE);

        sendIntent.putExtra(Intent.EXTRA_EMAIL, email.getRecipient().split(",\\s*"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, email.getBody());
        return sendIntent;
    }

    /**
     * The recipient is parsed first, so an invalid address throws before the subject or body is
     * read.
     */
    private Email getEmailFromUri(String uri) {
        Email email = new Email();
        email.setRecipientFromUri(uri);
        email.setSubjectFromUri(uri);
        email.setBodyFromUri(uri);
        return email;
    }

    /**
     * Attaches the diagnostics file as EXTRA_STREAM and sets no recipient. Only the subject comes
     * from resources.
     */
    public Intent getDiagnosticsEmailIntent() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(EMAIL_TYPE);

        String subject = context.getString(R.string.diagnostics_email_subject);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(LINK_READER_DIAGNOSTICS_FILE_PATH));

        return sendIntent;

    }

    /**
     * Creates a send intent for an action data
     *
     * @param action action to be processed
     * @return intent to send an email
     */
    public Intent createSendIntentForActionData(PayoffAction.ActionData action) {
        return createIntent(getEmailFromActionData(action));
    }

    /**
     * Copies the to, subject and message fields as they are, with no format check, unlike the QR
     * code path.
     */
    private Email getEmailFromActionData(PayoffAction.ActionData action) {

        Email email = new Email();
        setRecipient(email, action);
        setSubject(email, action);
        setBody(email, action);

        return email;
    }

    private void setBody(Email email, PayoffAction.ActionData action) {
        email.setBody(action.getMessage());
    }

    private void setSubject(Email email, PayoffAction.ActionData action) {
        email.setSubject(action.getSubject());
    }

    private void setRecipient(Email email, PayoffAction.ActionData action) {
        email.setRecipient(action.getTo());
    }


    public static void validateToField(String recipient) throws IllegalArgumentException {
        String[] addresses = recipient.split(",");

        for (String address : addresses) {
            address = address.trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                throw new IllegalArgumentException(INVALID_EMAIL);
            }
        }
    }

    /**
     * Static helpers that run regexes over raw QR code text through one shared PatternExtractor
     * and return the extracted field values.
     */
    private static class EmailQRCodeParser {

        enum QrCodePattern {
            RECIPIENT(".*to:([^\\\\;]*);.*"),
            SUBJECT(".*sub:([^\\\\;]*);.*"),
            BODY(".*body:([^\\\\;]*);.*");

            public final String value;

            QrCodePattern(String value) {
                this.value = value;
            }
        }

        enum MailToPattern {
            /**
             * Case-insensitive, so "MAILTO:" is accepted; the capture stops at a semicolon or at the
             * '?' of query parameters, else runs to the end of the string.
             */
            ADDRESS("(?i).*mailto:([^\\\\;?]*).*");

            public final String value;

            MailToPattern(String value) {
                this.value = value;
            }
        }

        private static PatternExtractor patternExtractor = new PatternExtractor();

        public static String extractRecipient(String qrCode) {

            if (QRCodeKnownTypes.EMAIL_MESSAGE.uriHasType(qrCode, null)) {
                Optional<String> result = patternExtractor.extractFirstMatchPattern(QrCodePattern.RECIPIENT.value, qrCode);
                if (result.isPresent()) {
                    String recipient = result.get();
                    EmailIntentFactory.validateToField(recipient);
                    return recipient;
                }
            } else if (QRCodeKnownTypes.EMAIL_ADDRESS.uriHasType(qrCode, null)) {
                Optional<String> result = patternExtractor.extractFirstMatchPattern(MailToPattern.ADDRESS.value, qrCode.trim());
                if (result.isPresent()) {
                    String recipient = result.get();
                    EmailIntentFactory.validateToField(recipient);
                    return recipient;
                }
            }

            throw new IllegalArgumentException(INVALID_EMAIL);
        }

        public static String extractSubject(String qrCode) {
            // The "sub:" pattern runs whatever the QR type, so a mailto query such as
            // "?subject=Hi" yields "" and not "Hi".
            Optional<String> result = patternExtractor.extractFirstMatchPattern(QrCodePattern.SUBJECT.value, qrCode);
            if(result.isPresent()){
                return result.get();
            }
            return "";
        }

        public static String extractBody(String qrCode) {
            Optional<String> textBody = patternExtractor.extractFirstMatchPattern(QrCodePattern.BODY.value, qrCode);
            if(textBody.isPresent()){
                return textBody.get();
            }
            return "";
        }
    }


    /**
     * Mutable holder whose fields stay null until set. Only the enclosing factory fills and reads
     * it.
     */
    private static class Email {
        private String recipient;
        private String subject;
        private String body;

        public String getRecipient() {
            return recipient;
        }

        public void setRecipient(String recipient) {
            this.recipient = recipient;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setRecipientFromUri(String uri) {
            // May throw IllegalArgumentException from the parser, leaving the recipient unset.
            setRecipient(EmailQRCodeParser.extractRecipient(uri));
        }

        public void setSubjectFromUri(String uri) {
            setSubject(EmailQRCodeParser.extractSubject(uri));
        }

        public void setBodyFromUri(String uri) {
            setBody(EmailQRCodeParser.extractBody(uri));
        }
    }

}
