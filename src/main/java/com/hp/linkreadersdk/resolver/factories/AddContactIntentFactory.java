/*
 * Turns vCard text into an ACTION_INSERT intent for a new contact. fromUri parses and validates
 * the first card, then populateIntentWithContactData copies the name, first title, first address,
 * organization and first note into Insert extras. Phones and emails become ContentValues rows
 * gathered into the DATA extra. The type helpers translate vCard type parameters into
 * ContactsContract constants and return absent when no mapping applies, in which case no type is
 * stored.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.google.common.base.Optional;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Factory for contact (vCard) adding intents.
 */
public class AddContactIntentFactory {

	/**
	 * Called with no arguments by the Dagger binding.
	 */
	@Inject
	public AddContactIntentFactory() {
	}

	/**
	 * Creates Intent from vCard.
	 *
	 * @param vCardData vCard String (prefix "begin:vcard"/"BEGIN:VCARD"/etc.).
	 * @return Intent to added contact to device Contacts.
	 */
	public Intent fromUri(final String vCardData) {
		// Parsing comes first, so invalid input throws IllegalArgumentException before any intent
		// is built.
		final VCard vCard = parseVCardData(vCardData);
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		populateIntentWithContactData(vCard, intent);
		return intent;
	}

	public VCard parseVCardData(final String vCardData) {
		// Only the first card in the text is used; a card with neither a formatted name nor a
		// structured name is rejected, which lets the caller read the structured name without a
		// null check.
		VCard firstVCard = Ezvcard.parse(vCardData).first();
		if (firstVCard == null || (firstVCard.getFormattedName() == null && firstVCard.getStructuredName() == null)) {
			throw new IllegalArgumentException("Invalid vCard to be used as a contact: " + vCardData);
		}
		return firstVCard;
	}

	private void populateIntentWithContactData(final VCard vCard, final Intent intent) {
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();
        String name;
		// The formatted name wins; otherwise given and family names are joined with a space and
		// missing parts become empty, so a card with only the given name Ana yields "Ana ".
		if (vCard.getFormattedName() != null) {
			name = vCard.getFormattedName().getValue();
		} else {
			name = getNotNullString(vCard.getStructuredName().getGiven()) + " " + getNotNullString(vCard.getStructuredName().getFamily());
		}
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		populateTitle(intent, vCard);
		populateAddress(intent, vCard);
		populateOrganization(intent, vCard);
		data.addAll(getPhoneContent(vCard));
		data.addAll(getEmailContent(vCard));
		// Only the first of several notes goes into NOTES.
		if (vCard.getNotes().size() > 0) {
			intent.putExtra(ContactsContract.Intents.Insert.NOTES, vCard.getNotes().get(0).getValue());
		}
		// DATA is always set, with an empty list when the card has no phones or emails.
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
	}

