package com.talbemex.dms.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.StatusListenerInterface;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Helper Class to remap notify messages to the BaseCaptureReader on the main thread.
 */
public class ReaderNotify {

    private BaseCaptureReader mBaseReader;

    public ReaderNotify() {
    }

    public ReaderNotify(BaseCaptureReader baseReader) {
        mBaseReader = baseReader;
    }

    /**
     * Message codes for the main-thread handler; any other code falls through to the default
     * branch.
     */
    private static final int MSG_NOTIFY_READ = 1;
    private static final int MSG_NOTIFY_ERROR = 2;
    private static final int MSG_NOTIFY_LISTENER = 3;

    private NotificationCompleteListener mCompleteListener;

    /**
     * Only stored here; the handler does not read it, so disabling has no effect on messages
     * already queued.
     */
    private boolean  readerEnabled = true;

    /**
     * Sets the notification complete listener.
     * @param listener Class to act as the NotificationCompleteListener
     */
    public void setNotificationCompleteListener(NotificationCompleteListener listener) {
        mCompleteListener = listener;
    }

    // Use an enable disable flag to ignore notifications
    protected void readerEnable(boolean enabled) {
        readerEnabled = enabled;
    }

    protected boolean isReaderEnabled() {
        return readerEnabled;
    }


    /**
     * Sets the base reader of the Notify object, which receives the onRead and onError outputs.
     * @param baseReader The base reader in the DMReader library
     */
    public void setBaseReader(BaseCaptureReader baseReader) {
        mBaseReader = baseReader;
    }

    /**
     * Helper method to return notify messages.
     * @param results The Successful results of the capture
     */
    public void notifyOfReadResults(List<ReadResult> results) {
        // Results are passed by reference; the caller should not change the list after posting,
        // since onRead runs later on the main thread.
        mNotifyHandler.obtainMessage(MSG_NOTIFY_READ, results).sendToTarget();
    }

    /**
     * Helper method to return notify messages.
     * @param error Error thrown by reader
     */
    public void notifyOfError(BaseReader.ReaderError error) {
        mNotifyHandler.obtainMessage(MSG_NOTIFY_ERROR, error).sendToTarget();
    }

    /**
     * Helper method to synchronize listeners to the main thread.
     * @param listener The Listener interface to call the method on
     * @param metadata The Read metadata dictionary
     * @param isImage The flag to flip between audio or image
     */
    public void notifyListener(StatusListenerInterface listener, DataDictionary metadata, boolean isImage) {
        ListenerData data = new ListenerData(listener, metadata, isImage);
        mNotifyHandler.obtainMessage(MSG_NOTIFY_LISTENER, data).sendToTarget();
    }

    private static class ReaderNotifyHandler extends Handler {
        private final static String TAG = "ReaderNotifyHandler";

        /**
         * Held weakly so a queued message does not keep the ReaderNotify alive; once it is
         * collected, pending messages are dropped.
         */
        private final WeakReference<ReaderNotify> mState;

        ReaderNotifyHandler(ReaderNotify state) {
            // Bound to the main looper so onRead, onError and listener callbacks always run on the
            // UI thread, whatever thread posted them.
            super(Looper.getMainLooper());
            mState = new WeakReference<ReaderNotify>(state);
        }

        /*
         * handleMessage() defines the operations to perform when
         * the Handler receives a new Message to process.
         */
        @Override
        public void handleMessage(Message inputMessage) {
            ReaderNotify state = mState.get();
            // Messages are silently dropped until a base reader is set, for example after using
            // the no-argument constructor.
            if (state == null || state.mBaseReader == null) {
                return;
            }

            switch (inputMessage.what) {
                // The decoding is done
                case MSG_NOTIFY_READ:
                    List<ReadResult> results = null;
                    try {
                        results = (List<ReadResult>) inputMessage.obj;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // onRead is still called if the cast fails, receiving null.
                    state.mBaseReader.onRead(results);
                    break;

                case MSG_NOTIFY_ERROR:
                    BaseReader.ReaderError error = (BaseReader.ReaderError) inputMessage.obj;
                    state.mBaseReader.onError(error);
                    break;

                case MSG_NOTIFY_LISTENER:
                    ListenerData data = null;
                    try {
                        data = (ListenerData) inputMessage.obj;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // data is null if the cast failed, and this line then throws.
                    if (data.mListener != null) {
                        if (data.mIsImage) {
                            data.mListener.onImageOperationComplete(data.mMetadata);
                        } else {
                            data.mListener.onAudioOperationComplete(data.mMetadata);
                        }
                    }
                    // Runs after the status listener, so the complete listener sees the metadata
                    // once the image or audio callback has finished.
                    if (state.mCompleteListener != null) {
                        state.mCompleteListener.onStatusNotifyComplete(data.mMetadata);
                    }
                    break;

                default:
                    // Pass along other messages
                    Log.d(TAG, "unknown msg received");
                    // dispatchMessage on an unknown code invokes handleMessage again through the
                    // Handler, so no new codes should be posted without a case here.
                    super.dispatchMessage(inputMessage);
            }
        }
    }

    private class ListenerData {
        final StatusListenerInterface mListener;
        public final DataDictionary mMetadata;
        final boolean mIsImage;

        ListenerData(StatusListenerInterface listener, DataDictionary metadata, boolean isImage) {
            mListener = listener;
            mMetadata = metadata;
            mIsImage = isImage;
        }
    }

    /**
     * Created per instance at construction, so each ReaderNotify has its own queue on the main
     * thread.
     */
    private final ReaderNotifyHandler mNotifyHandler = new ReaderNotifyHandler(this);
}
