/*
 * Drives one Bluetooth RFCOMM link to a printer over fixed 34-byte packets. It reads device status
 * with three requests in a row, writes settings one at a time, sends print images and firmware
 * updates in pages, and reports results to a Listener. Outgoing commands wait in a queue worked on
 * a private HandlerThread, with one in flight at a time: an accepted reply releases the next, and
 * a timeout resends before it drops the link. Incoming bytes are gathered in onData and dispatched
 * by handleIncomingPacket, whose action depends on which of mAccessoryInfoState, mSetOptionsInfo,
 * mPrintInfo and mUpdateInfo is non-null. The first packet of a print, update or settings request
 * is deferred while a status read runs.
 */
package com.hp.impulselib.bt.maui;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.common.RfcommClient;
import com.hp.impulselib.bt.maui.helpers.MauiAccessoryInfoState;
import com.hp.impulselib.bt.maui.helpers.MauiPrintInfo;
import com.hp.impulselib.bt.maui.helpers.MauiSetOptionsInfo;
import com.hp.impulselib.bt.maui.helpers.MauiUpdateInfo;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.Constants;
import com.hp.impulselib.util.SprocketError;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Packet handling runs on the thread that calls onData, while queue work, writes, page transfers
 * and polls run on the handler thread. Only the retry state is guarded by the object lock, and
 * mHandler by mLifecycleLock.
 */
public class MauiController {

  private static final String LOG_TAG = MauiController.class.getName();
  private static final String MAUI_CONTROLLER_HANDLER_THREAD = "MauiControllerHandlerThread";

  /**
   * Size of the receive buffer used by onData, which cuts the stream into 34-byte packets without
   * reading any length field.
   */
  private static final int INPUT_BUFFER_SIZE = 1024;
  // size of one incoming packet
  private static final int MIN_RESPONSE_PACKET_SIZE = 34;
  // time we have to get a response
  private static final int COMMAND_TIMEOUT_MS = 3 * 1000;
  // time to wait if the device comes back disconnected but we want to retry
  private static final int RECONNECT_DELAY = 5000;
  /**
   * Number of resends after the first write. With timeouts on, a packet that gets no reply is
   * written at 0, 3, 6 and 9 seconds, and the link is dropped at 12.
   */
  private static final int RETRY_TOTAL = 3;

  /**
   * Default customer code. The two-argument constructor uses it, and it goes into every MauiPacket
   * built here.
   */
  public static final short HP_CUSTOMER_CODE = 0x4850;

  /**
   * Milliseconds between scheduling a status read and running it while polling is on.
   */
  private static final int POLLING_DELAY = 1000;

  /**
   * PRINT_TRANSFER covers sending the image pages and ends at the end-of-received ack. PRINT
   * covers the printer's own progress messages and ends at PRINT_FINISH, or at a feed error
   * noticed while polling.
   */
  public enum Operation {
    UPDATE,
    PRINT_TRANSFER,
    PRINT
  }

  /**
   * Codes the printer sends back: start and end acks for a data transfer, error messages,
   * set-parameter answers and print progress.
   */
  private static final short COMMAND_START_OF_SEND_ACK = 0x0100;
  private static final short COMMAND_END_OF_RECEIVED_ACK = 0x0101;
  private static final short COMMAND_ERROR_MESSAGE = 0x0400;
  /**
   * Has the same value as COMMAND_SET_CAMERA_PARAMETER_SOUND, so an answer and a sound write share
   * one code, and each switch lists only one of the two.
   */
  private static final short COMMAND_SET_CAMERA_PARAMETER_RESPONSE = 0x0601;
  private static final short COMMAND_PRINTING_PERCENTAGE = 0x0500;

  /**
   * Only PRINT_READY is sent here. PRINT_FINISH is received, and PRINT_START appears only in log
   * names.
   */
  private static final short COMMAND_PRINT_READY = 0x0000;
  private static final short COMMAND_PRINT_START = 0x0002;
  private static final short COMMAND_PRINT_FINISH = 0x0003;

  /**
   * First payload byte of a PRINTING_PERCENTAGE message. Any other value is reported as progress
   * 0.
   */
  private static final byte PRINTING_PERCENTAGE_25 = 0x01;
  private static final byte PRINTING_PERCENTAGE_50 = 0x02;
  private static final byte PRINTING_PERCENTAGE_75 = 0x03;

  /**
   * COMMAND_UPGRADE announces a whole update. Each READY command announces one part together with
   * its length.
   */
  private static final short COMMAND_UPGRADE = 0x0206;
  private static final short COMMAND_UPGRADE_READY_FW = 0x0200;
  private static final short COMMAND_UPGRADE_READY_CNX = 0x0201;
  private static final short COMMAND_UPGRADE_READY_TMD = 0x0202;

  /**
   * Each set-parameter command is answered with the set-parameter response code.
   */
  private static final short COMMAND_SET_CAMERA_PARAMETER_POWER_OFF = 0x0600;
  private static final short COMMAND_SET_CAMERA_PARAMETER_SOUND = 0x0601;
  private static final short COMMAND_SET_CAMERA_PARAMETER_FLASH = 0x0602;
  private static final short COMMAND_SET_CAMERA_PARAMETER_DATE_TIME = 0x0603;

  /**
   * Number of bytes taken from the first and second status replies. The third reply is appended
   * whole, and 24 + 19 + 15 gives 58.
   */
  private static final int RESPONSE0LENGTH = 24;
  private static final int RESPONSE1LENGTH = 19;
  private static final int INFO_BYTE_ARRAY_LENGTH = RESPONSE0LENGTH + RESPONSE1LENGTH + 15;

  /**
   * Classification byte in payload[0] of start and end acks, telling which kind of update data the
   * ack refers to.
   */
  private static final byte ACK_RESPONSE_DATA_CLASSIFICATION_CNX = 0x01;
  private static final byte ACK_RESPONSE_DATA_CLASSIFICATION_FIRMWARE = 0x02;
  private static final byte ACK_RESPONSE_DATA_CLASSIFICATION_UPGRADE = (byte) 0xB;
  private static final byte ACK_RESPONSE_DATA_CLASSIFICATION_TMD = (byte) 0xC;

  /**
   * Status read requests. The printer answers each one with the same code.
   */
  private static final short COMMAND_GET_CAMERA_PARAMETER_0 = (short)0x0700;
  private static final short COMMAND_GET_CAMERA_PARAMETER_1 = (short)0x0701;
  private static final short COMMAND_GET_CAMERA_PARAMETER_2 = (short)0x0702;

  private static final short COMMAND_GET_CAMERA_PARAMETER_RESPONSE_0 = (short)0x0700;
  private static final short COMMAND_GET_CAMERA_PARAMETER_RESPONSE_1 = (short)0x0701;
  private static final short COMMAND_GET_CAMERA_PARAMETER_RESPONSE_2 = (short)0x0702;

