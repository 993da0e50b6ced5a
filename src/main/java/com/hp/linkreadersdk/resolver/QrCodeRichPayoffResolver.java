/*
 * Finishes resolving a QR code payload that PayloadInspector has already parsed into a
 * ResolverResult. The result is validated as a rich payoff, tagged with the QR code trigger type
 * and passed to listener.onSuccess. Each failure logs a payoff status together with PAYOFF_ERROR
 * and then calls the matching listener method: onInvalidPayoff for invalid content, or
 * onUnsupportedType for an unsupported version or an unknown type.
 */
package com.hp.linkreadersdk.resolver;

import android.os.Bundle;

import com.hp.linkreadersdk.internal.errors.UnknownPayoffTypeException;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.coins.payoff.validator.InvalidRichPayoffException;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.coins.payoff.validator.UnsupportedRichPayoffVersionException;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.payoff.rich.PayloadInspector;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.scan.ScanEntry;

import retrofit.client.Response;

public class QrCodeRichPayoffResolver {

    public void resolveQrCodeRichPayoff(final ResolverService.Listener listener,
                                               final Response response,
                                               final PayloadLogger payloadLogger,
                                               final RichPayoffValidator richPayoffValidator,
                                               final IconRepositoryService iconRepositoryService,
                                               final Bundle data,
                                               PayloadInspector.Result result) {
        // The inspector result must already hold a resolver result, because get() is called with
        // no check.
        ResolverResult resolverResult = result.getResolverResult().get();

        try {

            if (resolverResult.isRichPayoff()) {
                // The payload corresponds to QR Code Rich Payoff

                richPayoffValidator.validatePayoff(resolverResult.getPayoff().getLrRichPayoff());
                // The payoff is used only after validatePayoff returns; a failed check throws one
                // of the exceptions caught below.
                Payoff.RichPayoff richPayoff = resolverResult.getPayoff().getLrRichPayoff();
                richPayoff.setTriggerType(TriggerType.QRCODE);
                listener.onSuccess(richPayoff);

            } else {
                // The payload does not correspond to QR Code Rich Payoff

                payloadLogger.updatePayoff(PayoffStatus.StatusCode.INVALID_PAYOFF);
                payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
                // Thrown into this method's own catch block, which logs INVALID_PAYOFF and
                // PAYOFF_ERROR again and then calls onInvalidPayoff.
                throw new InvalidRichPayoffException(resolverResult.getPayoff().getLrRichPayoff());
            }
        } catch (final InvalidRichPayoffException e) {
            payloadLogger.updatePayoff(PayoffStatus.StatusCode.INVALID_PAYOFF);
            payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
            // The listener receives the payoff's deserialized data, which it logs as the resolve
            // result.
            listener.onInvalidPayoff(e, resolverResult.getPayoff().getLrRichPayoff().getDeserializedStringData());

        }catch (UnsupportedRichPayoffVersionException | UnknownPayoffTypeException e) {
            // An unsupported version and an unknown type are handled the same way: both are
            // reported through onUnsupportedType.
            payloadLogger.updatePayoff(PayoffStatus.StatusCode.UNSUPPORTED_TYPE);
            payloadLogger.updatePresentation(ErrorPresenter.PresentationStatus.PAYOFF_ERROR);
            listener.onUnsupportedType();
        }
    }

    private ScanEntry getPartialScanEntry(final Bundle data) {
        // Bundle.getParcelable returns null when no entry is stored under this key.
        return data.getParcelable("PARTIAL_SCAN_ENTRY");
    }
}
