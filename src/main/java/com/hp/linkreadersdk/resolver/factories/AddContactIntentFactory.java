package com.hp.linkreadersdk.resolver.factories;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.google.common.base.Optional;

import ezvcard.a.b;
import ezvcard.a.i;
import ezvcard.a_2;
import ezvcard.b.a;
import ezvcard.b.ah;
import ezvcard.b.ay;
import ezvcard.b.bc;
import ezvcard.b.o;
import ezvcard.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Factory for contact (vCard) adding intents.
 */
public class AddContactIntentFactory {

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
		final b_2 vCard = parseVCardData(vCardData);
		final Intent intent = new Intent(Intent.ACTION_INSERT);
		populateIntentWithContactData(vCard, intent);
		return intent;
	}

	public b_2 parseVCardData(final String vCardData) {
		// Only the first vCard in the data is used; it must carry at least one of the two name
		// fields checked here, or an IllegalArgumentException is thrown.
		b_2 firstVCard = a_2.a(vCardData).a();
		if (firstVCard == null || (firstVCard.b() == null && firstVCard.c() == null)) {
			throw new IllegalArgumentException("Invalid vCard to be used as a contact: " + vCardData);
		}
		return firstVCard;
	}

	private void populateIntentWithContactData(final b_2 vCard, final Intent intent) {
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();
        String name;
		if (vCard.b() != null) {
			// The first field is preferred; otherwise the two parts of the second are joined with
			// a space, with null parts turned into "".
			name = vCard.b().b();
		} else {
			name = getNotNullString(vCard.c().a()) + " " + getNotNullString(vCard.c().b());
		}
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		populateTitle(intent, vCard);
		populateAddress(intent, vCard);
		populateOrganization(intent, vCard);
		data.addAll(getPhoneContent(vCard));
		data.addAll(getEmailContent(vCard));
		if (vCard.i().size() > 0) {
			// Only the first entry of this list is used as the note.
			intent.putExtra(ContactsContract.Intents.Insert.NOTES, ((ah) vCard.i().get(0)).b());
		}
		intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
	}

	private void populateOrganization(final Intent intent, final b_2 vCard) {
		if (vCard.h() != null) {
			// Only the first value is used as the company; an empty list here would throw.
			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, (String) vCard.h().a().get(0));
		}
	}

	private void populateTitle(final Intent intent, final b_2 vCard) {
		if (!vCard.d().isEmpty()) {
			intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,	((bc) vCard.d().get(0)).b());
		}
	}

	private void populateAddress(final Intent intent, final b_2 vCard) {
		Iterator<a> iterator = vCard.e().iterator();
		String postal = "";
		a address = null;
		// Only the first address is used; the postal extra is still put as "" when there is none.
		if (iterator.hasNext()) {
			address = iterator.next();
			if (address.a() != null) {
				postal += address.a();
			}
			if (address.b() != null) {
				// Parts are joined with ", ", so a null first part leaves a leading ", ".
				postal += ", " + address.b();
			}
			if (address.c() != null) {
				postal += ", " + address.c();
			}
			if (address.e() != null) {
				postal += ", " + address.e();
			}
		}
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal);
		if (address != null) {
			Optional<Integer> addressType = getAddressType(address);
			if (addressType.a()) {
				intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, addressType.b());
			}
		}
	}

	private Optional<Integer> getAddressType(final a address) {
		for (ezvcard.a.a type : address.f()) {
			// The first type that matches decides the result; any other type leaves POSTAL_TYPE
			// unset.
			if (ezvcard.a.a.b.equals(type)) {
				return optional(StructuredPostal.TYPE_WORK);
			} else if (ezvcard.a.a.a.equals(type)) {
				return optional(StructuredPostal.TYPE_HOME);
			}
		}
		return Optional.c();
	}

	private List<ContentValues> getPhoneContent(final b_2 vCard) {
		List<ContentValues> result = new ArrayList<>();
		for (ay telephone : vCard.g()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			// Falls back to the second value when the first is null.
			if(telephone.a() == null) {
				contentValues.put(Phone.NUMBER, telephone.b().a());
			} else {
				contentValues.put(Phone.NUMBER, telephone.a());
			}
			Optional<Integer> phoneType = getPhoneType(telephone);
			if (phoneType.a()) {
				contentValues.put(Phone.TYPE, phoneType.b());
			}
			result.add(contentValues);
		}
		return result;
	}

	private List<ContentValues> getEmailContent(final b_2 vCard) {
		List<ContentValues> result = new ArrayList<>();
		for (o email : vCard.f()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			contentValues.put(Email.DATA, email.b());
			Optional<Integer> emailType = getEmailType(email);
			if (emailType.a()) {
				contentValues.put(Email.TYPE, emailType.b());
			}
			result.add(contentValues);
		}
		return result;
	}

	private Optional<Integer> getEmailType(final o email) {
		for (b type : email.a()) {
			if (b.o.equals(type)) {
				return optional(Email.TYPE_WORK);
			} else if (b.n.equals(type)) {
				return optional(Email.TYPE_HOME);
			}
		}
		return Optional.c();
	}

	private Optional<Integer> getPhoneType(final ay telephone) {
		Iterator<i> iterator = telephone.c().iterator();
		// Only the first type entry is checked, so a later work or home type is ignored.
		if (iterator.hasNext()) {
            i telephoneType = iterator.next();
			if (i.p.equals(telephoneType)) {
				return optional(Phone.TYPE_WORK);
			} else if (i.e.equals(telephoneType)) {
				return optional(Phone.TYPE_HOME);
			} else if (i.c.equals(telephoneType)) {
				return optional(Phone.TYPE_MOBILE);
			} else if (i.d.equals(telephoneType)) {
				return optional(Phone.TYPE_FAX_WORK);
			} else if (i.b.equals(telephoneType)) {
				return optional(Phone.TYPE_CAR);
			}
		}
		return Optional.c();
	}

	private Optional<Integer> optional(final int value) {
		return Optional.a(Integer.valueOf(value));
	}

	private String getNotNullString(final String nullableString) {
		return nullableString == null ? "" : nullableString;
	}
}