  private static final int DELAY_BETWEEN_BULK_TRANSFER_IN_MILLISECONDS = 50;
  private static final int DELAY_BETWEEN_OPTIONS_IN_MILLISECONDS = 50;
  private static final int DELAY_BETWEEN_PRINT_TRANSFER_IN_MILLISECONDS = 50;
  /**
   * Page size in bytes, set on both print and update info before any page is sent.
   */
  private static final int RECOMMENDED_PACKAGE_SIZE = 1200;

  /**
   * Source of the random job id made when a print's start ack arrives.
   */
  private final Random rand;
  private HandlerThread mHandlerThread;
  private Handler mHandler;
  /**
   * The write lock guards creating and tearing down mHandler. Every use of mHandler takes the read
   * lock, so a post never sees a half-disposed handler.
   */
  private final ReentrantReadWriteLock mLifecycleLock = new ReentrantReadWriteLock();
  private RfcommClient mRfcomm;
  /**
   * Reported in polling results. Set on a print's start ack and cleared on disconnect.
   */
  private Integer currentJobId;
  private final MauiController.Listener mListener;
  /**
   * Non-null only while a three-step status read runs. While it is set, print, update and options
   * packets are deferred.
   */
  private MauiAccessoryInfoState mAccessoryInfoState;
  private MauiSetOptionsInfo mSetOptionsInfo;
  private MauiUpdateInfo mUpdateInfo;
  private MauiPrintInfo mPrintInfo;
  /**
   * isPollScheduled keeps at most one delayed status read pending. readAccessoryInfoPoll clears it
   * when that read fires.
   */
  private boolean pollingEnabled;
  private boolean isPollScheduled;
  private final short mCustomerCode;
  /**
   * Retry count, in-flight packet and expected reply code. messageTimeout and handleNextMessage
   * read and reset them under the object lock.
   */
  private int currentRetry = 0;
  private MauiPacket currentPacket;
  /**
   * Null when no reply is awaited or the in-flight command has no known reply code. Any incoming
   * packet then releases the queue.
   */
  private Short expectedResponse;

  /**
   * Runs COMMAND_TIMEOUT_MS after a write that got no accepted reply. It raises currentRetry and
   * rewrites the same bytes; once currentRetry reaches RETRY_TOTAL, the next run falls through to
   * disconnect. An accepted reply removes it through cancelMessageTimeout.
   */
  private final Runnable messageTimeout =
      new Runnable() {
        @Override
        public void run() {
          synchronized (MauiController.this) {
            // A reply came in between posting and running, so nothing is in flight.
            if (currentPacket == null) {
              return;
            }
            if (currentRetry < RETRY_TOTAL) {
              ++currentRetry;
              write(currentPacket);
              postDelayed(messageTimeout, COMMAND_TIMEOUT_MS);
              return;
            }
          }
          // connection dead; outside the lock, as disconnect waits for the read thread
          mRfcomm.disconnect();
        }
      };

  /**
   * Packets waiting behind currentPacket. queueMessage adds to it on the handler thread, and it is
   * emptied on disconnect.
   */
  private final Queue<MauiPacket> packetQueue;

  /**
   * Carries a partial packet from one onData call to the next.
   */
  private final ByteBuffer mInputBuffer = ByteBuffer.allocate(INPUT_BUFFER_SIZE);

  public MauiController(BluetoothDevice device, Listener listener) {
    this(device, listener, HP_CUSTOMER_CODE);
  }

  /**
   * customerCode goes into every packet this controller builds. The handler thread starts here,
   * but the link opens only when connect is called.
   */
  public MauiController(BluetoothDevice device, Listener listener, short customerCode) {
    mListener = listener;
    packetQueue = new LinkedList<>();

    startThread();

    mRfcomm = new RfcommClient(device, Constants.SPP_UUID, new CommListener());
    mCustomerCode = customerCode;

    rand = new Random();
  }

  /**
   * Called only from the constructor. dispose ends this thread for good.
   */
  private void startThread() {
    mLifecycleLock.writeLock().lock();
    mHandlerThread = new HandlerThread(MAUI_CONTROLLER_HANDLER_THREAD);
    mHandlerThread.start();

    mHandler = new Handler(mHandlerThread.getLooper());
    mLifecycleLock.writeLock().unlock();
  }

  /**
   * Adding to packetQueue and starting the next send both happen on the handler thread, so packets
   * go out in the order they were queued.
   */
  private void queueMessage(MauiPacket packet) {
    // skip when the handler thread has already been shut down by dispose()
    if (mHandlerThread != null && mHandlerThread.getState() != Thread.State.TERMINATED) {
      post(() -> {
        packetQueue.add(packet);
        operateQueue();
      });
    }
  }

  /**
   * After dispose the runnable is dropped with a warning.
   */
  private void post(Runnable runnable) {
    mLifecycleLock.readLock().lock();

    if (mHandler != null) {
      mHandler.post(runnable);
    } else {
      Log.w(LOG_TAG, "Controller %s %s null handler");
    }

    mLifecycleLock.readLock().unlock();
  }

  /**
   * After dispose the runnable is dropped without a log.
   */
  private void postDelayed(Runnable runnable, long delayMillis) {
    mLifecycleLock.readLock().lock();

    if (mHandler != null) {
      mHandler.postDelayed(runnable, delayMillis);
    }

    mLifecycleLock.readLock().unlock();
  }

  /**
   * Starts the next packet only when none is in flight. Otherwise handleNextMessage clears
   * currentPacket and posts this again. With timeouts disabled by the override options, a packet
   * with no reply holds the queue until a matching reply or a disconnect.
   */
  private void operateQueue() {
    if (currentPacket == null && !packetQueue.isEmpty()) {
      currentPacket = packetQueue.remove();
      expectedResponse = getExpectedResponse(currentPacket);
      write(currentPacket);
      if(!SprocketServiceOverrideOptions.getInstance().isDisableTimeouts()) {
        postDelayed(messageTimeout, COMMAND_TIMEOUT_MS);
      }
    }
  }

  /**
   * Keeps a late run from resending a packet that was already answered.
   */
  private void cancelMessageTimeout() {
    mLifecycleLock.readLock().lock();

    if (mHandler != null) {
      mHandler.removeCallbacks(messageTimeout);
    }

    mLifecycleLock.readLock().unlock();
  }

  /**
   * Called for an accepted reply. It ends the in-flight packet and then lets the handler thread
   * send the next one.
   */
  private void handleNextMessage() {
    synchronized (this) {
      currentRetry = 0;
      cancelMessageTimeout();
      currentPacket = null;
      expectedResponse = null;
    }
    post(this::operateQueue); // replies arrive on the read thread; the queue is worked on the handler thread
  }

