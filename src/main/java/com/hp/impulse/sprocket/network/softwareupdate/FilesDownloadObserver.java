/*
 * Collects the outcome of each firmware file download and its decryption key, keyed by download
 * token. Once every update listed in the version check response has been accounted for, it hands
 * the whole key map to a send action. A download reported without a key triggers an asynchronous
 * key request, or records null when the download failed, while a download reported with its key is
 * stored directly. Both paths end in the same readiness check. Progress goes to the listener as
 * the count of distinct tokens reported against the number of expected updates.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilesDownloadObserver {

    /**
     * Both maps are individually synchronized because key callbacks write to filesEncryptionInfo
     * outside the observer's lock. Tokens are the keys, so a repeated token overwrites its entry
     * and is counted once.
     */
    private final Map<String, Boolean> filesReady = Collections.synchronizedMap(new HashMap<>(3));
    private final Map<String, EncryptionInfo> filesEncryptionInfo
            = Collections.synchronizedMap(new HashMap<>(3));

    private final CheckVersionResponse response;
    private final SoftwareUpdateAPI softwareUpdateAPI;
    private final SendAction sendAction;
    private final DownloadedFileEventListener downloadedFileEventListener;

    public FilesDownloadObserver(CheckVersionResponse response, SoftwareUpdateAPI softwareUpdateAPI,
                                 SendAction sendAction,
                                 DownloadedFileEventListener downloadedFileEventListener) {
        this.response = response;
        this.softwareUpdateAPI = softwareUpdateAPI;
        this.sendAction = sendAction;
        this.downloadedFileEventListener = downloadedFileEventListener;
    }

    public synchronized void signalizeDownloadedFileToGetCrypto(String token, Boolean fileReady) {
        filesReady.put(token, fileReady);
        downloadedFileEventListener.newFileDownloaded(response.getUpdates().size(), filesReady.size());
        getCryptoForFile(token, fileReady);
    }

    public synchronized void signalizeDownloadedFileWithCrypto(String token,
                                                               Boolean fileReady,
                                                               EncryptionInfo encryptionInfo) {
        filesReady.put(token, fileReady);
        downloadedFileEventListener.newFileDownloaded(response.getUpdates().size(), filesReady.size());
        filesEncryptionInfo.put(token, encryptionInfo);
        checkFilesAndSendToPrinter();
    }

    public void updateTotalDownloaded(long totalDownloaded, long totalToBeDownloaded) {
        downloadedFileEventListener.updateTotalDownloaded(totalDownloaded, totalToBeDownloaded);
    }

    /**
     * fileReady is unboxed, so it must not be null. A failed download, or a key request that fails
     * or is unsuccessful, still records a null entry, so that file counts as answered and the
     * batch can complete.
     */
    private void getCryptoForFile(String token, Boolean fileReady) {
        if (fileReady) {
            softwareUpdateAPI.getKey(token).enqueue(new Callback<EncryptionInfo>() {
                @Override
                public void onResponse(Call<EncryptionInfo> call,
                                       Response<EncryptionInfo> cryptoResponse) {
                    if (cryptoResponse.isSuccessful()) {
                        filesEncryptionInfo.put(token, cryptoResponse.body());
                    } else {
                        filesEncryptionInfo.put(token, null);
                    }
                    checkFilesAndSendToPrinter();
                }

                @Override
                public void onFailure(Call<EncryptionInfo> call, Throwable t) {
                    filesEncryptionInfo.put(token, null);
                    checkFilesAndSendToPrinter();
                }
            });
        } else {
            filesEncryptionInfo.put(token, null);
            checkFilesAndSendToPrinter();
        }
    }

    private void checkFilesAndSendToPrinter() {
        if (checkFilesAreReady()) {
            sendAction.send(filesEncryptionInfo);
        }
    }

    /**
     * Ready means every expected update has reported and every reported token has a key entry,
     * null included. For example, with 3 updates, reports for all 3 but keys for only 2 give sizes
     * 3 and 2, so nothing is sent until the last key arrives.
     */
    private boolean checkFilesAreReady() {
        return gotResponseFromFilesDownloads() && gotAllKeysResponse();
    }

    private boolean gotResponseFromFilesDownloads() {
        return filesReady.size() == response.getUpdates().size();
    }

    private boolean gotAllKeysResponse() {
        return filesEncryptionInfo.size() == filesReady.size();
    }

    public interface SendAction {
        void send(Map<String, EncryptionInfo> filesEncryptionInfo);
    }

    public interface DownloadedFileEventListener {
        void newFileDownloaded(int expected, int alreadyDownloaded);
        void updateTotalDownloaded(long totalDownloaded, long totalToBeDownloaded);
    }

}
