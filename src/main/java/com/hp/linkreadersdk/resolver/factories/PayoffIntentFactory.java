/*
 * Turns a scanned code's contents into an Intent that starts PayoffActivity, or, for calendar
 * events, into an insert-event Intent directly. fromUri asks QRCodeKnownTypes for the type, picks
 * the matching helper factory to build a target intent, and wraps that intent with the URI and
 * type as extras for PayoffActivity. Watermark scans skip the type check and carry only the
 * watermark id. The extra keys are the ones TriggerData.fromBundle reads back, so both sides must
 * change together.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talbemex.dms.imported.utils.QRCodeResolver;
import com.google.common.base.Optional;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.scan.TriggerData;

import javax.inject.Inject;

public class PayoffIntentFactory {

  @Inject
  EmailIntentFactory emailIntentFactory;
  @Inject
  AddContactIntentFactory addContactIntentFactory;
  @Inject
  SMSIntentFactory      smsIntentFactory;
  @Inject
  PhoneIntentFactory    phoneIntentFactory;
  @Inject
  Context context;

  @Inject
  public PayoffIntentFactory() {
  }

  /**
   * PhoneIntentFactory needs nothing injected, so this constructor makes its own.
   */
  public PayoffIntentFactory(EmailIntentFactory emailIntentFactory, AddContactIntentFactory addContactIntentFactory, SMSIntentFactory smsIntentFactory, Context context) {
    this.emailIntentFactory = emailIntentFactory;
    this.addContactIntentFactory = addContactIntentFactory;
    this.smsIntentFactory = smsIntentFactory;
    this.phoneIntentFactory = new PhoneIntentFactory();
    this.context = context;
  }

  /**
   * Sets payloadSource to WATERMARK and stores the id under TriggerData.PAYLOAD, so
   * TriggerData.fromBundle finds a payload but no URL, type or inner intent.
   */
  public Intent fromWatermarkId(String watermarkId) {
    Intent intent = new Intent(context, PayoffActivity.class);
    intent.putExtra("payloadSource", PayloadSource.WATERMARK);
    intent.putExtra(TriggerData.PAYLOAD, watermarkId);
    return intent;
  }

  public Intent fromWatermarkScanEntry(String uri) {
    return fromWatermarkId(uri);
  }


  public Optional<Intent> fromUri(String uri) {
    QRCodeKnownTypes qpType = QRCodeKnownTypes.fromUri(uri, context);
    Intent intent = null;
    Uri dataStringUri = Uri.parse(uri);

    if (QRCodeKnownTypes.LINK_PAYOFF.equals(qpType)) {
      // Rich payoff links carry no inner intent, so on the receiving side
      // TriggerData.hasQrCodeIntent is false while isValidRichPayoffQrCode is true.
      return Optional.of(getPayoffActivityIntentForQRCode( uri, qpType));
    } else if (QRCodeKnownTypes.EMAIL_MESSAGE.equals(qpType)) {
      intent = emailIntentFactory.getEmailMessageIntentFromQrCode(uri);
    } else if (QRCodeKnownTypes.EVENT.equals(qpType)) {
      // Event intents are returned as the calendar insert intent itself, not wrapped and without
      // the resolveActivity check below.
      return Optional.of(new CalendarEventIntentFactory().createForUri(uri));
    } else if (QRCodeKnownTypes.CONTACT.equals(qpType)) {
      intent = addContactIntentFactory.fromUri(uri);
    } else if (QRCodeKnownTypes.TELEPHONE.equals(qpType)) {
      intent = phoneIntentFactory.createPhoneIntentFromQRCode(uri);
    } else if (QRCodeKnownTypes.SMS.equals(qpType)) {
      intent = smsIntentFactory.createSMSSendIntent(uri);
    } else {
      // Assume generic URL
      intent = getIntentFromQrCodeResolver(dataStringUri);
    }
    // An intent counts only if some installed activity can handle it, but SMS intents carrying an
    // sms_body extra and any telephone intent are accepted even when none resolves. A null intent,
    // for example from a resolver failure, falls through to absent.
    if (intent != null && (intent.resolveActivity(context.getPackageManager()) != null)) {
    	return Optional.of(getPayoffActivityIntentForQRCode(uri, intent, qpType)); 
    } else if (intent != null && intent.hasExtra("sms_body")) { // Specifically if resolved to SMS
    	return Optional.of(getPayoffActivityIntentForQRCode(uri, intent, qpType));
    } else if (intent != null && QRCodeKnownTypes.TELEPHONE.equals(qpType)) {
    	return Optional.of(getPayoffActivityIntentForQRCode(uri, intent, qpType));
    }
    // For example: there is no activity to handle a "geo:" uri
    return Optional.absent();
  }


  private Intent getIntentFromQrCodeResolver(Uri dataStringUri) {
    try {
      // Any exception from the resolver is printed and turned into null, which fromUri then
      // reports as Optional.absent().
      return QRCodeResolver.intentForUri(dataStringUri);
    } catch (Exception e) { e.printStackTrace(); }
    return null;
  }

  private Intent getPayoffActivityIntentForQRCode( String uri, QRCodeKnownTypes qpType) {
    Intent intent = new Intent(context, PayoffActivity.class);
    intent.putExtra("payloadSource", PayloadSource.QR_CODE);
    intent.putExtra("payloadUrl", uri);
    intent.putExtra(TriggerData.QR_CODE_TYPE, qpType);
    return intent;
  }

  
  /**
   * Builds the payoff activity intent for a QR code whose own intent was already resolved.
   */
  public Intent getPayoffActivityIntentForQRCode( String uri, Intent intentForQrCode, QRCodeKnownTypes qpType) {
    Intent intent = new Intent(context, PayoffActivity.class);
    intent.putExtra("payloadSource", PayloadSource.QR_CODE);
    intent.putExtra("payloadUrl", uri);
    // the resolved intent is passed along to the payoff activity
    intent.putExtra(TriggerData.INTENT_FOR_QR_CODE, intentForQrCode);
    intent.putExtra(TriggerData.QR_CODE_TYPE, qpType);
    return intent;
  }
}