  /**
   * Maps a sent command to the reply code that ends it. For example, PRINT_READY (0x0000) waits
   * for 0x0100, and DATE_TIME (0x0603) waits for 0x0601. Unlisted commands get null, so the next
   * packet of any code frees the queue.
   */
  private Short getExpectedResponse(MauiPacket currentPacket) {
    int getCommand = currentPacket.getCommand();

    switch (getCommand) {
      case COMMAND_UPGRADE_READY_FW:
      case COMMAND_UPGRADE:
      case COMMAND_PRINT_READY:
      case COMMAND_UPGRADE_READY_CNX:
      case COMMAND_UPGRADE_READY_TMD:
        return COMMAND_START_OF_SEND_ACK;
      case COMMAND_SET_CAMERA_PARAMETER_POWER_OFF:
      case COMMAND_SET_CAMERA_PARAMETER_SOUND:
      case COMMAND_SET_CAMERA_PARAMETER_FLASH:
      case COMMAND_SET_CAMERA_PARAMETER_DATE_TIME:
        return COMMAND_SET_CAMERA_PARAMETER_RESPONSE;

      case COMMAND_GET_CAMERA_PARAMETER_0:
        return COMMAND_GET_CAMERA_PARAMETER_RESPONSE_0;
      case COMMAND_GET_CAMERA_PARAMETER_1:
        return COMMAND_GET_CAMERA_PARAMETER_RESPONSE_1;
      case COMMAND_GET_CAMERA_PARAMETER_2:
        return COMMAND_GET_CAMERA_PARAMETER_RESPONSE_2;
      default:
        return null;
    }
  }

  public Integer getCurrentJobId() {
    return this.currentJobId;
  }

  /**
   * Besides this setter, the job id is also set by a print's start ack.
   */
  public void setCurrentJobId(Integer currentJobId) {
    this.currentJobId = currentJobId;
  }

  /**
   * Collapses the RFCOMM client's status into three states. After dispose, with no client, it
   * reports DISCONNECTED.
   */
  public SprocketClientListener.ConnectedState getConnectedState() {
    if (mRfcomm != null) {
      switch (mRfcomm.getStatus()) {
        case INITIALIZING:
        case CONNECTING:
        case PAIRING:
          return SprocketClientListener.ConnectedState.CONNECTING;
        case CONNECTED:
          return SprocketClientListener.ConnectedState.CONNECTED;
        default:
          return SprocketClientListener.ConnectedState.DISCONNECTED;
      }
    } else {
      return SprocketClientListener.ConnectedState.DISCONNECTED;
    }
  }

  /**
   * READY means connected. No other onboarding step is tracked here.
   */
  public SprocketClientListener.OnboardingState getOnboardingState() {
    switch (getConnectedState()) {
      case CONNECTED:
        return SprocketClientListener.OnboardingState.READY;
      case CONNECTING:
        return SprocketClientListener.OnboardingState.CONNECTING;
      case DISCONNECTED:
      default:
        return SprocketClientListener.OnboardingState.DISCONNECTED;
    }
  }

  /**
   * Runs when the third status reply is in. It builds the info and ends the read. While polling,
   * it also builds a polling result from the info's error and schedules the next read.
   */
  private void handleCompletedAccessoryInfo() {
    // A print whose transfer has finished counts as complete when the info is built.
    boolean printComplete = (mPrintInfo != null && mPrintInfo.isDone());

    MauiAccessoryInfo accessoryInfo = mAccessoryInfoState.consolidateInfo(printComplete);
    // Cleared before the listener runs, so isAllInfoNull can be true again inside the callback.
    mAccessoryInfoState = null;

    if (mListener != null) {
      mListener.onAccessoryInfo(accessoryInfo);

      if (pollingEnabled) {
        SprocketPollingResult sprocketPollingResult = new SprocketPollingResult();
        sprocketPollingResult.setCurrentJobID(getCurrentJobId());
        sprocketPollingResult.setPrintStatus(accessoryInfo
            .getError()
            .getSprocketError()
            .toPrinterStatus());
        sprocketPollingResult.setErrorState(accessoryInfo.getError());

        SprocketError sprocketError = accessoryInfo.getError().getSprocketError();

        if (accessoryInfo.getError().getSprocketError() == SprocketError.ErrorBusy
            && mPrintInfo != null) {

          // A busy error while a print is still held is replaced with the error state buildError
          // gives for code 0.
          sprocketPollingResult.setErrorState(MauiClient.buildError(0, true));

        }

        // checks for cooling
        if (sprocketError == SprocketError.ErrorNone || sprocketError == SprocketError.ErrorBusy) {

          // A held print can change the result. A feed error ends it here, and a cooling flag, set
          // by a cooling error and cleared at 75% progress, overrides the error state.
          if (mPrintInfo != null) {

            // check if we hit any feed errors
            if (mPrintInfo.hadFeedError()) {
              // The print completes as PRINT, its info is dropped and polling goes on. No polling
              // result is sent for this read.
              mListener.onOperationCompleted(Operation.PRINT);
              mPrintInfo = null;

              post(this::poll);

              return;
            }
            // now we need to report if we are still cooling from the previous print
            if (mPrintInfo.isCooling()) {

              // override with cooling error
              sprocketPollingResult.setErrorState(MauiClient.buildError(12, true));
            }
          }
        }
        // Holds the current job when there is one, and is empty otherwise.
        Collection<SprocketJobProperty> requiredCollection = new ArrayList<>();
        if (getCurrentJobId() != null) {
          SprocketJobProperty sprocketJobProperty = new SprocketJobProperty(getCurrentJobId());
          requiredCollection.add(sprocketJobProperty);
        }
        sprocketPollingResult.setJobPropertyCollection(requiredCollection);

        mListener.onQueuePollingResult(sprocketPollingResult);

        // poll runs on the handler thread, so the Handler it creates posts there.
        post(this::poll);
      }
    }
  }

  /**
   * Sent after every completed status read. The fields are in UTC, with the year as an offset from
   * 2000 and the month shifted to 1–12, because Calendar.MONTH counts from 0. Its set-parameter
   * reply sends whatever was deferred during the read.
   */
  private void sendDatetime() {
    MauiPacket packet = new MauiPacket(COMMAND_SET_CAMERA_PARAMETER_DATE_TIME, mCustomerCode);
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    int year = cal.get(Calendar.YEAR) - 2000;
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    int hour = cal.get(Calendar.HOUR_OF_DAY);
    int minute = cal.get(Calendar.MINUTE);
    byte[] payload =
        new byte[] {
          Bytes.toByte(year, 0),
          Bytes.toByte(month, 0),
          Bytes.toByte(day, 1),
          Bytes.toByte(hour, 1),
          Bytes.toByte(minute, 1)
        };

    packet.setPayload(payload);
    queueMessage(packet);
  }

