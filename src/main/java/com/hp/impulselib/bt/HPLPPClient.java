/*
 * Adapts a MessageClient to the SprocketClientAbstractImpl contract. Commands such as connect,
 * print, update, polling, deleteJob and fetchMetrics are forwarded to the MessageClient. Its
 * events come back through the inner ControllerListener, which turns each one into a broadcast
 * call on the base class. The client also caches the latest SprocketDeviceState, rebuilt each time
 * accessory info arrives. After dispose() the MessageClient reference is null, so the connection
 * and onboarding getters report DISCONNECTED and the null-checked commands do nothing.
 */
package com.hp.impulselib.bt;

import com.hp.impulselib.HPLPP.MessageClient;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.util.StatusAndErrorResolver;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClientAbstractImpl;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.bt.hplpp.HPLPPDeviceOptionsRequest;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.util.SprocketError;

/**
 * Sprocket Client for HPLPP Printer.
 */
public class HPLPPClient extends SprocketClientAbstractImpl {

  /**
   * Created in the constructor and released by dispose(). Most methods test it for null, because
   * dispose() clears it.
   */
  private MessageClient messageClient;
  /**
   * Replaced with a newly built object on each accessory info report, never changed in place.
   */
  private SprocketDeviceState mCurrentState; // It can be null when initializing

  public HPLPPClient(SprocketContext sprocketContext, SprocketDevice sprocketDevice) {
    super(sprocketDevice);
    // A ControllerListener is given to the MessageClient here, so every event it raises is routed
    // back into this instance's broadcast methods.
    messageClient = new MessageClient(
        sprocketContext,
        sprocketDevice,
        new ControllerListener()
    );
  }

  @Override
  public void connect() {
    if (messageClient != null) {
      messageClient.connect();
    }
  }

  @Override
  public void dispose() {
    // Setting the field to null makes a second dispose() call do nothing.
    if (messageClient != null) {
      messageClient.dispose();
      messageClient = null;
    }
  }

  @Override
  public SprocketDeviceState getDeviceState() {
    return mCurrentState;
  }

  @Override
  public SprocketClientListener.ConnectedState getConnectedState() {
    // A disposed client reports DISCONNECTED instead of asking a MessageClient that no longer
    // exists.
    return messageClient != null ? messageClient.getConnectedState() : SprocketClientListener.ConnectedState.DISCONNECTED;
  }

  @Override
  public SprocketClientListener.OnboardingState getOnboardingState() {
    return messageClient != null ? messageClient.getOnboardingState() : SprocketClientListener.OnboardingState.DISCONNECTED;
  }

  @Override
  public void fetchInformation() {
    messageClient.getAccessoryInfo();
  }

  @Override
  public void setOptions(SprocketDeviceOptionsRequest params) {
    if (messageClient != null) {
      // The cast requires an HPLPPDeviceOptionsRequest. Any other SprocketDeviceOptionsRequest
      // subtype throws ClassCastException.
      messageClient.sendDeviceOptions((HPLPPDeviceOptionsRequest) params);
    }
  }

  @Override
  public void update(SprocketUpdateParameters updateParameters) {
    if (messageClient != null) {
      messageClient.update(updateParameters);
    }
  }

  @Override
  public void print(SprocketPrintParameters printParameters) {
    if (messageClient != null) {
      messageClient.print(printParameters);
    }
  }

  @Override
  public void startPolling() {
    if (messageClient != null) {
      messageClient.startPollQueueJobStatus();
    }
  }

  @Override
  public void stopPolling() {
    if (messageClient != null) {
      messageClient.stopPollQueueJobStatus();
    }
  }

  /**
   * Delete an {@link SprocketJobProperty} from the printer's queue given its ID.
   *
   * @param jobId the ID of the job to be deleted
   */
  @Override
  public void deleteJob(int jobId) {
    if (messageClient != null) {
      messageClient.deleteQueueJob(jobId);
    }
  }

  @Override
  public void fetchMetrics() {
    if (messageClient != null) {
      // Passes the cached accessory info, or null if no accessory info has arrived yet. The cast
      // requires getInfo() to return an HPLPPAccessoryInfo.
      messageClient.fetchMetrics(mCurrentState == null ? null : (HPLPPAccessoryInfo) mCurrentState.getInfo());
    }
  }

  @Override
  public void applyFirmware() {
    if (messageClient != null) {
      // Asks the printer to apply the firmware with timing NOW rather than deferring it.
      messageClient.sendApplyFirmwareUpdate(UpdateTimingIdentifier.NOW);
    }
  }

  @Override
  public void setSetupLocked(boolean locked) {
    // Acts only when the requested lock state differs from the current one. For example, locking
    // an already locked printer sends nothing and does not refresh the info.
    if (messageClient != null && messageClient.isSetupLocked() != locked) {
      messageClient.setSetupLocked(locked);
      if (!locked) {
        // Update the accessory info and the accessory state after unlock the printer
        messageClient.getAccessoryInfo();
      }
    }
  }

