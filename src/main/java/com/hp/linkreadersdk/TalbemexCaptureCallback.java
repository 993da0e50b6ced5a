/*
 * Turns QR code and watermark detections into payoff events or errors, all sent to a single sink
 * fixed by the constructor: either a CaptureCallbackAdapter or a HeadlessDetectorImpl, with the
 * other left null. Link-type QR codes that the sink reports as resolvable, and every watermark,
 * are handed to the sink's resolve methods together with a ResolverResponseHandlerBase built
 * around this callback. Every other QR code is turned into a payoff locally by PayoffFactory. A
 * PayoffResponse is converted to a Payoff by its LppPayoff type, and failures become PayoffError
 * codes. Each constructor runs injection first, so the injected fields are ready before any
 * callback arrives.
 */
package com.hp.linkreadersdk;

import android.content.Context;

import com.hp.linkreadersdk.internal.CaptureCallbackAdapter;
import com.hp.linkreadersdk.internal.headless.HeadlessDetectorImpl;
import com.hp.linkreadersdk.internal.payoff.ArPayoff;
import com.hp.linkreadersdk.internal.payoff.CustomDataPayoff;
import com.hp.linkreadersdk.internal.payoff.InvalidPayoffException;
import com.hp.linkreadersdk.internal.payoff.PayoffFactory;
import com.hp.linkreadersdk.internal.payoff.RichPayoffFactory;
import com.hp.linkreadersdk.internal.payoff.UnsupportedTypeException;
import com.hp.linkreadersdk.internal.payoff.UrlPayoff;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.models.enums.LppPayoffType;
import com.hp.linkreadersdk.models.payoffs.LppCustomPayoff;
import com.hp.linkreadersdk.models.payoffs.LppHtmlPayoff;
import com.hp.linkreadersdk.models.payoffs.LppPayoff;
import com.hp.linkreadersdk.models.payoffs.LppRichPayoff;
import com.hp.linkreadersdk.models.payoffs.LppURLPayoff;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.resolver.PayloadResolver;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.ResolverResponseHandler;
import com.hp.linkreadersdk.resolver.ResolverResponseHandlerBase;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class TalbemexCaptureCallback implements CaptureManagerCallback {

    private static final String NOT_FOUND_REDIRECT_TO = "http://www.scanner-vendor.example/mobile-app-landing";
    /**
     * At most one of this field and headlessDetector is non-null; every send method tries this one
     * first and does nothing when both are null.
     */
    private final CaptureCallbackAdapter captureCallbackAdapter;
    private final HeadlessDetectorImpl headlessDetector;
    @Inject
    PayloadResolver payloadResolver;

    /**
     * Supplies the client ID sent with every QR code and watermark resolve request.
     */
    @Inject
    LinkReaderManager linkReaderManager;
    /**
     * Passed to RichPayoffFactory when a RICH payoff is built.
     */
    @Inject
    IconRepositoryService iconRepositoryService;

    private final Context context;

    public TalbemexCaptureCallback(CaptureCallbackAdapter captureCallbackAdapter, Context context) {
        // The object graph fills the package-private @Inject fields directly, as the generated
        // members injector assigns them by name.
        Injector.getObjectGraph().inject(this);
        this.context = context;
        this.captureCallbackAdapter = captureCallbackAdapter;
        this.headlessDetector = null;
    }

    public TalbemexCaptureCallback(HeadlessDetectorImpl headlessDetector, Context context) {
        Injector.getObjectGraph().inject(this);
        this.context = context;
        this.headlessDetector = headlessDetector;
        this.captureCallbackAdapter = null;
    }

    @Override
    public void didFindQRCode(final String codePayload) {

        // The payload is classified together with the context; only LINK_PAYOFF may go to remote
        // resolution.
        QRCodeKnownTypes qrTypeEnum = QRCodeKnownTypes.fromUri(codePayload, this.context);

        // URI and URL syntax failures and InvalidPayoffException map to INVALID_PAYOFF, and
        // UnsupportedTypeException maps to UNSUPPORTED_TYPE; errors are reported through the sink
        // and never thrown.
        if (qrTypeEnum.equals(QRCodeKnownTypes.LINK_PAYOFF)) {
            try {
                // The adapter wins when both sinks could apply; a non-resolvable link is still
                // turned into a local payoff.
                if (captureCallbackAdapter != null) {
                    if (captureCallbackAdapter.isResolvable(codePayload)) {
                        inspectQrCodePayoff(codePayload);
                    } else {
                        sendDidFindPayoffEvent(PayoffFactory.getInstance().payoffForData(codePayload, TriggerType.QRCODE));
                    }
                } else if (headlessDetector != null) {
                    if (headlessDetector.isResolvable(codePayload)) {
                        headlessInspectQrCodePayoff(codePayload);
                    } else {
                        sendDidFindPayoffEvent(PayoffFactory.getInstance().payoffForData(codePayload, TriggerType.QRCODE));
                    }
                }
            } catch (URISyntaxException | MalformedURLException e) {
                sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
            } catch (UnsupportedTypeException unsupportedTypeException) {
                sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
            } catch (InvalidPayoffException invalidPayoffException) {
                sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
            }

        } else {
            // Non-link codes skip the resolvability check and always go straight to PayoffFactory
            // with the QRCODE trigger type.
            try {
                sendDidFindPayoffEvent(PayoffFactory.getInstance().payoffForData(codePayload, TriggerType.QRCODE));
            } catch (UnsupportedTypeException unsupportedTypeException) {
                sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNSUPPORTED_TYPE));
            } catch (InvalidPayoffException invalidPayoffException) {
                sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
            }
        }
    }

    @Override
    public void didFindWatermark(String scanData) {
        String clientId = linkReaderManager.getClientID();
        if (captureCallbackAdapter != null) {
            captureCallbackAdapter.resolveWatermark(clientId, scanData, this.getResolveHandler(TriggerType.WATERMARK));
        } else if (headlessDetector != null) {
            headlessDetector.resolveWatermark(clientId, scanData, this.getResolveHandler(TriggerType.WATERMARK));
        }
    }

    public void sendDidFindPayoffEvent(Payoff payOff) {
        if (captureCallbackAdapter != null) {
            captureCallbackAdapter.didFindPayoff(payOff);
        } else if (headlessDetector != null) {
            headlessDetector.didFindPayoff(payOff);
        }
    }

    /**
     * A null response reports UNEXPECTED; a response whose LppPayoff cannot be converted reports
     * INVALID_PAYOFF, e.g. an ERROR-type payoff makes getPayoff return null and ends here as
     * INVALID_PAYOFF. Otherwise the converted payoff goes to the Payoff overload.
     */
    public void sendDidFindPayoffEvent(PayoffResponse payOffResponse) {
        if (payOffResponse == null) {
            sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.UNEXPECTED));
            return;
        }

        Payoff payoff = getPayoff(payOffResponse.getLppPayoff());
        if (payoff == null) {
            sendPayoffResolveError(new PayoffError(PayoffError.ErrorCode.INVALID_PAYOFF));
            return;
        }

        sendDidFindPayoffEvent(payoff);
    }

    /**
     * Returns null for a null payoff and for the ERROR type or any unlisted type. AR payoffs are
     * already Payoff objects and are cast, HTML ones are unwrapped, RICH ones are built with the
     * icon service, and URL and CUSTOM_DATA ones are rebuilt tagged with TriggerType.QRCODE.
     */
    private Payoff getPayoff(LppPayoff lppPayoff) {
        if (lppPayoff == null) {
            return null;
        }
        LppPayoffType lppPayoffType = lppPayoff.getLppPayoffType();

        switch (lppPayoffType) {
            case AR:
                return (ArPayoff) lppPayoff;
            case HTML:
                return ((LppHtmlPayoff) lppPayoff).getPayoff();
            case RICH:
                return RichPayoffFactory.create((LppRichPayoff) lppPayoff, this.iconRepositoryService);
            case ERROR:
                return null;
            case URL:
                return new UrlPayoff(((LppURLPayoff) lppPayoff).getUrl(), TriggerType.QRCODE);
            case CUSTOM_DATA:
                LppCustomPayoff customPayoff = (LppCustomPayoff) lppPayoff;
                return new CustomDataPayoff(customPayoff.getPrivateDataData(), customPayoff.getPublicData(),
                        TriggerType.QRCODE, customPayoff.getVersion());
            default:
                return null;
        }
    }

    /**
     * Same routing as sendPayoffResolveError, but for ResolveError values, through onResolveError.
     */
    public void sendResolverError(ResolveError error) {
        if (captureCallbackAdapter != null) {
            captureCallbackAdapter.onResolveError(error);
        } else if (headlessDetector != null) {
            headlessDetector.onResolveError(error);
        }
    }

    public void sendPayoffResolveError(PayoffError error) {
        if (captureCallbackAdapter != null) {
            captureCallbackAdapter.onPayoffError(error);
        } else if (headlessDetector != null) {
            headlessDetector.onPayoffError(error);
        }
    }

    /**
     * Reached only from didFindQRCode after captureCallbackAdapter was checked non-null.
     */
    private void inspectQrCodePayoff(String decodedQrValue) {
        String clientId = linkReaderManager.getClientID();
        captureCallbackAdapter.resolveQrCode(clientId, decodedQrValue, context, this.getResolveHandler(TriggerType.QRCODE));
    }

    /**
     * Reached only when captureCallbackAdapter is null and headlessDetector is non-null.
     */
    private void headlessInspectQrCodePayoff(String decodedQrValue) {
        String clientId = linkReaderManager.getClientID();
        headlessDetector.resolveQrCode(clientId, decodedQrValue, context, this.getResolveHandler(TriggerType.QRCODE));
    }

    /**
     * A new handler is made for each request, carrying this callback and the trigger type of the
     * detection.
     */
    private ResolverResponseHandler getResolveHandler(TriggerType triggerType) {
        return new ResolverResponseHandlerBase(this, triggerType);
    }
}