  /**
   * An ack with UPGRADE classification starts the first part. An ack for a part starts that part's
   * page transfer. Other classification values are ignored.
   */
  private void handleUpdateStartOfSend(MauiPacket packet) {
    byte[] payload = packet.getPayload();
    switch (payload[0]) {
      // payload
      case ACK_RESPONSE_DATA_CLASSIFICATION_FIRMWARE: // fallthrough
      case ACK_RESPONSE_DATA_CLASSIFICATION_CNX: // fallthrough
      case ACK_RESPONSE_DATA_CLASSIFICATION_TMD:
        mUpdateInfo.setStatus(MauiUpdateInfo.Status.TRANSFERRING);
        performUpdateSinglePageTransfer();
        break;
      case ACK_RESPONSE_DATA_CLASSIFICATION_UPGRADE:
        startUpdateType(mUpdateInfo.getFirstUpdateType());
        break;
    }
  }

  /**
   * Each part ends with an end-of-received ack. The next part is then staged, and after the last
   * one the update is reported finished. With two parts, the first ack starts the second and the
   * second ends the update.
   */
  private void handleUpdateEndOfSend(MauiPacket packet) {
    byte[] payload = packet.getPayload();
    switch (payload[0]) {
      // payload
      case ACK_RESPONSE_DATA_CLASSIFICATION_FIRMWARE: // fallthrough
      case ACK_RESPONSE_DATA_CLASSIFICATION_CNX: // fallthrough
      case ACK_RESPONSE_DATA_CLASSIFICATION_TMD:
        SprocketUpdateParameters.UpdateType nextType = mUpdateInfo.getNextUpdateType();

        if (nextType != null) {
          startUpdateType(nextType);
        } else {
          mUpdateInfo = null;
          if (mListener != null) {
            mListener.onOperationCompleted(Operation.UPDATE);
          }
        }
        break;
    }
  }

  /**
   * A wrong-customer error with room to slow down leads to a disconnect and a reconnect five
   * seconds later, with a longer page delay. Any other error is reported as an update error, and
   * mUpdateInfo is left as it is.
   */
  private void handleUpdateError(MauiPacket packet) {
    int errorCode = packet.getErrorCode();

    boolean printComplete = (mPrintInfo != null && mPrintInfo.isDone());

    ErrorState errorState = MauiClient.buildError(errorCode, printComplete);

    if (errorState.getSprocketError() == SprocketError.ErrorWrongCustomer
        && mUpdateInfo.canIncreaseDelay()) {
      // retry by disconnect, backoff, and reconnect slowly
      mUpdateInfo.markRetryAndIncreaseDelay();
      Log.d(LOG_TAG, "Retry transfer at slower rate: 50" + mUpdateInfo.getAdditionalDelay());

      // If mUpdateInfo reports waiting for a retry, the disconnect handler keeps it, and the
      // CONNECTED handler resends the upgrade packet.
      mRfcomm.disconnect();
      // backoff for a longer delay.
      postDelayed(
          () -> {
            mRfcomm.connect();
          },
          RECONNECT_DELAY);

    } else {
      if (mListener != null) {
        mListener.onOperationError(
            Operation.UPDATE, new MauiException(errorState, "Maui Update Error"));
      }
    }
  }

  /**
   * Turns a printer error byte into an ErrorState and reports it for the given operation. It
   * returns true for the listed errors and false for others, such as no error. Feed and cooling
   * errors are also recorded on the print info.
   */
  private boolean handlePrintError(byte errorCode, Operation operation) {
    boolean printComplete = (mPrintInfo != null && mPrintInfo.isDone());

    boolean errored = false;

    final ErrorState errorState = MauiClient.buildError(errorCode, printComplete);

    final SprocketError sprocketError = errorState.getSprocketError();

    // report these errors to the listener for the running operation
    switch (sprocketError) {
      case ErrorCoverOpen:
      case ErrorLowTemperature:
      case ErrorHighTemperature:
      case ErrorBatteryLow:
      case ErrorBatteryFault:
      case ErrorSystemError:
      case ErrorPaperMismatch:
      case ErrorPaperEmpty:
      case ErrorPaperJam:
      case ErrorBusy:
      case ErrorDataError:
      case ErrorCancel:
      case ErrorCameraBusy:
        errored = true;
        if (mListener != null) {
          mListener.onOperationError(operation, new MauiException(errorState, "printing error"));
        }
        break;
      case ErrorPaperFeed:
        errored = true;
        if (mListener != null) {
          mListener.onOperationError(operation, new MauiException(errorState, "printing error"));
        }
        break;
      case ErrorCooling:
        Log.d(LOG_TAG, "**********COOLING ERROR***********");
        errored = true;
        if (mListener != null) {
          mListener.onOperationError(operation, new MauiException(errorState, "printing error"));
        }
        break;
    }
    if (sprocketError.equals(SprocketError.ErrorPaperFeed)) {
      mPrintInfo.setHadFeedError();
    }

    if (sprocketError.equals(SprocketError.ErrorCooling)) {
      mPrintInfo.setIsCooling(true);
    }
    // Dropping the print info lets a new print or update start, and the page loop in sendImagePage
    // stops at its next null check.
    if (errorState.isBlocking()) {
      mPrintInfo = null;
    }

    return errored;
  }

  /**
   * In a start-of-send ack the error byte is at index 1, whereas an error message carries it at
   * index 0. With no error, the page transfer starts at progress 0.
   */
  private boolean handlePrintStartOfSend(MauiPacket packet) {

    if (handlePrintError(packet.getPayload()[1], Operation.PRINT_TRANSFER)) {
      return true;
    }

    if (mListener != null) {
      mListener.onOperationProgress(Operation.PRINT_TRANSFER, 0);
    }

    sendImagePage();

    return false;
  }

  /**
   * All pages have arrived. The transfer completes, the printing phase starts at progress 0 and
   * polling is re-armed.
   */
  private void handlePrintEndOfReceived(MauiPacket packet) {

    post(this::poll);
    if (mListener != null) {
      mListener.onOperationCompleted(Operation.PRINT_TRANSFER);
      mListener.onOperationProgress(Operation.PRINT, 0);
    }
  }

