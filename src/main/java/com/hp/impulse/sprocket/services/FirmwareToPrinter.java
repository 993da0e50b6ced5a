package com.hp.impulse.sprocket.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.hp.impulse.sprocket.network.softwareupdate.EncryptionInfo;
import com.hp.impulse.sprocket.network.softwareupdate.FirmwareFileAndEncryptionData;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.UpdateAction;
import com.hp.impulselib.actions.listeners.UpdateListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends downloaded firmware files to the connected Bluetooth printer through the library's
 * UpdateAction: each file under its part (main firmware, CNX, TMD). Every result reaches the
 * listener on the main thread.
 */
public final class FirmwareToPrinter {

    public interface FirmwareSendListener {
        /** How much of the firmware has been read from the files (0..100). */
        void onGetProgress(float progress);

        void onStartSendToPrinter();

        void onProgress(float progress);

        void onComplete();

        void onError(Exception e);

        /** An error that the printer reports about the firmware it was sent. */
        void onFirmwareError(String message);
    }

    private FirmwareToPrinter() {
    }

    public static void send(Map<SprocketUpdateParameters.UpdateType, File> files, SprocketService service,
                            FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            int read = 0;
            for (Map.Entry<SprocketUpdateParameters.UpdateType, File> entry : files.entrySet()) {
                parameters.putUpdateData(entry.getKey(), Files.readAllBytes(entry.getValue().toPath()));
                read++;
                float progress = 100f * read / files.size();
                post(() -> listener.onGetProgress(progress));
            }
        } catch (IOException | RuntimeException e) {
            post(() -> listener.onError(e));
            return;
        }
        run(parameters, service, listener);
    }

    /**
     * For files that the update server sent encrypted: each is decrypted with the crypto data that
     * came with it (none: sent as it is), then sent under the part its update names.
     */
    public static void sendEncrypted(Map<String, FirmwareFileAndEncryptionData> files, SprocketService service,
                                     FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            int read = 0;
            for (FirmwareFileAndEncryptionData data : files.values()) {
                byte[] bytes = Files.readAllBytes(data.getFirmwareFile().toPath());
                parameters.putUpdateData(typeOf(data), decrypt(bytes, data.getEncryptionInfo()));
                read++;
                float progress = 100f * read / files.size();
                post(() -> listener.onGetProgress(progress));
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            post(() -> listener.onError(e));
            return;
        }
        run(parameters, service, listener);
    }

    private static SprocketUpdateParameters.UpdateType typeOf(FirmwareFileAndEncryptionData data) {
        if (data.getUpdate() == null || data.getUpdate().getScope() == null) {
            return SprocketUpdateParameters.UpdateType.DEFAULT;
        }
        switch (data.getUpdate().getScope()) {
            case CNX:
                return SprocketUpdateParameters.UpdateType.CONEXANT;
            case TMD:
                return SprocketUpdateParameters.UpdateType.TMD;
            default:
                return SprocketUpdateParameters.UpdateType.DEFAULT;
        }
    }

    private static byte[] decrypt(byte[] bytes, EncryptionInfo.Crypto crypto) throws GeneralSecurityException {
        if (crypto == null || crypto.getKey() == null) {
            return bytes;
        }
        String algorithm = crypto.getAlgorithm() != null ? crypto.getAlgorithm() : "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(algorithm);
        SecretKeySpec key = new SecretKeySpec(Base64.decode(crypto.getKey(), Base64.DEFAULT), algorithm.split("/")[0]);
        if (crypto.getIv() != null) {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(crypto.getIv(), Base64.DEFAULT)));
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key);
        }
        return cipher.doFinal(bytes);
    }

    private static void run(SprocketUpdateParameters parameters, SprocketService service, FirmwareSendListener listener) {
        if (service == null) {
            post(() -> listener.onError(new IllegalStateException("no printer service")));
            return;
        }
        post(listener::onStartSendToPrinter);
        new UpdateAction(service, new UpdateListener() {
            @Override
            public void onProgress(float progressPercent) {
                post(() -> listener.onProgress(progressPercent));
            }

            @Override
            public void onComplete() {
                post(listener::onComplete);
            }

            @Override
            public void onError(SprocketException error) {
                post(() -> listener.onError(error));
            }
        }).run(parameters);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
