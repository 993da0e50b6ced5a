/*
 * Drives a Bluetooth printer accessory over RFCOMM. It builds fixed-format command packets, writes
 * them in order on a private handler thread, and splits replies into 34-byte packets that are
 * dispatched by command code. Three jobs are tracked by their own state fields: firmware update,
 * print, and setting options. A job can start only when all three fields are null, so only one
 * runs at a time. A print sends a ready packet, then pushes the image over a separate OBEX
 * connection once the device answers with no error. An accessory-info read may chain a
 * serial-number request and then schedule the next poll. Read/write locks guard the replacement of
 * the RFCOMM and OBEX clients, a disconnect clears pending state, and results reach the Listener.
 */
package com.hp.impulselib.bt.impulse;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.common.ObexClient;
import com.hp.impulselib.bt.common.RfcommClient;
import com.hp.impulselib.bt.impulse.helpers.ImpulsePrintInfo;
import com.hp.impulselib.bt.impulse.helpers.ImpulsePrintStatusPollingInfo;
import com.hp.impulselib.bt.impulse.helpers.ImpulseUpdateInfo;
import com.hp.impulselib.device.ImpulseDevice;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.Constants;
import com.hp.impulselib.util.SprocketError;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Translates requests to proprietary Bluetooth packets and sends them via Rfcomm.
 * Listens to Rfcomm events and handles them correspondingly.
 */
public class ImpulseController {

    private static final String LOG_TAG = ImpulseController.class.getName();

    /**
     * Milliseconds between dropping the RFCOMM link and reconnecting when an update is retried at
     * a slower rate.
     */
    private static final int RECONNECT_DELAY = 5000;

    private ImpulseDevice mImpulseDevice;
    /**
     * Set once in the constructor and nulled only by disposeRfComm under the write lock; every
     * other use takes the read lock and checks for null, so the client cannot vanish mid-call.
     */
    private RfcommClient mRfcomm;
    /**
     * Created per print in sendImage and cleared on put success, put failure or connection error;
     * always read or replaced under obexLock.
     */
    private ObexClient mObex;
    /**
     * Receiver of results and progress; left null by the package-private constructor.
     */
    private Listener mListener;
    /**
     * Passed into every ImpulsePacket built here.
     */
    private short mCustomerCode;

    /**
     * The looper of this thread runs queued writes, poll checks and update pages in posting order,
     * so outgoing packets keep the order in which they were queued.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    // region buffers to keep state of async operation
    private ImpulsePrintInfo mPrintInfo;

    /**
     * Created lazily when polling first schedules, and replaced by resetPollingStatus.
     */
    private ImpulsePrintStatusPollingInfo mPollingPrinterInfo;

    /**
     * Non-null while a firmware update runs; nulled on completion, on a failed error reply, or on
     * disconnect unless a retry is pending.
     */
    private ImpulseUpdateInfo mUpdateInfo;
    /**
     * Cleared by each new info request, so a serial-number reply only attaches to info from the
     * current round.
     */
    private ImpulseAccessoryInfo mImpulseAccessoryInfo;

    /**
     * Collects raw RFCOMM bytes until at least one whole packet is present; it stays in write mode
     * between onData calls.
     */
    private ByteBuffer mInputBuffer;

    /**
     * While set, the next accessory-info reply is taken as the acknowledgement of these options
     * rather than parsed as info.
     */
    private ImpulseDeviceOptionsRequest mPendingOptionsRequest;
    // endregion

    private Integer currentJobId;
    /**
     * Only passed to ImpulseClient.buildError when mapping device error codes; set by callers.
     */
    private boolean isPrinting;

    /**
     * Gate for the poll loop; clearing it stops the next reply from scheduling another round.
     */
    private boolean canPollQueue;
    /**
     * True from scheduling until the timer fires, so repeated pollPrinterStatus calls do not stack
     * extra timers.
     */
    private boolean isPollScheduled;

    /**
     * Delay between a poll being scheduled and the next accessory-info request.
     */
    private static final long POLLING_TIME_MS = 1000;

    /**
     * Source of print job ids.
     */
    private Random rand;

    //this flag is used to show that we are in the middle of
    // waiting for the SerialNumber portion of the AccessoryInfo packet.
    private boolean waitForSerialResponse;

    public enum Operation {
        UPDATE,
        PRINT_TRANSFER
    }

