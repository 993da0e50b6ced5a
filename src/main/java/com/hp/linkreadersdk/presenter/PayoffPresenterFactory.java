/*
 * Maps a scanned payoff to a presenter that turns it into an Android Intent and starts an activity
 * for it. findPresenterForPayoff picks a presenter from the payoff's PayoffType. WEB, LAYOUT,
 * CUSTOM_DATA and AR payoffs are parcelled into the SDK's own PayoffActivity. The other types get
 * platform intents: contact insert, calendar, SMS, MMS, dialer, map, email, or an HTML web view.
 * Most presenters reject null or wrongly typed input with UNEXPECTED, add FLAG_ACTIVITY_NEW_TASK,
 * and call canAndroidHandleIntent before starting, throwing a type-specific PresentationException
 * when nothing can handle the intent. The contact presenter relies on the static helpers below to
 * build the insert extras and the phone and email data rows.
 */
package com.hp.linkreadersdk.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.internal.payoffs.SmsPayoff;
import com.hp.linkreadersdk.internal.payoffs.CalendarEventPayoff;
import com.hp.linkreadersdk.internal.payoffs.ContactPayoff;
import com.hp.linkreadersdk.internal.payoffs.EmailPayoff;
import com.hp.linkreadersdk.internal.payoffs.HtmlPayoff;
import com.hp.linkreadersdk.internal.payoffs.MmsPayoff;
import com.hp.linkreadersdk.internal.payoffs.ParcelablePayoff;
import com.hp.linkreadersdk.internal.payoffs.PhoneCallPayoff;
import com.hp.linkreadersdk.activity.SecureLabelWebViewActivity;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Address;
import com.hp.linkreadersdk.payoff.EmailAddress;
import com.hp.linkreadersdk.payoff.Location;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PhoneCall;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.hp.linkreadersdk.utils.CalendarEventIntentFactory;