  /**
   * First decides whether the packet answers the in-flight command and, if so, frees the queue.
   * Then, separately, it acts on the packet's code according to which operation state is set.
   */
  private void handleIncomingPacket(MauiPacket packet) {

    Log.d(LOG_TAG, "RX:" + getCommandString(packet.getCommand()));

    int getCommand = packet.getCommand();

    // An error message also ends a wait for START_OF_SEND_ACK, so a refused print or update does
    // not hold the queue until the timeout. The null test comes first because expectedResponse is
    // unboxed in the comparisons.
    if (expectedResponse == null
        || (getCommand == expectedResponse)
        || (getCommand == COMMAND_ERROR_MESSAGE && expectedResponse == COMMAND_START_OF_SEND_ACK)) {

      if (expectedResponse != null) {
        Log.d(LOG_TAG, String.format("got command %04X: Expected command: %04X", getCommand, expectedResponse));
      } else {
        Log.d(LOG_TAG, String.format("got command %04X: Expected command: null", getCommand));
      }

      handleNextMessage();

    }

    // error messages may be asynchronous errors or error responses to a sent command
    if (getCommand == COMMAND_ERROR_MESSAGE) {

      // The non-null state decides who owns the error. The update comes first, then the print (as
      // PRINT once its transfer is done, else PRINT_TRANSFER), then a status read, which ends with
      // a null info.
      if (mUpdateInfo != null) {
        handleUpdateError(packet);
      } else if (mPrintInfo != null) {
        if(mPrintInfo.isDone()) {
          handlePrintError(packet.getPayload()[0], Operation.PRINT);
        } else {
          handlePrintError(packet.getPayload()[0], Operation.PRINT_TRANSFER);
        }
      } else if (mAccessoryInfoState != null) {
        mAccessoryInfoState = null;
        if (mListener != null) {
          mListener.onAccessoryInfo(null);
        }
      }
    } else if (getCommand == COMMAND_GET_CAMERA_PARAMETER_RESPONSE_0
        && mAccessoryInfoState != null) {
      // Each status reply appends its slice and asks for the next one. Replies that arrive with no
      // read running match no branch and are ignored.
      mAccessoryInfoState.appendData(packet.getPayload(), 0, RESPONSE0LENGTH);

      sendAccessoryInfo(1);

    } else if (getCommand == COMMAND_GET_CAMERA_PARAMETER_RESPONSE_1
        && mAccessoryInfoState != null) {
      mAccessoryInfoState.appendData(packet.getPayload(), 0, RESPONSE1LENGTH);

      sendAccessoryInfo(2);

    } else if (getCommand == COMMAND_GET_CAMERA_PARAMETER_RESPONSE_2
        && mAccessoryInfoState != null) {
      // The third reply is appended whole, then the read is closed and the date is written.
      mAccessoryInfoState.appendData(packet.getPayload());

      handleCompletedAccessoryInfo();
      sendDatetime();

    } else if (getCommand == COMMAND_START_OF_SEND_ACK) {
      // start of send ack
      if (mUpdateInfo != null) {
        handleUpdateStartOfSend(packet);
      } else if (mPrintInfo != null) {
          boolean errored = handlePrintStartOfSend(packet);
          if (errored) {
            return;
          }

        // A new random job id from 0 to Integer.MAX_VALUE − 1 is made for each print whose start
        // ack carried no error.
        currentJobId = rand.nextInt(Integer.MAX_VALUE);
        SprocketJobProperty sprocketJobProperty = new SprocketJobProperty(currentJobId);
        mListener.onPrintJobCreated(sprocketJobProperty);
      }
    } else if (getCommand == COMMAND_END_OF_RECEIVED_ACK) {
      // end of received ack
      if (mUpdateInfo != null) {
        handleUpdateEndOfSend(packet);
      } else if (mPrintInfo != null) {
        handlePrintEndOfReceived(packet);
      }

    } else if (getCommand == COMMAND_PRINTING_PERCENTAGE) {
      // For example, marker 0x02 reports 0.50, and an unknown marker reports 0.
      byte[] payload = packet.getPayload();
      byte byteMarker = payload[0];
      if (mListener != null) {
        float progress = 0;
        switch (byteMarker) {
          case PRINTING_PERCENTAGE_25:
            progress = 0.25f;
            break;
          case PRINTING_PERCENTAGE_50:
            progress = 0.50f;
            break;
          case PRINTING_PERCENTAGE_75:
            progress = 0.75f;

            // we have reached the printing phase where we may be cooling.
            if (mPrintInfo != null) {
              mPrintInfo.setIsCooling(false);
            }
            break;
        }
        mListener.onOperationProgress(Operation.PRINT, progress);
      }
    } else if (getCommand == COMMAND_PRINT_FINISH) {
        // Dropping the print info lets the next print start.
        mListener.onOperationCompleted(Operation.PRINT);
        mPrintInfo = null;
    } else if (getCommand == COMMAND_SET_CAMERA_PARAMETER_RESPONSE && mAccessoryInfoState == null) {
      // continue set options, or send what was deferred during the info read. A response that
      // comes while a read is queued or running answers an earlier date write: what was deferred
      // waits for this read's own.
      Log.d(LOG_TAG, "Got set parameter response");

      // Options go out one per reply. Each answer queues the next packet until MauiSetOptionsInfo
      // has none left.
      if (mSetOptionsInfo != null) {
        MauiPacket setOptionPacket = mSetOptionsInfo.getNextPacket();
        if (setOptionPacket != null) {
          Log.d(LOG_TAG, "writing next value");
          queueMessage(setOptionPacket);
        } else {
          Log.d(LOG_TAG, "set parameter done");
          MauiDeviceOptionsRequest options = mSetOptionsInfo.getRequest();
          mSetOptionsInfo = null;
          if (mListener != null) {
            mListener.onSetOptionsCompleted(options);
          }
        }
      } else if (mPrintInfo != null && mPrintInfo.getPendingPacket() != null) {
        // The deferred first packet of a print or update is cleared after queuing, so it goes out
        // once.
        queueMessage(mPrintInfo.getPendingPacket());
        mPrintInfo.setPendingPacket(null);
      } else if (mUpdateInfo != null && mUpdateInfo.getPendingPacket() != null) {
        queueMessage(mUpdateInfo.getPendingPacket());
        mUpdateInfo.setPendingPacket(null);
      }
    }
  }

  /**
   * Posts the bytes to the handler thread without passing through packetQueue. operateQueue and
   * the retry use it for the in-flight packet.
   */
  private void write(MauiPacket packet) {
    Log.d(LOG_TAG, "Writing " + getCommandString(packet.getCommand()));
    write(packet.getBytes());
  }

  private void write(MauiPacket packet, long additionalDelay) {
    write(packet.getBytes(), additionalDelay);
  }

  private void write(byte[] data) {
    post(
        () -> {
          writeToRfCommSocket(data);
        });
  }