    /**
     * For each client, the read lock covers using it and the write lock covers closing and nulling
     * it.
     */
    private ReentrantReadWriteLock rfCommLock;
    private ReentrantReadWriteLock obexLock;

    /**
     * Interface definition for callback events
     */
    public interface Listener {

        void onOperationCompleted(Operation operation);

        void onOperationProgress(Operation operation, float progress);

        void onOperationError(Operation operation, ImpulseException exception);

        void onAccessoryInfo(ImpulseAccessoryInfo info);

        /**
         * Called with a fresh random id just before the OBEX image transfer starts.
         */
        void onPrintJobCreated(SprocketJobProperty job);

        /**
         * Called from the handler thread after every RFCOMM status change, with both states
         * computed at that moment.
         */
        void onConnectedStateChanged(SprocketClientListener.ConnectedState connectedState, SprocketClientListener.OnboardingState onboardingState);

        /**
         * Called instead of onAccessoryInfo when the first info reply after sendDeviceOptions
         * arrives.
         */
        void onSetOptionsComplete(SprocketDeviceOptionsRequest options);
    }

    // region Proprietary commands protocol definitions
    public static final short NOT_DEFINED_CUSTOMER_CODE = 0x0000;
    /**
     * Alternative customer codes; the two-argument constructor passes the one on the next line.
     */
    public static final short POLAROID_CUSTOMER_CODE = 0x4341;
    public static final short HP_CUSTOMER_CODE = 0x4850;
    /**
     * Request and reply codes share this list; the high byte groups print (0x00), accessory info
     * (0x01), send/receive (0x02), upgrade (0x03), error (0x04) and bulk transfer (0x05).
     */
    private static final int COMMAND_BULK_TRANSFER = 0x0500;
    private static final int COMMAND_GET_ACCESSORY_INFO = 0x0100;
    private static final int COMMAND_ACCESSORY_INFO = 0x0102;
    private static final int COMMAND_GET_ACCESSORY_INFO_SERIAL_NUMBER = 0x0105;
    private static final int COMMAND_ACCESSORY_INFO_SERIAL_NUMBER = 0x0106;
    private static final int COMMAND_PRINT_READY = 0x0000;
    private static final int COMMAND_PRINT_START = 0x0002;
    private static final int COMMAND_PRINT_FINISH = 0x0003;
    private static final int COMMAND_PRINT_CANCEL = 0x0001;
    private static final int COMMAND_UPGRADE_READY = 0x0300;
    private static final int COMMAND_UPGRADE_ACK = 0x0302;
    private static final int COMMAND_UPGRADE_CANCEL = 0x0301;
    private static final int COMMAND_SET_ACCESSORY_INFO = 0x0101;
    private static final int COMMAND_START_SEND = 0x0200;
    private static final int COMMAND_END_RECEIVE = 0x0201;
    private static final int COMMAND_ERROR_MESSAGE = 0x0400;
    /**
     * Every reply is handled as exactly this many bytes; onData slices the input stream on this
     * boundary.
     */
    private static final int MIN_RESPONSE_PACKET_SIZE = 34;
    /**
     * Fallback page size, used when the device's maximum payload is smaller than two bulk headers.
     */
    private static final int RECOMMENDED_PACKAGE_SIZE = 580;
    /**
     * Bytes added to each bulk packet around the page; START_SEND subtracts twice this from the
     * device's maximum payload.
     */
    private static final int BULK_TRANSFER_HEADER_SIZE = 10;
    /**
     * A single put that exceeds the space left in this buffer throws BufferOverflowException from
     * ByteBuffer.
     */
    private static final int INPUT_BUFFER_SIZE = 1024;

    private static final int DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS = 5;

    /**
     * Name and MIME type under which the image is pushed over OBEX.
     */
    private static final String OBEX_IMAGE_NAME = "img.jpg";
    private static final String OBEX_IMAGE_MIME_TYPE = "image/jpeg";
    // endregion