	private void populateOrganization(final Intent intent, final VCard vCard) {
		if (vCard.getOrganization() != null) {
			// Only the first organization value is used as the company.
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, vCard.getOrganization().getValues().get(0));
		}
	}

	private void populateTitle(final Intent intent, final VCard vCard) {
		if (!vCard.getTitles().isEmpty()) {
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,	vCard.getTitles().get(0).getValue());
		}
	}

	private void populateAddress(final Intent intent, final VCard vCard) {
		Iterator<Address> iterator = vCard.getAddresses().iterator();
		// Only the first address is used, and the parts present are appended with ", " separators:
		// street Main St and locality Lisbon give "Main St, Lisbon", while a missing street leaves
		// a leading separator, as in ", Lisbon".
		String postal = "";
		Address address = null;
		if (iterator.hasNext()) {
			address = iterator.next();
			if (address.getStreetAddress() != null) {
				postal += address.getStreetAddress();
			}
			if (address.getLocality() != null) {
				postal += ", " + address.getLocality();
			}
			if (address.getRegion() != null) {
				postal += ", " + address.getRegion();
			}
			if (address.getCountry() != null) {
				postal += ", " + address.getCountry();
			}
		}
		// POSTAL is always set, as an empty string when the card has no address; POSTAL_TYPE is
		// set only when a WORK or HOME type is present.
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal);
		if (address != null) {
			Optional<Integer> addressType = getAddressType(address);
			if (addressType.isPresent()) {
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, addressType.get());
			}
		}
	}

	private Optional<Integer> getAddressType(final Address address) {
		// Scans every type and returns the first WORK or HOME found, so a HOME listed after some
		// other type still maps to TYPE_HOME.
		for (AddressType type : address.getTypes()) {
			if (AddressType.WORK.equals(type)) {
				return optional(StructuredPostal.TYPE_WORK);
			} else if (AddressType.HOME.equals(type)) {
				return optional(StructuredPostal.TYPE_HOME);
			}
		}
		return Optional.absent();
	}

	private List<ContentValues> getPhoneContent(final VCard vCard) {
		List<ContentValues> result = new ArrayList<>();
		for (Telephone telephone : vCard.getTelephoneNumbers()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			// A telephone property holds either free text or a tel: URI, so the number is taken
			// from the URI when no text value is present.
			if(telephone.getText() == null) {
				contentValues.put(Phone.NUMBER, telephone.getUri().getNumber());
			} else {
				contentValues.put(Phone.NUMBER, telephone.getText());
			}
			Optional<Integer> phoneType = getPhoneType(telephone);
			if (phoneType.isPresent()) {
				contentValues.put(Phone.TYPE, phoneType.get());
			}
			result.add(contentValues);
		}
		return result;
	}

	private List<ContentValues> getEmailContent(final VCard vCard) {
		List<ContentValues> result = new ArrayList<>();
		for (ezvcard.property.Email email : vCard.getEmails()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			// Each email becomes its own row, and TYPE is added only for WORK or HOME.
			contentValues.put(Email.DATA, email.getValue());
			Optional<Integer> emailType = getEmailType(email);
			if (emailType.isPresent()) {
				contentValues.put(Email.TYPE, emailType.get());
			}
			result.add(contentValues);
		}
		return result;
	}

	private Optional<Integer> getEmailType(final ezvcard.property.Email email) {
		for (EmailType type : email.getTypes()) {
			if (EmailType.WORK.equals(type)) {
				return optional(Email.TYPE_WORK);
			} else if (EmailType.HOME.equals(type)) {
				return optional(Email.TYPE_HOME);
			}
		}
		return Optional.absent();
	}

	private Optional<Integer> getPhoneType(final Telephone telephone) {
		Iterator<TelephoneType> iterator = telephone.getTypes().iterator();
		// Unlike the address and email helpers, only the first listed type is examined, so types
		// [VOICE, WORK] give absent. FAX maps to the work fax type.
		if (iterator.hasNext()) {
            TelephoneType telephoneType = iterator.next();
			if (TelephoneType.WORK.equals(telephoneType)) {
				return optional(Phone.TYPE_WORK);
			} else if (TelephoneType.HOME.equals(telephoneType)) {
				return optional(Phone.TYPE_HOME);
			} else if (TelephoneType.CELL.equals(telephoneType)) {
				return optional(Phone.TYPE_MOBILE);
			} else if (TelephoneType.FAX.equals(telephoneType)) {
				return optional(Phone.TYPE_FAX_WORK);
			} else if (TelephoneType.CAR.equals(telephoneType)) {
				return optional(Phone.TYPE_CAR);
			}
		}
		return Optional.absent();
	}

	/**
	 * Boxes a ContactsContract constant into a present Optional.
	 */
	private Optional<Integer> optional(final int value) {
		return Optional.of(Integer.valueOf(value));
	}

	/**
	 * Turns a missing name part into an empty string for concatenation.
	 */
	private String getNotNullString(final String nullableString) {
		return nullableString == null ? "" : nullableString;
	}
}