  /**
   * Writes nothing once dispose has cleared the client.
   */
  private void writeToRfCommSocket(byte[] data) {
    if (mRfcomm != null) {
      // sometimes can get disconnected status changed fired later.
      Log.d(LOG_TAG, "TX " + Bytes.toHex(data));
      mRfcomm.write(data);
    }
  }

  // posted to the handler thread after the given delay.
  private void write(byte[] data, long additionalDelay) {
    postDelayed(
        () -> {
          writeToRfCommSocket(data);
        },
        additionalDelay);
  }

  /**
   * Starts a status read only when nothing else is running. Otherwise the call is dropped without
   * a callback.
   */
  public void readAccessoryInfo() {
    if (canReadAccessoryInfo()) {
      startAccessoryInfoFlow();
    }
  }

  /**
   * Clears the flag first, so the next completed read can schedule again.
   */
  private void readAccessoryInfoPoll() {
    isPollScheduled = false;
    readAccessoryInfo();
  }

  /**
   * The first read runs one second later, and each completed read schedules the next.
   */
  public void startPolling() {
    pollingEnabled = true;
    poll();
  }

  /**
   * new Handler binds to the calling thread's Looper, so the caller needs one. The internal calls
   * run on the handler thread. If the read is refused because work is running, polling resumes
   * only through startPolling, a completed read or handlePrintEndOfReceived.
   */
  private void poll() {
    if (!pollingEnabled || isPollScheduled) {
      return;
    }

    Handler handler = new Handler();
    Log.d(LOG_TAG, "pollQueueJobStatus");
    isPollScheduled = true;

    handler.postDelayed(() -> {
      MauiController.this.readAccessoryInfoPoll();
    }, POLLING_DELAY);
  }

  /**
   * A read already scheduled still runs once. When it completes, it schedules no further read.
   */
  public void stopPolling() {
    pollingEnabled = false;
  }

  /**
   * step 0, 1 or 2 picks the status request. Each reply handler asks for the next step.
   */
  private void sendAccessoryInfo(int step) {
    short[] commands =
        new short[] {
          COMMAND_GET_CAMERA_PARAMETER_0,
          COMMAND_GET_CAMERA_PARAMETER_1,
          COMMAND_GET_CAMERA_PARAMETER_2
        };

    MauiPacket packet = new MauiPacket(commands[step], mCustomerCode);
    queueMessage(packet);
  }

  /**
   * The new state collects the replies and also makes the send methods defer their first packet.
   */
  private void startAccessoryInfoFlow() {
    mAccessoryInfoState = new MauiAccessoryInfoState();

    sendAccessoryInfo(0);
  }

  /**
   * Bypasses the queue and its timeout, writing after 50 ms or at once.
   */
  private void sendDelayedOptionsPacket(MauiPacket packet, boolean wait) {
    write(packet, wait ? DELAY_BETWEEN_OPTIONS_IN_MILLISECONDS : 0);

    Log.d(LOG_TAG, "setAccessoryInfo() " + Bytes.toHex(packet.getPayload()));
  }

  /**
   * Builds one packet per non-null option, in the order auto-off, sound, flash. Each has a 5-byte
   * payload whose first byte is the value. With no option set, completion is reported at once. The
   * request is refused silently during an update, an unfinished print or another open options
   * request.
   */
  public void sendDeviceOptions(MauiDeviceOptionsRequest options) {
    if (canSetOptions()) {
      // if there are multiple packets involved, we should create a queue to store and iterate
      Queue<MauiPacket> packetQueue = new LinkedList<>();
      // power off changed
      if (options.getAutoOff() != null) {
        MauiPacket setAutoOffPacket = new MauiPacket(COMMAND_SET_CAMERA_PARAMETER_POWER_OFF, mCustomerCode);
        byte[] payload = new byte[5];
        payload[0] = options.getAutoOff();

        setAutoOffPacket.setPayload(payload);
        packetQueue.add(setAutoOffPacket);
      }

      // sound changed
      if (options.getSoundLevel() != null) {
        MauiPacket setSoundLevelPacket =
            new MauiPacket(COMMAND_SET_CAMERA_PARAMETER_SOUND, mCustomerCode);
        byte[] payload = new byte[5];
        payload[0] = options.getSoundLevel();

        setSoundLevelPacket.setPayload(payload);
        packetQueue.add(setSoundLevelPacket);
      }

      // flash changed
      if (options.getFlashMode() != null) {
        MauiPacket setFlashModePacket = new MauiPacket(COMMAND_SET_CAMERA_PARAMETER_FLASH, mCustomerCode);
        byte[] payload = new byte[5];
        payload[0] = options.getFlashMode();

        setFlashModePacket.setPayload(payload);
        packetQueue.add(setFlashModePacket);
      }

      // The local queue here shadows the packetQueue field. Storing the info before the deferral
      // check lets the set-parameter reply handler find it.
      mSetOptionsInfo = new MauiSetOptionsInfo(options, packetQueue);
      if (mAccessoryInfoState != null) {
        return; // deferred: the response to the info read's date write sends the first packet
      }

      // the remaining packets are sent as each set parameter response arrives
      MauiPacket packet = mSetOptionsInfo.getNextPacket();
      if (packet != null) {
        queueMessage(packet);
      } else {
        mSetOptionsInfo = null;

        if (mListener != null) {
          mListener.onSetOptionsCompleted(options);
        }
      }
    }
  }

  /**
   * Sends one update page per run, after the update's current extra delay, and schedules itself
   * until the part is fully sent. The delay is read when each run is scheduled, so a slower rate
   * applies from the next scheduled page. mUpdateInfo must be non-null when this is called.
   */
  private void performUpdateSinglePageTransfer() {
    postDelayed(
        () -> {
          // the update may have been dropped or finished in the meantime.
          if (mUpdateInfo != null
              && mUpdateInfo.getStatus() == MauiUpdateInfo.Status.TRANSFERRING) {
            byte[] data = mUpdateInfo.getCurrentPage();
            byte[] part = mUpdateInfo.getCurrentBytes();

            Log.d(LOG_TAG, "TX " + Bytes.toHex(data));

            mRfcomm.writeEnsured(data);

            // as for a print: the printer's answer to the last page may reset mUpdateInfo, or stage
            // the next part, while writeEnsured is blocked; that part's pages wait for the answer to
            // its own ready command
            if (mUpdateInfo == null || mUpdateInfo.getCurrentBytes() != part) {
              return;
            }
            // Progress advances only after writeEnsured returns for the page.
            mUpdateInfo.confirmPage(data.length);

            if (mListener != null) {
              mListener.onOperationProgress(Operation.UPDATE, mUpdateInfo.getProgress());
            }

            if (mUpdateInfo.isCurrentTransferDone()) {
              mUpdateInfo.setStatus(MauiUpdateInfo.Status.APPLYING);
              Log.d(LOG_TAG, "SINGLE TRANSFER DONE");
            } else {
              performUpdateSinglePageTransfer();
            }
          }
        },
        mUpdateInfo.getAdditionalDelay());
  }

