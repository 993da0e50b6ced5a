package com.hp.linkreadersdk.mic;

import androidx.fragment.app.Fragment;

public class MicHelper {

    private QRCodeMICVerifier qrCodeMICVerifier;

    public MicHelper() {
        qrCodeMICVerifier = new QRCodeMICVerifier();
    }

    /**
     * Verify if the content points to MediaInstall
     *
     * @param  content is a reference to the QRCode
     *
     * @return true if MIC redirect is available, false otherwise
     */
    public boolean isSecureLabelQrCode(String content) {
        return qrCodeMICVerifier.isSecureLabelQrCode(content);
    }

    /**
     * Uses the fragment's manager, so the fragment must already be attached when this is called.
     */
    public void showRedirectionDialogToMic(Fragment fragment) {
        MICAppRedirectionDialog.createDialogForAppRedirection()
                .show(fragment.getFragmentManager(), MICAppRedirectionDialog.TAG);
    }
}