  @Override
  public void sendAction(TriggerAction action) {
    // Only RESUME is handled. Any other TriggerAction is silently ignored.
    if (action == TriggerAction.RESUME) {
      messageClient.triggerActionResume();
    }
  }

  public class ControllerListener implements MessageClient.Listener {

    @Override
    public void onConnectedStateChanged(SprocketClientListener.ConnectedState state) {
      broadcastConnectedStateChanged(state);
    }

    @Override
    public void onOnboardingStateChanged(SprocketClientListener.OnboardingState state) {
      broadcastOnboardingStateChanged(state);
    }

    @Override
    public void onAccessoryInfo(HPLPPAccessoryInfo accessoryInfo) {
      // Works out the printer status from the raw print status together with the device type,
      // battery level and system flags.
      SprocketDeviceState.PrinterStatus status = new StatusAndErrorResolver.Builder(accessoryInfo.printStatus, getDevice().getDeviceType())
              .setBatteryLevel(accessoryInfo.getBatteryLevel())
              .setSystemFlags(accessoryInfo.getSystemFlags())
              .build()
              .getStatus();

      // The builder is seeded with the previous state, which is null before the first report.
      SprocketDeviceState.Builder builder = new SprocketDeviceState.Builder(mCurrentState)
              .setAccessoryInfo(accessoryInfo);

      // A null status from the resolver is stored as UNKNOWN, so every built state carries a
      // printer status.
      if (status != null) {
        builder.setPrinterStatus(status);
      } else {
        builder.setPrinterStatus(SprocketDeviceState.PrinterStatus.UNKNOWN);
      }

      // The state is stored before the broadcast, so a listener that calls getDeviceState() during
      // the broadcast sees the new value.
      mCurrentState = builder.build();
      broadcastDeviceState(mCurrentState);
    }

    @Override
    public void onSetOptionsComplete(HPLPPDeviceOptionsRequest request, SprocketException error) {
      broadcastSetOptionsComplete(request, error);
    }

    @Override
    public void onOperationProgress(MessageClient.Operation operation, float progress) {
      // Progress for any operation other than UPDATE or PRINT_TRANSFER is dropped.
      if (operation == MessageClient.Operation.UPDATE) {
        broadcastUpdateProgress(progress);
      } else if (operation == MessageClient.Operation.PRINT_TRANSFER) {
        broadcastPrintFileTransferProgress(progress);
      }
    }

    @Override
    public void onOperationCompleted(MessageClient.Operation operation) {
      if (operation == MessageClient.Operation.UPDATE) {
        broadcastUpdateComplete();
      } else if (operation == MessageClient.Operation.PRINT_TRANSFER) {
        broadcastPrintFileTransferComplete();
      }
    }

    @Override
    public void onOperationError(MessageClient.Operation operation, HPLPPException e) {
      // Print transfer errors go to the print error broadcast and update errors to the update
      // error broadcast. Errors for other operations are dropped.
      if (operation == MessageClient.Operation.PRINT_TRANSFER) {
        broadcastPrintError(e);
      } else if (operation == MessageClient.Operation.UPDATE) {
        broadcastUpdateError(e);
      }
    }

    @Override
    public void onConnectionFull() {
      // Wraps the condition in a SprocketException with ErrorConnectionFull so listeners get the
      // library's usual error type.
      broadcastConnectionError(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFull, true), "connection full"));
    }

    @Override
    public void onBluetoothStackError(Exception e) {
      // Keeps the original stack exception as the cause of the SprocketException.
      broadcastBluetoothStackError(new SprocketException(new ErrorState(SprocketError.ErrorBluetoothStackException, true), "bluetooth stack exception", e));
    }

    @Override
    public void onPrintJobCreated(SprocketJobProperty jobInfo) {
      broadcastOnPrintJobCreated(jobInfo);
    }

    @Override
    public void onQueuePollingResult(SprocketPollingResult result) {
      broadcastPrinterPollingResult(result);
    }

    @Override
    public void onJobDeletedResult(final int jobId, int result) {
      broadcastPrintJobDeleted(jobId, result);
    }

    @Override
    public void onMetricsFetchResult(SprocketDeviceMetrics metrics, HPLPPException e) {
      // The metrics and the exception are both passed on unchanged. Listeners tell success from
      // failure by looking at them.
      broadcastFetchMetricsComplete(metrics, e);
    }

    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo eventInfo) {
      broadcastSendAnalyticsEvent(eventInfo);
    }

    @Override
    public void onApplyUpdate(SprocketException error) {
      broadcastSendApplyUpdateEvent(error);
    }
  }
}