    public ImpulseController(ImpulseDevice sprocketDevice,
                             Listener listener,
                             short customerCode) {
        mImpulseDevice = sprocketDevice;
        mInputBuffer = ByteBuffer.allocate(INPUT_BUFFER_SIZE);
        mListener = listener;
        // The thread and handler exist before the RFCOMM client is built, because its status
        // callbacks post to mHandler.
        mHandlerThread = new HandlerThread("ImpulseControllerHandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // RFCOMM needs the classic Bluetooth side of the device; without it construction fails.
        if (mImpulseDevice.getDevice().getClassic() == null) {
            throw new RuntimeException("classic device needed to instantiate impulse");
        }
        // Serial-port style channel on SPP_UUID; CommListener receives its status changes and
        // incoming bytes.
        mRfcomm = new RfcommClient(mImpulseDevice.getDevice().getClassic().getDevice(), Constants.SPP_UUID,
                new CommListener());
        mCustomerCode = customerCode;
        rand = new Random();
        rfCommLock = new ReentrantReadWriteLock();
        obexLock = new ReentrantReadWriteLock();
    }

    /**
     * Uses the second customer code defined below.
     */
    public ImpulseController(ImpulseDevice sprocketDevice,
                             Listener listener) {
        this(sprocketDevice, listener, HP_CUSTOMER_CODE);
    }

    public Integer getCurrentJobId() {
        return currentJobId;
    }

    /**
     * Maps the RFCOMM client's status onto three states. The read lock keeps the null check and
     * the getStatus call consistent with a concurrent dispose, and a disposed controller reports
     * DISCONNECTED.
     */
    public SprocketClientListener.ConnectedState getConnectedState() {
        rfCommLock.readLock().lock();
        SprocketClientListener.ConnectedState toReturn;
        if (mRfcomm == null) {
            toReturn = SprocketClientListener.ConnectedState.DISCONNECTED;
        } else {
            switch (mRfcomm.getStatus()) {
                case INITIALIZING:
                case CONNECTING:
                case PAIRING:
                    toReturn = SprocketClientListener.ConnectedState.CONNECTING;
                    break;
                case CONNECTED:
                    toReturn = SprocketClientListener.ConnectedState.CONNECTED;
                    break;
                case DISCONNECTED:
                default:
                    toReturn = SprocketClientListener.ConnectedState.DISCONNECTED;
            }
        }
        rfCommLock.readLock().unlock();
        return toReturn;
    }

    /**
     * Derived only from the connected state: CONNECTED maps to READY, CONNECTING to CONNECTING,
     * and anything else to DISCONNECTED.
     */
    public SprocketClientListener.OnboardingState getOnboardingState() {
        SprocketClientListener.ConnectedState connectedState = getConnectedState();
        SprocketClientListener.OnboardingState toReturn;
        switch (connectedState) {
            case CONNECTED:
                toReturn = SprocketClientListener.OnboardingState.READY;
                break;
            case CONNECTING:
                toReturn = SprocketClientListener.OnboardingState.CONNECTING;
                break;
            case DISCONNECTED:
            default:
                toReturn = SprocketClientListener.OnboardingState.DISCONNECTED;
        }
        return toReturn;
    }

    /**
     * Does nothing after dispose.
     */
    public void connect() {
        rfCommLock.readLock().lock();
        if (mRfcomm != null) {
            mRfcomm.connect();
        }
        rfCommLock.readLock().unlock();
    }

    public void setIsPrinting(boolean isPrinting) {
        this.isPrinting = isPrinting;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    /**
     * Handles info in up to two steps. The info reply is parsed and stored; if the device says a
     * serial number is available, the serial request is sent and nobody is notified yet. The later
     * serial reply fills in the stored info. Either path ends by reporting the info and scheduling
     * the next poll.
     */
    private void handleAccessoryInfoPacket(ImpulsePacket packet) {
        // With no listener, the packet is dropped without being stored.
        if (mListener == null) {
            return;
        }

        if (packet.getCommand() == COMMAND_ACCESSORY_INFO) {
            mImpulseAccessoryInfo = ImpulseAccessoryInfo.fromImpulsePacket(packet);
            ImpulseAccessoryInfo accessoryInfo = mImpulseAccessoryInfo;
            if (mImpulseDevice.isSerialNumberAvailable(accessoryInfo)) {
                sendAccessoryInfoSerialNumberPacket();
                return;
            }
            waitForSerialResponse = false;
        } else if (packet.getCommand() == COMMAND_ACCESSORY_INFO_SERIAL_NUMBER) {
            ImpulseAccessoryInfo accessoryInfo = mImpulseAccessoryInfo;
            // A serial reply with no stored info, for example after a newer request cleared it, is
            // ignored.
            if (accessoryInfo != null) {
                waitForSerialResponse = false;
                accessoryInfo.setImpulseSerialNumberWithPacket(packet);
            }
        }
        // Null here only when a serial reply came with nothing stored, so neither notification nor
        // poll happens.
        if (mImpulseAccessoryInfo != null) {
            mListener.onAccessoryInfo(mImpulseAccessoryInfo);
            pollPrinterStatus();
        }
    }

    public void setCurrentJobId(Integer jobId) {
        this.currentJobId = jobId;
    }

    /**
     * Runs for every 34-byte reply in arrival order and routes it by command code to the job that
     * is waiting for it.
     */
    private void handleIncomingPacket(ImpulsePacket packet) {

        if (packet.getCommand() == COMMAND_ACCESSORY_INFO ||
                packet.getCommand() == COMMAND_ACCESSORY_INFO_SERIAL_NUMBER) {
            // While options are pending, an info reply only acknowledges them; it is not parsed
            // and does not reschedule polling.
            if (mPendingOptionsRequest != null) {
                SprocketDeviceOptionsRequest toSend = mPendingOptionsRequest;
                mPendingOptionsRequest = null;
                if (mListener != null) {
                    mListener.onSetOptionsComplete(toSend);
                }
            } else {
                handleAccessoryInfoPacket(packet);
            }
        } else if (packet.getCommand() == COMMAND_START_SEND) {
            // Page size is the device's maximum payload minus two headers, for example 1024 - 20 =
            // 1004. When the maximum is below 20, the 580-byte fallback is kept.
            int packetsize = RECOMMENDED_PACKAGE_SIZE;
            if (packet.getMaxPayloadSize() - BULK_TRANSFER_HEADER_SIZE * 2 >= 0) {
                packetsize = packet.getMaxPayloadSize() - BULK_TRANSFER_HEADER_SIZE * 2;
            }
            //if we've given up on Update we can just exit.
            if (mUpdateInfo == null) {
                return;
            }
            mUpdateInfo.setStatus(ImpulseUpdateInfo.Status.TRANSFERRING);
            mUpdateInfo.setPacketsize(packetsize);
            // Starts the page loop, which reposts itself until every page is sent.
            performUpdateSinglePageTransfer();
        } else if (packet.getCommand() == COMMAND_END_RECEIVE) {
            //if we've given up on Update we can just exit.
            if (mUpdateInfo == null) {
                return;
            }

            // END_RECEIVE completes the update only after the last page has moved the status to
            // APPLYING; earlier ones are ignored.
            if (mUpdateInfo.getStatus() == ImpulseUpdateInfo.Status.APPLYING) {
                if (mListener != null) {
                    mListener.onOperationCompleted(Operation.UPDATE);
                }
                mUpdateInfo = null;
            }
        } else if (packet.getCommand() == COMMAND_ERROR_MESSAGE) {
            // An error reply during an update is retried only for a wrong-customer error while the
            // delay can still grow; any other error aborts the update.
            if (mUpdateInfo != null) {
                ErrorState state = ImpulseClient.buildError(packet.getErrorCode(), isPrinting);
                if (state.getSprocketError() == SprocketError.ErrorWrongCustomer
                        && mUpdateInfo.canIncreaseDelay()) {
                    // reconnect and retry the transfer with a longer delay
                    mUpdateInfo.markRetryAndIncreaseDelay();
                    Log.d(LOG_TAG, "Retry transfer at slower rate: " + DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS
                            + mUpdateInfo.getAdditionalDelay());
                    // The retry mark set above keeps mUpdateInfo through the resulting
                    // DISCONNECTED event, and the CONNECTED event after the delayed reconnect
                    // resends the ready packet.
                    rfCommLock.readLock().lock();
                    if (mRfcomm != null) {
                        mRfcomm.disconnect();
                    }
                    rfCommLock.readLock().unlock();
                    // Reconnects on the handler thread after RECONNECT_DELAY, checking again for a
                    // disposed client.
                    mHandler.postDelayed(() -> {
                        rfCommLock.readLock().lock();
                        if (mRfcomm != null) {
                            mRfcomm.connect();
                        }
                        rfCommLock.readLock().unlock();
                    }, RECONNECT_DELAY);
                } else {
                    mUpdateInfo = null;
                    if (mListener != null) {
                        mListener.onOperationError(Operation.UPDATE, new ImpulseException("Update failed"));
                    }
                }
            } else if (mPrintInfo != null) {
                // During a print, an error reply carrying ErrorNone is the go-ahead to send the
                // image; any real error ends the print.
                ErrorState state = ImpulseClient.buildError(packet.getErrorCode(), isPrinting);
                if (state.getSprocketError() != SprocketError.ErrorNone) {
                    mPrintInfo = null;
                    if (mListener != null) {
                        mListener.onOperationError(Operation.PRINT_TRANSFER, new ImpulseException(state));
                    }
                } else {
                    // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1, so job ids are never
                    // negative.
                    currentJobId = rand.nextInt(Integer.MAX_VALUE);
                    SprocketJobProperty job = new SprocketJobProperty(currentJobId);
                    mListener.onPrintJobCreated(job);
                    // The image itself travels over a separate OBEX connection, not the RFCOMM
                    // link.
                    sendImage();
                }
            }
        }
    }

    /**
     * Posting moves the write onto the handler thread so packets leave in call order; a packet is
     * dropped if the client was disposed before the task runs.
     */
    private void write(ImpulsePacket packet) {
        mHandler.post(() -> {
            rfCommLock.readLock().lock();
            if (mRfcomm != null) {
                Log.d(LOG_TAG, "TX " + Bytes.toHex(packet.getBytes()));
                mRfcomm.write(packet.getBytes());
            }
            rfCommLock.readLock().unlock();
        });
    }

    /**
     * Leaves every field at its default: no thread, handler, buffer, client or locks.
     */
    ImpulseController() {
    }

    /**
     * Ignored while any job is pending or while a serial-number reply is still awaited.
     */
    public void readAccessoryInfo() {
        if (canReadAccessoryInfo()) {
            sendAccessoryInfoPacket();
        }
    }

    /**
     * Timer target: the flag is cleared first so that the reply's pollPrinterStatus can schedule
     * the next round.
     */
    private void sendAccessoryInfoPollPacket() {
        isPollScheduled = false;
        sendAccessoryInfoPacket();
    }

    /**
     * Clearing the info and raising the flag before the write means any reply belongs to this
     * request.
     */
    private void sendAccessoryInfoPacket() {
        mImpulseAccessoryInfo = null;
        waitForSerialResponse = true;
        ImpulsePacket packet = new ImpulsePacket(COMMAND_GET_ACCESSORY_INFO, mCustomerCode);
        write(packet);
    }

    private void sendAccessoryInfoSerialNumberPacket() {
        ImpulsePacket packet = new ImpulsePacket(COMMAND_GET_ACCESSORY_INFO_SERIAL_NUMBER, mCustomerCode);
        write(packet);
    }

    public ImpulsePrintStatusPollingInfo getPollingPrinterInfo() {
        return mPollingPrinterInfo;
    }

    public void stopPollPrinterStatus() {
        canPollQueue = false;
    }

    public void startPollQueueJobStatus() {
        canPollQueue = true;
        pollPrinterStatus();
    }

    /**
     * The eligibility check runs on the handler thread. The chain is: schedule a request after
     * POLLING_TIME_MS, the info reply calls this method again, and the loop repeats until polling
     * is stopped or a job starts.
     */
    public void pollPrinterStatus() {
        mHandler.post(() -> {
            if (!canStartPollingPrinter()) {
                return;
            }
            // The no-argument Handler binds to the current thread's looper, which inside this task
            // is the controller's handler thread.
            Handler handler = new Handler();
            Log.d(LOG_TAG, "pollQueueJobStatus");
            isPollScheduled = true;
            if (mPollingPrinterInfo == null) {
                mPollingPrinterInfo = new ImpulsePrintStatusPollingInfo();
            }
            handler.postDelayed(this::sendAccessoryInfoPollPacket, POLLING_TIME_MS);
        });
    }

    /**
     * Starts fresh polling info; if a poll is already scheduled, only the info is replaced.
     */
    public void resetPollingStatus() {
        mPollingPrinterInfo = new ImpulsePrintStatusPollingInfo();
        pollPrinterStatus();
    }

    /**
     * Sends a three-byte payload in the order auto exposure, auto power off, print mode. Ignored
     * while any job is pending.
     */
    public void sendDeviceOptions(ImpulseDeviceOptionsRequest options) {
        if (canSetOptions()) {
            // Set before the write so that the reply is recognised as the acknowledgement.
            mPendingOptionsRequest = options;
            ImpulsePacket packet;
            packet = new ImpulsePacket(COMMAND_SET_ACCESSORY_INFO, mCustomerCode);

            byte[] payloadOfTwo = new byte[3];
            payloadOfTwo[0] = options.getAutoExposure();
            payloadOfTwo[1] = options.getAutoPowerOff();
            payloadOfTwo[2] = options.getPrintMode();
            Log.d(LOG_TAG, "setAccessoryInfo() " + Bytes.toHex(payloadOfTwo));
            packet.setPayload(payloadOfTwo);
            write(packet);
        }
    }

    /**
     * Each call posts one page after the update's additional delay and, on success, calls itself
     * again, so a larger delay after a retry slows every page. It checks mUpdateInfo again inside
     * the task because the update may have been abandoned meanwhile.
     */
    private void performUpdateSinglePageTransfer() {
        ImpulseUpdateInfo updateInfo = mUpdateInfo;
        if (updateInfo == null) {
            return;
        }
        mHandler.postDelayed(() -> {
            rfCommLock.readLock().lock();
            if (mUpdateInfo == null) {
                rfCommLock.readLock().unlock();
                return;
            }
            if (updateInfo.getStatus() == ImpulseUpdateInfo.Status.TRANSFERRING
                    && mRfcomm != null) {
                byte[] page = updateInfo.getCurrentPage();

                // Packet size is the page plus the 10-byte bulk header.
                ImpulsePacket packet = new ImpulsePacket(COMMAND_BULK_TRANSFER, mCustomerCode, page.length + BULK_TRANSFER_HEADER_SIZE);
                packet.setBulkPayloadLength(page.length);
                packet.setBulkPayload(page);
                mRfcomm.writeEnsured(packet.getBytes());
                // The lock is released before listener callbacks and before the next page is
                // queued.
                rfCommLock.readLock().unlock();

                updateInfo.confirmPage(page.length);
                if (mListener != null) {
                    mListener.onOperationProgress(Operation.UPDATE, updateInfo.getProgress());
                }
                // After the last page, the update waits in APPLYING for END_RECEIVE.
                if (updateInfo.isDone()) {
                    updateInfo.setStatus(ImpulseUpdateInfo.Status.APPLYING);
                    Log.d(LOG_TAG, "DONE");
                } else {
                    performUpdateSinglePageTransfer();
                }
            } else {
                rfCommLock.readLock().unlock();
            }
        }, updateInfo.getAdditionalDelay());
    }

    /**
     * Payload is the 24-bit big-endian length followed by 2; for example, length 0x012345 gives 01
     * 23 45 02, and only the low 24 bits of larger lengths are sent.
     */
    private void sendUpdateReadyPacket() {
        int length = mUpdateInfo.getLength();
        ImpulsePacket packet = new ImpulsePacket(COMMAND_UPGRADE_READY, mCustomerCode);
        byte[] payload = new byte[4];

        payload[0] = (byte) ((length & 0x00FF0000) >> 16);
        payload[1] = (byte) ((length & 0x0000FF00) >> 8);
        payload[2] = (byte) (length & 0x000000FF);
        payload[3] = 2;
        packet.setPayload(payload);
        write(packet);
    }

    /**
     * Ignored while any job is pending; pages start flowing only when the device answers with
     * START_SEND.
     */
    public void update(byte[] data) {
        if (canStartUpdate()) {
            mUpdateInfo = new ImpulseUpdateInfo(data);
            sendUpdateReadyPacket();
        }
    }

    /**
     * Nine-byte payload: 24-bit big-endian size, copies and postSetting as single bytes, then two
     * bytes chosen by postSetting, print mode and a zero. For example, 100000 bytes gives 01 86
     * A0. postSetting 4 sets byte 6 to 0x0f, 9 sets byte 5 to 1 and byte 6 to 0xff, and any other
     * value leaves both zero.
     */
    private void sendPrintReadyPacket() {
        ImpulsePacket packet = new ImpulsePacket(COMMAND_PRINT_READY, mCustomerCode);
        byte[] info = new byte[9];
        int postSetting = mPrintInfo.getPostSetting();
        int numCopies = mPrintInfo.getNumCopies();
        int printMode = mPrintInfo.getPrintMode();
        int dataSize = mPrintInfo.getImageLength();

        byte p2 = 0;
        byte p3 = 0;
        if (postSetting == 4) {
            p3 = 0x0f;
        } else if (postSetting == 9) {
            p3 = (byte) 0xff;
            p2 = 1;
        }

        info[0] = (byte) ((dataSize & 0x00FF0000) >> 16);
        info[1] = (byte) ((dataSize & 0x0000FF00) >> 8);
        info[2] = (byte) (dataSize & 0x000000FF);
        info[3] = (byte) numCopies;

        info[4] = (byte) postSetting;

        info[5] = p2;

        info[6] = p3;

        info[7] = (byte) printMode;
        info[8] = 0x00; // unknown meaning
        packet.setPayload(info);
        write(packet);
    }

    /**
     * Closing under the write lock waits for any onConnect that is in progress.
     */
    private void disposeObexClient() {
        obexLock.writeLock().lock();
        if (mObex != null) {
            mObex.close();
            mObex = null;
        }
        obexLock.writeLock().unlock();
    }

    /**
     * Opens a new OBEX connection to the same device; the put starts in
     * ObexConnectionListener.onConnect.
     */
    private void sendImage() {
        obexLock.writeLock().lock();
        mObex = new ObexClient(mRfcomm.getDevice(), Constants.OPP_UUID, new ObexConnectionListener());
        obexLock.writeLock().unlock();
    }

    /**
     * Ignored while any job is pending; the image is sent only after the device accepts the ready
     * packet.
     */
    public void print(byte[] data) {
        if (canStartPrint()) {
            mPrintInfo = new ImpulsePrintInfo(data);
            sendPrintReadyPacket();
        }
    }

    /**
     * Closes OBEX, then RFCOMM, then stops the thread; after this, mHandler is null.
     */
    public void dispose() {
        disposeObexClient();
        disposeRfComm();
        mHandlerThread.quit();
        mHandler = null;
        mHandlerThread = null;
    }

    /**
     * The write lock waits until every reader of mRfcomm has finished.
     */
    private void disposeRfComm() {
        rfCommLock.writeLock().lock();
        if (mRfcomm != null) {
            mRfcomm.disconnect();
            mRfcomm = null;
        }
        rfCommLock.writeLock().unlock();
    }

    /**
     * True only when no update, print or options job is pending; every start check builds on it.
     */
    private boolean isAllInfoNull() {
        return mUpdateInfo == null && mPrintInfo == null && mPendingOptionsRequest == null;
    }

    private boolean canReadAccessoryInfo() {
        return isAllInfoNull() && !waitForSerialResponse;
    }

    private boolean canStartUpdate() {
        return isAllInfoNull();
    }

    private boolean canStartPrint() {
        return isAllInfoNull();
    }

    /**
     * Polling also pauses while any job runs, and never double-schedules.
     */
    private boolean canStartPollingPrinter() {
        return isAllInfoNull() && canPollQueue && !isPollScheduled;
    }

    private boolean canSetOptions() {
        return mPendingOptionsRequest == null &&
                mPrintInfo == null &&
                mUpdateInfo == null;
    }

    /**
     * Status changes are handled on the handler thread; onData handles packets on whichever thread
     * delivers the data.
     */
    protected class CommListener implements RfcommClient.RfcommListener {

        @Override
        public void onStatusChanged(final RfcommClient client, final RfcommClient.Status status) {
            // Events arriving after dispose are ignored.
            if (mRfcomm == null) {
                return;
            }

            mHandler.post(() -> {

                if (status == RfcommClient.Status.CONNECTED) {
                    // The reconnect that follows an update retry resends the ready packet to
                    // restart the handshake.
                    if (mUpdateInfo != null && mUpdateInfo.isWaitingRetry()) {
                        mUpdateInfo.clearWaitingRetry();
                        sendUpdateReadyPacket();
                    }
                } else if (status == RfcommClient.Status.DISCONNECTED) {
                    // A disconnect drops print and options state and any partial input bytes; an
                    // update survives only when it is waiting for a retry.
                    mPrintInfo = null;
                    mPendingOptionsRequest = null;
                    waitForSerialResponse = false;
                    ((Buffer) mInputBuffer).clear();
                    if (mUpdateInfo != null && !mUpdateInfo.isWaitingRetry()) {
                        mUpdateInfo = null;

                        if (mListener != null) {
                            mListener.onOperationError(Operation.UPDATE, new ImpulseException("Device Disconnected"));
                        }
                    }
                }
                // Reported after every status change, including CONNECTING and the intermediate
                // states.
                if (mListener != null) {
                    mListener.onConnectedStateChanged(getConnectedState(), getOnboardingState());
                }
            });
        }

        @Override
        public void onData(final RfcommClient client, final byte[] data) throws IOException {
            Log.d(LOG_TAG, "RX " + Bytes.toHex(data));
            //append bytes to our input buffer
            if (mInputBuffer.position() != 0) {
                Log.w(LOG_TAG, String.format(Locale.ENGLISH, "Already had %d bytes in buffer", mInputBuffer.position()));
            }
            mInputBuffer.put(data);
            //check to see if the input buffer has accumulated enough data for at least one packet
            if (mInputBuffer.position() >= MIN_RESPONSE_PACKET_SIZE) {
                //call flip, which switches from writing data into the buffer to reading data to be consumed
                ((Buffer) mInputBuffer).flip();
                // Each pass consumes exactly one 34-byte packet, in arrival order.
                while (mInputBuffer.remaining() >= MIN_RESPONSE_PACKET_SIZE) {
                    byte[] packetBytes = new byte[MIN_RESPONSE_PACKET_SIZE];
                    mInputBuffer.get(packetBytes);
                    handleIncomingPacket(new ImpulsePacket(packetBytes));
                }
                //check to see if we have any data remaining that is <MIN_RESPONSE_PACKET_SIZE bytes
                if (mInputBuffer.remaining() != 0) {
                    //bytes will be left in the buffer so compact() will be used to return to a writable state
                    //without losing data
                    Log.w(LOG_TAG, "extra info remaining in input buffer");
                    // compact moves the leftover bytes to the front and leaves the position after
                    // them, ready for the next put.
                    mInputBuffer.compact();
                } else {
                    //the leftovers and current data were consumed beyond the size of the buffer and returning
                    //to a writable state can be done with clear()
                    ((Buffer) mInputBuffer).clear();
                }
            }
        }
    }

    /**
     * Clears the print if the OBEX connection fails, and starts the put once it connects.
     */
    class ObexConnectionListener implements ObexClient.ConnectionListener {
        @Override
        public void onError(final IOException e) {
            // Frees the print slot so that a new job can start after the failure.
            mPrintInfo = null;
            obexLock.writeLock().lock();
            mObex = null;
            obexLock.writeLock().unlock();
            if (mListener != null) {
                ErrorState errorState = new ErrorState(SprocketError.ErrorConnectionFailed, true);
                mListener.onOperationError(Operation.PRINT_TRANSFER, new ImpulseException(errorState, "Lost connection", e));
            }
        }

        @Override
        public void onConnect() {
            // The put starts only if neither the client nor the print was cleared while the
            // connection was being made.
            obexLock.readLock().lock();
            if (mObex != null) {
                if (mPrintInfo != null) {
                    mObex.put(OBEX_IMAGE_NAME, OBEX_IMAGE_MIME_TYPE, mPrintInfo.getInputStreamReader(),
                            new ObexPutListener());
                }
            }
            obexLock.readLock().unlock();
        }
    }

    class ObexPutListener implements ObexClient.PutListener {

        @Override
        public void onPutProgress(final int bytesSent) {
            if (mListener != null) {
                if (mPrintInfo == null) {
                    return;
                }
                // Progress is bytes sent over the image length; for example, 25000 of 100000 gives
                // 0.25.
                mListener.onOperationProgress(Operation.PRINT_TRANSFER, bytesSent / (float) mPrintInfo.getImageLength());
            }
        }

        @Override
        public void onPutSuccess() {
            // Success closes OBEX and frees the print slot before reporting, so the listener can
            // start a new job at once.
            disposeObexClient();
            mPrintInfo = null;
            if (mListener != null) {
                mListener.onOperationCompleted(Operation.PRINT_TRANSFER);
            }
        }

        @Override
        public void onError(final IOException e) {
            Log.d(LOG_TAG, "ObexPutListener:onError " + e.getMessage());
            // Same cleanup as success, so a failed put does not block later jobs.
            disposeObexClient();
            mPrintInfo = null;
            if (mListener != null) {
                ErrorState errorState = new ErrorState(SprocketError.ErrorConnectionFailed, true);
                mListener.onOperationError(Operation.PRINT_TRANSFER, new ImpulseException(errorState, "Obex Put Failed", e));
            }
        }
    }
}