  /**
   * Stages one part and announces it with the READY command for its type; any type other than
   * CONEXANT or DEFAULT uses TMD. The payload is a zero byte followed by the length in 24 bits,
   * big-endian. For example, 70000 (0x011170) is sent as 00 01 11 70, and bits above 24 are
   * dropped.
   */
  private void startUpdateType(SprocketUpdateParameters.UpdateType type) {
    mUpdateInfo.stageUpdateType(type);
    mUpdateInfo.setPacketsize(RECOMMENDED_PACKAGE_SIZE);
    byte[] data = mUpdateInfo.getCurrentBytes();

    MauiPacket packet;
    if (type == SprocketUpdateParameters.UpdateType.CONEXANT) {
      packet = new MauiPacket(COMMAND_UPGRADE_READY_CNX, mCustomerCode);
    } else if (type == SprocketUpdateParameters.UpdateType.DEFAULT) {
      packet = new MauiPacket(COMMAND_UPGRADE_READY_FW, mCustomerCode);
    } else {
      packet = new MauiPacket(COMMAND_UPGRADE_READY_TMD, mCustomerCode);
    }

    packet.setPayload(
        new byte[] {
          0, (byte) ((data.length & 0xFF0000) >> 16),
          (byte) ((data.length & 0xFF00) >> 8), (byte) (data.length & 0xFF)
        });
    queueMessage(packet);
  }

  /**
   * The payload is the single byte from getUpdateTypeCommand. A START_OF_SEND_ACK with UPGRADE
   * classification answers it.
   */
  private void sendUpdatePacket() {
    MauiPacket packet = new MauiPacket(COMMAND_UPGRADE, mCustomerCode);
    packet.setPayload(new byte[] {mUpdateInfo.getUpdateTypeCommand()});

    if (mAccessoryInfoState == null) {
      queueMessage(packet);
    } else {
      // allow the status read to complete, then send the packet (see handleIncomingPacket)
      mUpdateInfo.setPendingPacket(packet);
    }
  }

  /**
   * Refused silently while another update or an unfinished print runs.
   */
  public void update(SprocketUpdateParameters inputStream) {
    if (canStartUpdate()) {
      mUpdateInfo = new MauiUpdateInfo(inputStream);

      sendUpdatePacket();
    }
  }

  /**
   * The payload is the image length in 24 bits big-endian, then the copy count. For example,
   * 150000 bytes (0x0249F0) and 2 copies give 02 49 F0 02.
   */
  private void sendPrintReady() {
    MauiPacket packet = new MauiPacket(COMMAND_PRINT_READY, mCustomerCode);
    byte[] payload = new byte[] {0, 0, 0, 0};
    int dataLength = mPrintInfo.getImageLength();

    payload[0] = (byte) ((dataLength & 0xFF0000) >> 16);
    payload[1] = (byte) ((dataLength & 0xFF00) >> 8);
    payload[2] = (byte) (dataLength & 0xFF);
    payload[3] = (byte) (mPrintInfo.getNumCopies());

    packet.setPayload(payload);

    if (mAccessoryInfoState == null) {
      queueMessage(packet);
    } else {
      // allow the status read to complete, then send the packet (see handleIncomingPacket)
      mPrintInfo.setPendingPacket(packet);
    }
  }

  /**
   * Sends one image page per handler run with no delay, repeating until all pages are confirmed.
   * The printer's end-of-received ack then finishes the transfer.
   */
  private void sendImagePage() {
    postDelayed(
        () -> {
          if (mPrintInfo == null) {
            return;
          }

          byte[] data = mPrintInfo.getCurrentPage();

          Log.d(LOG_TAG, "TX " + Bytes.toHex(data));

          /*
           * mPrintInfo may be reset while writeEnsured is blocked,
           * so it has to be checked for null again afterwards.
           */
          mRfcomm.writeEnsured(data);

          if(mPrintInfo != null) {
            mPrintInfo.confirmPage(data.length);

            if (mListener != null && mPrintInfo != null) {
              mListener.onOperationProgress(Operation.PRINT_TRANSFER, mPrintInfo.getProgress());
            }

            if (mPrintInfo == null || !mPrintInfo.isDone()) {
              sendImagePage();
            }
          }
        },
        0);
  }

  /**
   * Refused silently during an update or an unfinished transfer. A print whose transfer is done
   * but which is still printing does not block a new one.
   */
  public void print(byte[] inputStream) {
    if (canStartPrint()) {
      mPrintInfo = new MauiPrintInfo(inputStream);
      mPrintInfo.setPacketLength(RECOMMENDED_PACKAGE_SIZE);

      sendPrintReady();
    }
  }

  /**
   * Callbacks run on the thread that raised them: the reading thread for replies, the handler
   * thread for page progress, or the thread reporting a status change.
   */
  public interface Listener {

    void onPrintJobCreated(SprocketJobProperty sprocketJobProperty);

    void onAccessoryInfo(MauiAccessoryInfo info);

    void onSetOptionsCompleted(SprocketDeviceOptionsRequest options);

    void onOperationCompleted(Operation operation);

    void onOperationError(Operation operation, MauiException exception);

    void onOperationProgress(Operation operation, float progress);

    void onConnectedStateChanged(SprocketClientListener.ConnectedState connectedState);

    void onQueuePollingResult(SprocketPollingResult sprocketPollingResult);
  }

  /**
   * Clears mRfcomm after disconnecting, so later status callbacks return early. It then ends the
   * handler thread under the write lock, and quit drops any pending posts, including timeouts and
   * page sends. connect does nothing afterwards.
   */
  public void dispose() {
    mRfcomm.disconnect();
    mRfcomm = null;

    mLifecycleLock.writeLock().lock();

    mHandlerThread.quit();
    mHandler = null;
    mHandlerThread = null;

    mLifecycleLock.writeLock().unlock();
  }

  public void connect() {
    if (mRfcomm != null) {
      mRfcomm.connect();
    }
  }

  /**
   * True when no read, options request or update is running and any print has finished its
   * transfer. Only then may a status read start.
   */
  private boolean isAllInfoNull() {
    // update is done.
    return (mUpdateInfo == null
        && (mPrintInfo == null || mPrintInfo.isDone())
        && mAccessoryInfoState == null
        && mSetOptionsInfo == null);
  }

  /**
   * Prints and updates exclude each other, but they may start during an info read, as may settings.
   * Their first packet is then deferred.
   */
  private boolean isDataTransferSafe() {
    return (mUpdateInfo == null && (mPrintInfo == null || mPrintInfo.isDone()));
  }

