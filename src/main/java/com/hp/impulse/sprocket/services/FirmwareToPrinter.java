package com.hp.impulse.sprocket.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.hp.impulse.sprocket.network.softwareupdate.EncryptionInfo;
import com.hp.impulse.sprocket.network.softwareupdate.FirmwareFileAndEncryptionData;
import com.hp.impulse.sprocket.network.softwareupdate.FirmwareType;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.UpdateAction;
import com.hp.impulselib.actions.listeners.UpdateListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends downloaded firmware files to the connected Bluetooth printer: the files are read (and
 * decrypted, for encrypted downloads), packed into one update per printer part and handed to the
 * printer service's update action, whose progress and outcome reach the listener.
 */
public final class FirmwareToPrinter {

    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String SECRET_ALGORITHM = "AES";

    /** Progress and outcome of a firmware transfer. */
    public interface FirmwareSendListener {
        /** Progress of sending the files to the printer (percent). */
        void onProgress(float progress);

        /** Progress of the printer installing them (percent). */
        void onGetProgress(float progress);

        void onStartSendToPrinter();

        void onComplete();

        void onError(Exception e);

        /** An error the printer reported while checking or programming the firmware. */
        void onFirmwareError(String message);

        default void onProgress(int progress) {
            onProgress((float) progress);
        }

        default void onGetProgress(int progress) {
            onGetProgress((float) progress);
        }
    }

    private FirmwareToPrinter() {
    }

    /** Sends plain firmware files, one per printer part. */
    public static void send(Map<SprocketUpdateParameters.UpdateType, File> files, SprocketService service,
                            FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            for (Map.Entry<SprocketUpdateParameters.UpdateType, File> entry : files.entrySet()) {
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    parameters.putUpdateData(entry.getKey(), readAll(in));
                }
            }
        } catch (IOException e) {
            fail(listener, e);
            return;
        }
        run(parameters, service, listener);
    }

    /** Sends downloaded firmware files after decrypting them with their keys. */
    public static void sendEncrypted(Map<String, FirmwareFileAndEncryptionData> files, SprocketService service,
                                     FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            for (FirmwareFileAndEncryptionData data : files.values()) {
                byte[] bytes = data.getEncryptionInfo() == null
                        ? readAll(new FileInputStream(data.getFirmwareFile()))
                        : decrypt(data.getFirmwareFile(), data.getEncryptionInfo());
                parameters.putUpdateData(updateType(data.getUpdate().getScope()), bytes);
            }
        } catch (Exception e) {
            fail(listener, e);
            return;
        }
        run(parameters, service, listener);
    }

    static SprocketUpdateParameters.UpdateType updateType(FirmwareType scope) {
        if (scope == FirmwareType.CNX) {
            return SprocketUpdateParameters.UpdateType.CONEXANT;
        }
        return scope == FirmwareType.TMD ? SprocketUpdateParameters.UpdateType.TMD : SprocketUpdateParameters.UpdateType.DEFAULT;
    }

    private static void run(SprocketUpdateParameters parameters, SprocketService service, final FirmwareSendListener listener) {
        if (service == null) {
            fail(listener, new IllegalStateException("printer service not connected"));
            return;
        }
        if (listener != null) {
            listener.onStartSendToPrinter();
        }
        new UpdateAction(service, new UpdateListener() {
            @Override
            public void onProgress(float progressPercent) {
                if (listener != null) {
                    listener.onProgress(progressPercent);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(SprocketException error) {
                fail(listener, error);
            }
        }).run(parameters);
    }

    private static void fail(final FirmwareSendListener listener, final Exception e) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(e));
        }
    }

    private static byte[] decrypt(File file, EncryptionInfo.Crypto crypto) throws Exception {
        byte[] iv = Base64.decode(crypto.getIv(), Base64.DEFAULT);
        byte[] key = Base64.decode(crypto.getKey(), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, SECRET_ALGORITHM), new IvParameterSpec(iv));
        try (InputStream in = new CipherInputStream(new FileInputStream(file), cipher)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