import ezvcard.parameter.EmailType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PayoffPresenterFactory {

    /**
     * Compares the payoff's type against each handled value in a fixed order and builds a new
     * presenter on every call. The presenters keep no state between calls. Any type not listed
     * here yields absent, so callers must check isPresent before presenting. A null payoff throws
     * NullPointerException at the first getPayoffType call.
     */
    public static Optional<PayoffPresenter> findPresenterForPayoff(Payoff payoff) {
        if (payoff.getPayoffType() == PayoffType.WEB) {
            return Optional.of(new DefaultPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.LAYOUT) {
            return Optional.of(new DefaultPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.CALENDAR_EVENT) {
            return Optional.of((PayoffPresenter) new CalendarEventPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.LOCATION) {
            return Optional.of((PayoffPresenter) new LocationPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.CONTACT) {
            return Optional.of((PayoffPresenter) new ContactPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.SMS) {
            return Optional.of((PayoffPresenter) new LRSMSPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.MMS) {
            return Optional.of((PayoffPresenter) new LRMMSPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.PHONECALL) {
            return Optional.of((PayoffPresenter) new PhoneNumberPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.EMAIL) {
            return Optional.of((PayoffPresenter) new EmailPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.HTML) {
            return Optional.of((PayoffPresenter) new HtmlPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.CUSTOM_DATA) {
            return Optional.of(new DefaultPayoffPresenter());
        } else if (payoff.getPayoffType() == PayoffType.AR) {
            return Optional.of(new DefaultPayoffPresenter());
        }

        return Optional.absent();
    }

    /**
     * Returns true exactly when findPresenterForPayoff returns a presenter. The presenter built
     * for this check is thrown away.
     */
    public static boolean hasPresenter(Payoff payoff) {
        Optional<PayoffPresenter> presenterOptional = PayoffPresenterFactory.findPresenterForPayoff(payoff);
        return presenterOptional.isPresent();
    }

    /**
     * Passes the payoff to PayoffActivity inside the extras instead of building a platform intent.
     * There is no canAndroidHandleIntent check because the intent names an explicit component.
     */
    private static class DefaultPayoffPresenter implements PayoffPresenter {

        @Override
        public void presentPayoff(Payoff payoff, Context context)
                throws ErrorPresenter.PresentationException {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, PayoffActivity.class);
            // The capture managers present with the application's context, which starts screens in a task of their own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The cast needs a ParcelablePayoff. Any other payoff fails here with
            // ClassCastException, not a PresentationException. The key "parceablePayoff" must
            // match, spelling included, wherever this extra is read.
            bundle.putParcelable("parceablePayoff", (ParcelablePayoff) payoff);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Opens the system's new-contact screen prefilled from a ContactPayoff. It throws
     * CONTACT_INTENT_NOT_SUPPORTED when no activity accepts the insert action.
     */
    private static class ContactPayoffPresenter implements PayoffPresenter {

        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (context == null || payoff == null || !(payoff instanceof ContactPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            ContactPayoff contactPayoff = (ContactPayoff) payoff;
            if (contactPayoff == null) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Must run before the resolve check, because populateIntentWithContactData also sets
            // the MIME type, and activity matching depends on that type.
            populateIntentWithContactData(contactPayoff, intent);
            // Checking first means startActivity is not reached when no activity matches, which
            // would otherwise throw ActivityNotFoundException.
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.CONTACT_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class CalendarEventPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (context == null || payoff == null || !(payoff instanceof CalendarEventPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            // CalendarEventIntentFactory decides the action and extras. This presenter only adds
            // the task flag and checks that the intent resolves.
            Intent intent = new CalendarEventIntentFactory().createFromPayoff((CalendarEventPayoff) payoff);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.CALENDAR_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class LRMMSPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            // instanceof is false for null, so a null payoff also ends up as UNEXPECTED here.
            if (context == null || !(payoff instanceof MmsPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }
            MmsPayoff mmsPayoff = (MmsPayoff) payoff;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the messaging app's generic content type with the "address" and "sms_body"
            // extras, so the recipient and text arrive prefilled. The user still has to send the
            // message.
            intent.setType("vnd.android-dir/mms-sms");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("address", mmsPayoff.getPhoneNumber());
            intent.putExtra("sms_body",
                    mmsPayoff.getMessage());
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.MMS_INTENT_NOT_SUPPORTED);
            }
        }
    }

    private static class LRSMSPayoffPresenter implements PayoffPresenter {

        /**
         * Created once per presenter in the constructor and reused on every presentPayoff call.
         */
        SMSIntentFactory smsIntentFactory;

        private LRSMSPayoffPresenter() {
            smsIntentFactory = new SMSIntentFactory();
        }

        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (context == null || !(payoff instanceof SmsPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            SmsPayoff smsPayoff = (SmsPayoff) payoff;
            Intent intent = smsIntentFactory.createSMSSendIntent(smsPayoff);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Two conditions must hold before sending: an activity has to resolve the intent, and
            // the device has to report a phone radio. Either failure gives the same
            // SMS_INTENT_NOT_SUPPORTED status.
            if (canAndroidHandleIntent(context, intent)) {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // PHONE_TYPE_NONE means the device has no voice radio. An SMS app can still
                // resolve on such a device even though it cannot send.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.SMS_INTENT_NOT_SUPPORTED);
                } else {
                    context.startActivity(intent);
                }
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.SMS_INTENT_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Never presents anything: it always throws. The status is UNSUPPORTED_QRCODE when the payoff
     * came from a QR code and UNSUPPORTED_TYPE for every other source.
     */
    private static class UnknownPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (payoff.getSource() == TriggerType.QRCODE) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_QRCODE);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
            }
        }
    }

    private static class PhoneNumberPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (payoff == null || context == null || !(payoff instanceof PhoneCallPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            PhoneCallPayoff phoneCallPayoff = (PhoneCallPayoff) payoff;

            // ACTION_DIAL opens the dialer with the number filled in without placing the call, so
            // no call permission is needed. A failed resolve is reported as UNAVAILABLE_PHONE.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is appended unencoded. For example, 5551234 becomes "tel:5551234".
            intent.setData(Uri.parse("tel:" + phoneCallPayoff.getPhoneNumber()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNAVAILABLE_PHONE);
            }
        }
    }

    private static class LocationPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException {
            if (payoff == null || context == null || !(payoff instanceof Location)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            Location location = (Location) payoff;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds a geo URI from the coordinates. For example, latitude 37.42 and longitude
            // -122.08 give "geo:37.42,-122.08". When no map app resolves it, the status is
            // UNSUPPORTED_TYPE.
            intent.setData(Uri.parse("geo:" + location.getLatitude() + "," + location.getLongitude()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
            }
        }
    }

    public static class EmailPayoffPresenter implements PayoffPresenter {

        /**
         * Public and static so that other code can build the same send intent. The caller supplies
         * the MIME type and adds any flags.
         */
        public static Intent createEmailIntent(String to,
                                               String subject,
                                               String text,
                                               String type) {

            /* Build the intent */
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_EMAIL, to.split(","));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            return intent;
        }

        @Override
        public void presentPayoff(Payoff payoff, Context context)
                throws ErrorPresenter.PresentationException {

            if (payoff == null || context == null || !(payoff instanceof EmailPayoff)) {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.UNEXPECTED);
            }

            EmailPayoff emailPayoff = (EmailPayoff) payoff;

            // The "message/rfc822" type restricts the activities that match ACTION_SEND to ones
            // that accept email messages.
            Intent intent = createEmailIntent(emailPayoff.getEmailAddress(),
                    emailPayoff.getSubject(), emailPayoff.getBody(), "message/rfc822");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canAndroidHandleIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                throw new ErrorPresenter.PresentationException(ErrorPresenter.PresentationStatus.EMAIL_INTENT_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Shared by every resolving presenter. Flags 0 applies no extra filtering, so the result is
     * true when at least one activity matches the intent's action, type and data.
     */
    public static boolean canAndroidHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> applications = packageManager.queryIntentActivities(intent, 0);
        int numberOfApps = applications.size();
        return numberOfApps > 0;
    }

    /**
     * Name, job title, the first postal address and company go in as single Insert extras. Phone
     * rows, then email rows, go into one Insert.DATA list. That list form allows several numbers
     * and addresses, each with its own type, which the single extras cannot carry.
     */
    private static void populateIntentWithContactData(ContactPayoff contactPayoff, Intent intent) {

        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        // Filled completely before it is attached to the intent below.
        ArrayList<ContentValues> contactData = new ArrayList<>();

        intent.putExtra(ContactsContract.Intents.Insert.NAME, contactPayoff.getName());

        populateJobTitle(intent, contactPayoff);
        populateAddress(intent, contactPayoff);
        populateOrganization(intent, contactPayoff);

        contactData.addAll(getPhoneContent(contactPayoff));
        contactData.addAll(getEmailContent(contactPayoff));

        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);


    }

    private static void populateOrganization(Intent intent, ContactPayoff contactPayoff) {
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactPayoff.getCompanyName());
    }

    /**
     * Builds one row per address. The type column is added only for recognised types, so an
     * unknown type leaves the contacts app's default in place. An empty address list gives an
     * empty list.
     */
    private static List<ContentValues> getEmailContent(ContactPayoff contactPayoff) {
        List<ContentValues> emailContent = new ArrayList<>();

        List<EmailAddress> emailAddresses = contactPayoff.getEmailAddresses();
        for (EmailAddress address : emailAddresses) {
            ContentValues emailRow = new ContentValues();
            emailRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailRow.put(ContactsContract.CommonDataKinds.Email.DATA, address.getAddress());
            Optional<Integer> typeValueOptional = getEmailType(address);
            if (typeValueOptional.isPresent()) {
                Integer typeValue = typeValueOptional.get();
                emailRow.put(ContactsContract.CommonDataKinds.Email.TYPE, typeValue);
            }
            emailContent.add(emailRow);
        }

        return emailContent;
    }

    /**
     * Compares against the vCard library's WORK and HOME values case-sensitively, unlike the phone
     * and address helpers, which ignore case. Any other value, including null, yields absent.
     */
    private static Optional<Integer> getEmailType(EmailAddress emailAddress) {
        String addressType = emailAddress.getType();
        if (EmailType.WORK.getValue().equals(addressType)) {
            return optional(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        } else if (EmailType.HOME.getValue().equals(addressType)) {
            return optional(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        }

        return Optional.absent();
    }

    /**
     * Builds one phone row per number in the payoff's order, using the same type handling as the
     * email rows.
     */
    private static List<ContentValues> getPhoneContent(ContactPayoff contactPayoff) {
        List<ContentValues> phoneContent = new ArrayList<>();
        for (PhoneCall phone : contactPayoff.getTelephones()) {
            ContentValues phoneRow = new ContentValues();
            phoneRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getPhoneNumber());
            Optional<Integer> typeValueOptional = getPhoneType(phone);
            if (typeValueOptional.isPresent()) {
                Integer typeValue = typeValueOptional.get();
                phoneRow.put(ContactsContract.CommonDataKinds.Phone.TYPE, typeValue);
            }

            phoneContent.add(phoneRow);
        }
        return phoneContent;
    }

    private static void populateJobTitle(Intent intent, ContactPayoff contactPayoff) {
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contactPayoff.getJobTitle());
    }

    /**
     * Only the first address is used, because Insert.POSTAL holds a single value. An empty list
     * leaves both postal extras unset.
     */
    private static void populateAddress(Intent intent, ContactPayoff contactPayoff) {
        List<Address> addresses = contactPayoff.getAddresses();
        if (addresses.size() > 0) {
            Address address = addresses.get(0);
            intent.putExtra((ContactsContract.Intents.Insert.POSTAL), address.getAddress());
            if (address != null) {
                Optional<Integer> typeValueOptional = getAddressType(address);
                if (typeValueOptional.isPresent()) {
                    Integer typeValue = typeValueOptional.get();
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, typeValue);
                }
            }
        }
    }

    /**
     * Returns true at the first case-insensitive match. An empty list returns false.
     */
    private static boolean listHasStringCaseInsensitive(List<String> values, String target) {
        for (String value : values) {
            if (value.equalsIgnoreCase(target)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When both are listed, work wins over home, because it is checked first.
     */
    private static Optional<Integer> getAddressType(Address address) {
        List<String> addressTypes = address.getTypes();
        if (listHasStringCaseInsensitive(addressTypes, "work")) {
            return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        } else if (listHasStringCaseInsensitive(addressTypes, "home")) {
            return optional(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        }

        return Optional.absent();
    }

    /**
     * Walks the phone's types in order and returns the first one it recognises. For example,
     * ["voice","CELL","work"] skips "voice" and returns TYPE_MOBILE. "fax" always maps to
     * TYPE_FAX_WORK. An empty list, or one with no recognised type, yields absent.
     */
    private static Optional<Integer> getPhoneType(PhoneCall phone) {
        for (String phoneType : phone.getTypes()) {
            if ("work".equalsIgnoreCase(phoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            } else if ("home".equalsIgnoreCase(phoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            } else if ("cell".equalsIgnoreCase(phoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            } else if ("fax".equalsIgnoreCase(phoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            } else if ("pager".equalsIgnoreCase(phoneType)) {
                return optional(ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
            }
        }

        return Optional.absent();
    }

    /**
     * Boxes the int constant so the type helpers can return Optional<Integer>.
     */
    private static Optional<Integer> optional(int value) {
        return Optional.of(value);
    }



    /**
     * Decodes the payoff's base64 HTML and passes it, with the payoff's host as the base URL, to
     * SecureLabelWebViewActivity. There is no resolve check because the intent names an explicit
     * component.
     */
    private static class HtmlPayoffPresenter implements PayoffPresenter {
        @Override
        public void presentPayoff(Payoff payoff, Context context)
                throws ErrorPresenter.PresentationException {
            Intent intent = new Intent(context, SecureLabelWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HtmlPayoff htmlPayoff = (HtmlPayoff) payoff;
            // Base64.decode throws IllegalArgumentException when its input is not valid base64.
            byte[] htmlBytes =  Base64.decode(htmlPayoff.getBase64EncodedHtml(), Base64.DEFAULT);
            String resultHtml = null;
            try {
                // Every Java platform must support UTF-8. The catch is there only because this
                // String constructor declares the checked exception.
                resultHtml =  new String(htmlBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            // The keys "resultHTML" and "baseUrl" must match the ones the web view activity reads.
            bundle.putString("resultHTML",resultHtml);
            bundle.putString("baseUrl",htmlPayoff.getHost());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