  private boolean canReadAccessoryInfo() {
    return isAllInfoNull();
  }

  private boolean canStartUpdate() {
    return isDataTransferSafe();
  }

  private boolean canStartPrint() {
    return isDataTransferSafe();
  }

  private boolean canSetOptions() {
    return isDataTransferSafe() && mSetOptionsInfo == null;
  }

  /**
   * Names used for logging. 0x0601 gets a combined name because it is both a reply and the sound
   * command.
   */
  private static String getCommandString(int getCommand) {
    switch (getCommand) {
      case COMMAND_PRINT_READY:
        return "PRINT_READY";
      case COMMAND_PRINT_START:
        return "PRINT_START";
      case COMMAND_PRINT_FINISH:
        return "PRINT_FINISH";
      case COMMAND_PRINTING_PERCENTAGE:
        return "PRINTING_PERCENTAGE";
      case COMMAND_UPGRADE:
        return "COMMAND_UPGRADE";
      case COMMAND_UPGRADE_READY_FW:
        return "UPGRADE_READY_FW";
      case COMMAND_UPGRADE_READY_CNX:
        return "UPGRADE_READY_CNX";
      case COMMAND_UPGRADE_READY_TMD:
        return "UPGRADE_READY_TMD";
      case COMMAND_SET_CAMERA_PARAMETER_POWER_OFF:
        return "SET_POWER_OFF";
      case COMMAND_SET_CAMERA_PARAMETER_RESPONSE:
        return "SET_PARAM_RESP_OR_SOUND";
      case COMMAND_SET_CAMERA_PARAMETER_FLASH:
        return "SET_FLASH";
      case COMMAND_SET_CAMERA_PARAMETER_DATE_TIME:
        return "SET_DATE";
      case COMMAND_START_OF_SEND_ACK:
        return "START_OF_SEND_ACK";
      case COMMAND_END_OF_RECEIVED_ACK:
        return "END_OF_RCV_ACK";
      case COMMAND_ERROR_MESSAGE:
        return "ERROR_MESSAGE";
      case COMMAND_GET_CAMERA_PARAMETER_0:
        return "GET_PAR_0";
      case COMMAND_GET_CAMERA_PARAMETER_1:
        return "GET_PAR_1";
      case COMMAND_GET_CAMERA_PARAMETER_2:
        return "GET_PAR_2";
      default:
        return "UNKNOWN";
    }
  }

  /**
   * Receives link status changes and raw bytes from the RFCOMM client.
   */
  private class CommListener implements RfcommClient.RfcommListener {

    @Override
    public void onStatusChanged(RfcommClient rfcommClient, RfcommClient.Status status) {
      // Ignores events after dispose.
      if (mRfcomm == null) {
        return;
      }

      if (status == RfcommClient.Status.CONNECTED) {

        // A reconnect after a wrong-customer retry starts the update over from the upgrade packet.
        if (mUpdateInfo != null) {
          if (mUpdateInfo.isWaitingRetry()) {
            mUpdateInfo.clearWaitingRetry();
            sendUpdatePacket();
          }
        }
      } else if (status == RfcommClient.Status.DISCONNECTED) {

        // if we get a disconnect, we know everything we eventually get back wont be valid.
        mAccessoryInfoState = null;
        mPrintInfo = null;
        mSetOptionsInfo = null;
        ((Buffer) mInputBuffer).clear();
        currentJobId = null;
        // Cancelling the timeout together with the queue means no resend or disconnect follows. A
        // print, read or options request ends here with no listener callback.
        cancelMessageTimeout();
        packetQueue.clear();
        currentPacket = null;
        expectedResponse = null;
        // An update waiting for its retry survives the drop. Any other update fails with an error.
        if (mUpdateInfo != null) {
          if (!mUpdateInfo.isWaitingRetry()) {
            mUpdateInfo = null;

            if (mListener != null) {
              mListener.onOperationError(
                  Operation.UPDATE, new MauiException("Device Disconnected"));
            }
          }
        }
      }

      // Every status change is reported, with the state read back from the client rather than
      // taken from the status argument.
      if (mListener != null) {
        mListener.onConnectedStateChanged(getConnectedState());
      }
    }

    /**
     * Consider 20 bytes followed by 50. The first call stores 20 and returns, being short of 34.
     * The second puts 50 (position 70), flips, hands two packets to handleIncomingPacket and
     * compacts the last 2 bytes for the next call.
     */
    @Override
    public void onData(RfcommClient rfcommClient, byte[] data) throws IOException {
      Log.d(LOG_TAG, "RX: " + Bytes.toHex(data));

      /*
       * Data may arrive in pieces shorter than one packet, so it is collected in
       * mInputBuffer until at least one whole packet is available.
       */

      if (mInputBuffer.position() != 0) {
        Log.w(
            LOG_TAG,
            String.format(Locale.ENGLISH, "Already had %d bytes in buffer", mInputBuffer.position()));
      }

      int remainingDataLength = data.length;
      int positionStart = 0;

      // loop if data length exceeds buffer remaining space
      while (remainingDataLength > 0) {

        int lengthToTransfer;

        // The free space is always at least 991 bytes (1024 − 33), because every pass leaves fewer
        // than 34 bytes behind.
        if (mInputBuffer.remaining() < remainingDataLength) {
          Log.w(LOG_TAG, "Data length bigger than buffer remaining space");
          lengthToTransfer = mInputBuffer.remaining();
        } else {
          lengthToTransfer = remainingDataLength;
        }

        remainingDataLength -= lengthToTransfer;
        // the offset while copying the data into the buffer
        int offset = positionStart;
        positionStart += lengthToTransfer;

        mInputBuffer.put(data, offset, lengthToTransfer);

        // Too short for a packet: keep the bytes and go on with the next piece, or wait for the
        // next call.
        if (mInputBuffer.position() < MIN_RESPONSE_PACKET_SIZE) {
          continue;
        }

        // switch to reading
        ((Buffer) mInputBuffer).flip();

        while (mInputBuffer.remaining() >= MIN_RESPONSE_PACKET_SIZE) {
          byte[] packetBytes = new byte[MIN_RESPONSE_PACKET_SIZE];

          mInputBuffer.get(packetBytes);
          MauiPacket mauiPacket = new MauiPacket(packetBytes);

          handleIncomingPacket(mauiPacket);
        }

        // keep any remaining partial packet
        if (mInputBuffer.remaining() != 0) {
          Log.w(LOG_TAG, "extra info remaining in input buffer");
          // compact moves the leftover bytes to the start and leaves the buffer ready for writing.
          mInputBuffer.compact();
        } else {
          ((Buffer) mInputBuffer).clear();
        }
      }
    }
  }
}
