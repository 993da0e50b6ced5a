/*
 * Sends one JPEG to a printer over a Bluetooth RFCOMM link and reports progress, status and errors
 * to a SendListenerSPP. print decodes the image to rotate portrait shots, raises the printing flag
 * and connects. On connect the client sends the UTC time, and the time reply triggers a length
 * packet holding the image size and copy count. A status reply with code 0 or an unlisted code
 * starts the transfer of 1200-byte chunks; start and finished packets move printerStatus, and
 * error codes go to handleError or handleCoolingError. Two delayed checks, one after connecting
 * and one after the last chunk, report errors when the printer stays silent.
 */
package com.hp.impulselib.bt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.hp.impulselib.SprocketBinding;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.listener.SendListenerSPP;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.ImpulseError;
import com.hp.impulselib.util.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class MauiPrintClient extends MauiBaseClient {

    /**
     * JPEG quality (0–100) used only when re-encoding a rotated portrait image.
     */
    private final int JPEG_QUALITY = 90;
    /**
     * Wait passed to Tasks.runDelayed after the last chunk before checking whether printing began.
     */
    private final int doneDelay = 10000;
    /**
     * Wait after connecting within which restartTransfer, handleError or handleCoolingError must
     * run, or error 259 is reported.
     */
    private final int connectDelay = 5 * 1000;
    /**
     * Copy count sent as a single byte of the length packet, so only 0–255 fit; set through
     * Builder.setCopies.
     */
    private int copies = 1;
    /**
     * Set by restartTransfer and both error handlers and reset on each connect; the connect
     * timeout reports 259 only while it is still false.
     */
    private boolean responded = false;
    /**
     * Bytes actually sent: the original JPEG for landscape or square images, a re-encoded rotated
     * JPEG for portrait ones.
     */
    private byte[] imageData;
    /**
     * Starts ready; startCommand or a status packet with first byte 0x03 makes it printing,
     * finishedCommand finished and a cooling error cooling. The error handlers pick onPrintError
     * or onSendStatus from it.
     */
    private SprocketDevice.PrinterStatusEnum printerStatus = SprocketDevice.PrinterStatusEnum.ready;
    private SendListenerSPP listener;
    /**
     * True from sendTime until the first timeReply, so a later time reply does not send a second
     * length packet.
     */
    private boolean timeSyncPending = false;
    private SprocketBinding binding;

    /**
     * Copy constructor used by Builder.build; it takes device, image, listener, copies and
     * binding, while the state flags start at their defaults.
     */
    private MauiPrintClient(MauiPrintClient builder) {
        super(builder.device);
        this.imageData = builder.imageData;
        this.listener = builder.listener;
        this.copies = builder.copies;
        this.binding = builder.binding;
    }

    private MauiPrintClient(MauiDevice device, SendListenerSPP listener, SprocketBinding binding) {
        super(device);
        this.listener = listener;
        this.binding = binding;
    }

    /**
     * Returns early, with no listener callback and no flag change, when the bytes cannot be
     * decoded as a bitmap. The decoded bitmap only decides orientation and is recycled before
     * connecting.
     */
    public void print(byte[] image) {
        // ensure the jpeg is right side up, otherwise rotate
        final Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bmp == null) {
            Log.d("MauiPrintClient", "image could not be decoded");
            return;
        }

        // Without a bound service the static flag is used; close clears the same target.
        if (binding.getService() == null) {
            SprocketService.setPrintingFlag(true);
        } else {
            binding.getService().setPrinting(true);
        }
        // A portrait image such as 600x800 is rotated to 800x600; 800x600 or square images are
        // sent unchanged.
        if (bmp.getWidth() < bmp.getHeight()) {
            imageData = compressRotated(bmp);
        } else {
            imageData = image;
        }
        bmp.recycle();

        SingletonRfcommClient.connect(device.getBluetoothDevice(), serviceUuid, new SingletonRfcommClient.RfcommListener() {
            @Override
            public void onConnected(SingletonRfcommClient client) {
                // Keeps the client and listener in base-class fields so sendPacket, sendChunk and
                // close can use the link.
                rfcommListener = this;
                rfcommClient = client;
                responded = false;
                sendTime();
                // The timeout counts from the time packet, so the time reply, the length packet
                // and the first status reply must all happen within connectDelay.
                scheduleConnectTimeout(connectDelay);
            }

            @Override
            public void onData(byte[] data) throws IOException {
                handlePacket(new SprocketPacket(data));
            }

            @Override
            public void onError(IOException e) {
                // closed stops a 259 report once close has already run, e.g. when the link drops
                // after finishedCommand.
                if (!closed) {
                    Log.d("MauiPrintClient", "spp error");
                    listener.onSendStatus(259);
                    close();
                }
            }
        });
    }

    @Override
    public void close() {
        if (binding.getService() == null) {
            SprocketService.setPrintingFlag(false);
        } else {
            binding.getService().setPrinting(false);
        }
        super.close();
    }

    /**
     * Expect to print start within a given delay
     */
    private void scheduleConnectTimeout(long delay) {
        Tasks.runDelayed(delay, new Runnable() {
            @Override
            public void run() {
                if (!responded) {
                    handleError(259);
                }
            }
        });
    }

    /**
     * Check printer status once after the given delay
     */
    private void scheduleStatusCheck(long delay) {
        Tasks.runDelayed(delay, new Runnable() {
            @Override
            public void run() {
                // Still ready means neither a start packet nor a 0x03 status arrived after the
                // whole image was written, reported as error 5; printing, cooling or finished skip
                // it.
                if (printerStatus.equals(SprocketDevice.PrinterStatusEnum.ready)) {
                    handleError(5);
                }
            }
        });
    }

    /**
     * Rotate and compress the image
     */
    public byte[] compressRotated(Bitmap image) {
        // Turns the bitmap a quarter turn so width and height swap; the caller still owns and
        // recycles the source bitmap.
        final Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        final Bitmap rotatedBitmap;
        rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

        final ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            // If compression throws, the error is logged and whatever bytes were written, possibly
            // none, are returned.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, o);
        } catch (Exception e) {
            Log.d("MauiPrintClient", e.getMessage());
        } finally {
            rotatedBitmap.recycle();
        }
        return o.toByteArray();
    }

    /**
     * Payload is the image length as three big-endian bytes followed by the copy count; e.g. 70000
     * bytes (0x011170) and 2 copies give 01 11 70 02. Lengths above 0xFFFFFF lose their high bits.
     */
    private void sendLengthPacket(int copies) {
        final SprocketPacket lengthPacket = new SprocketPacket(lengthCommand, device.getProductId());
        final byte[] data = new byte[4];

        // image size
        data[0] = (byte) ((imageData.length & 0xFF0000) >> 16);
        data[1] = (byte) ((imageData.length & 0xFF00) >> 8);
        data[2] = (byte) ((imageData.length) & 0x00FF);
        data[3] = (byte) copies;

        lengthPacket.setPayload(data);
        sendPacket(lengthPacket);
    }

    /**
     * Dispatches on the command byte; an error packet carries its code in payload byte 0, a status
     * reply in byte 1.
     */
    private void handlePacket(SprocketPacket packet) {
        Log.d("MauiPrintClient", "RX " + Bytes.toHex(packet.getBytes()));
        if (packet.getCommand() == errorCommand) {
            Log.d("Test", "Packet error");
            if (packet.getPayload().length > 0) {
                handleStatusCode(packet.getPayload()[0]);
            }
        } else if (packet.getCommand() == statusReplyCommand) {
            if (packet.getPayload().length < 2) {
                return;
            }
            boolean handled = handleStatusCode(packet.getPayload()[1]);
            // Code 0 or any code handleStatusCode does not list restarts the whole transfer from
            // offset 0.
            if (!handled) {
                restartTransfer();
                listener.onSendProgress(imageData.length, 0, false);
            }
        } else if (packet.getCommand() == finishedCommand) {
            printerStatus = SprocketDevice.PrinterStatusEnum.finished;
            listener.onOperationComplete();
            close();
        } else if (packet.getCommand() == startCommand) {
            // Reports offset -1 with the flag true when the start packet arrives, unlike the chunk
            // reports, which use real offsets.
            listener.onSendProgress(imageData.length, -1, true);
            printerStatus = SprocketDevice.PrinterStatusEnum.printing;
        } else if (packet.getCommand() == timeReply) {
            if (timeSyncPending) {
                timeSyncPending = false;
                sendLengthPacket(copies);
            }
        } else if (packet.getCommand() == statusCommand) {
            if (packet.getPayload().length > 0 && packet.getPayload()[0] == 0x03) {
                printerStatus = SprocketDevice.PrinterStatusEnum.printing;
            }
        }
    }

    /**
     * Returns true when the code was reported: 1–11, 13, 15 and 16 go to handleError and 12 to
     * handleCoolingError. 0, 14, values above 16 and negative bytes (raw 0x80–0xFF) return false.
     */
    private boolean handleStatusCode(byte status) {
        boolean handled = true;
        switch(status) {
            case 0:
                handled = false;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 16:
                handleError(status);
                break;

            case 12:
                Log.d("MauiPrintClient", "**********COOLING ERROR***********");
                handleCoolingError();
                break;

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * While printing, a recoverable code resets status to ready and closes, and every code goes to
     * onPrintError. Otherwise onSendStatus comes first and only recoverable codes close;
     * unrecoverable ones leave the link open.
     */
    private void handleError(int error) {
        responded = true;
        if (printerStatus.equals(SprocketDevice.PrinterStatusEnum.printing)) {
            if (ImpulseError.fromCode(error).isRecoverable()) {
                printerStatus = SprocketDevice.PrinterStatusEnum.ready;
                close();
            }
            listener.onPrintError(error);
        } else {
            listener.onSendStatus(error);
            if (ImpulseError.fromCode(error).isRecoverable()) {
                close();
            }
        }
    }

    /**
     * While printing, 12 is reported as a print error without closing; from any state but cooling
     * it is reported as a send status and the link closes; repeats while cooling stay silent.
     * Either way status becomes cooling, which also keeps the later status check from reporting
     * error 5.
     */
    private void handleCoolingError() {
        responded = true;
        if (printerStatus.equals(SprocketDevice.PrinterStatusEnum.printing)) {
            listener.onPrintError(12);
        } else if (!printerStatus.equals(SprocketDevice.PrinterStatusEnum.cooling)) {
            listener.onSendStatus(12);
            close();
        }
        printerStatus = SprocketDevice.PrinterStatusEnum.cooling;
    }

    private void restartTransfer() {
        responded = true;
        listener.onSendProgress(imageData.length, 0, false);
        // Always starts at offset 0 with 1200-byte chunks, each one scheduled 50 after the
        // previous.
        sendChunk(50, 0, 1200);
    }

    /**
     * Each run writes one chunk and then schedules the next with the same delay. E.g. 3000 bytes
     * with size 1200: offsets 0 and 1200 send full chunks, then 2400 sends the last 600 and ends.
     * When the length is a multiple of size, a final run writes an empty array.
     */
    private void sendChunk(final long delay, final int offset, final int size) {
        Tasks.runDelayed(delay, new Runnable() {
            @Override
            public void run() {
                // Checked on every run, so the chain of chunks stops at the first run that finds
                // no client.
                if (rfcommClient == null) {
                    // bluetooth client disconnected
                    return;
                }

                int next;
                byte[] data;
                if (imageData.length - offset < size) {
                    Log.d("MauiPrintClient", "PACKING SMALLER BYTES: " + offset + " TO " + imageData.length);
                    data = Arrays.copyOfRange(imageData, offset, imageData.length);
                    next = -1;
                } else {
                    Log.d("MauiPrintClient", "PACKING BYTES: " + offset + " TO " + (offset + size));
                    data = Arrays.copyOfRange(imageData, offset, offset + size);
                    next = offset + size;
                }
                rfcommClient.write(data);

                // Progress reports the chunk's start offset, not its end, so the last report stays
                // below the total.
                listener.onSendProgress(imageData.length, offset, false);

                if (next != -1) {
                    sendChunk(delay, next, size);
                } else {
                    // After the last chunk only the status check remains; the link stays open for
                    // start and finished packets.
                    scheduleStatusCheck(doneDelay);
                    Log.d("MauiPrintClient", "DONE");
                }
            }
        });
    }

    /**
     * Payload is five UTC fields: year minus 2000, month (Calendar.MONTH is zero-based, hence +1),
     * day, hour and minute.
     */
    private void sendTime() {
        final byte[] data = new byte[5];
        final SprocketPacket packet = new SprocketPacket(timeCommand, device.getProductId());
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        data[0] = Bytes.toByte(c.get(Calendar.YEAR) - 2000, 0);
        data[1] = Bytes.toByte(c.get(Calendar.MONTH) + 1, 0);
        data[2] = Bytes.toByte(c.get(Calendar.DAY_OF_MONTH), 1);
        data[3] = Bytes.toByte(c.get(Calendar.HOUR_OF_DAY), 1);
        data[4] = Bytes.toByte(c.get(Calendar.MINUTE), 1);
        // Set before sending so a fast reply already finds the flag.
        timeSyncPending = true;
        packet.setPayload(data);
        sendPacket(packet);
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * A single client collects the settings; build copies it into a fresh instance.
         */
        final MauiPrintClient client;

        public Builder(MauiDevice device, SendListenerSPP listener, SprocketBinding binding) {
            client = new MauiPrintClient(device, listener, binding);
        }

        public Builder setCopies(int copies) {
            client.copies = copies;
            return this;
        }

        public MauiPrintClient build() {
            return new MauiPrintClient(client);
        }
    }
}
