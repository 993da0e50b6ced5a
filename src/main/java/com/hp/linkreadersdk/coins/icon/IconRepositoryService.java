/*
 * Serves icons from an icon repository that is downloaded over HTTP, parsed with Gson and cached
 * in memory together with its ETag. A lookup downloads the repository on first use and waits for
 * it; when an id is missing it sends a HEAD request and, if the ETag changed, drops the cache and
 * retries, otherwise it starts a background refresh and throws. Each download outcome is recorded
 * in the newest SetupInfo row.
 */
package com.hp.linkreadersdk.coins.icon;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.widget.Timer;
import com.reactiveandroid.query.Select;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class IconRepositoryService {

    protected static String EMPTY_RESPONSE = "empty response";
    public static final String ETAG_HEADER = "ETag";
    private static final int RETRIEVE_ICON_REPOSITORY_TASK_DELAY_MILLIS = 5000;

    Timer timer = new Timer();
    private IconRepository iconRepository;
    private static int NUMBER_OF_RETRIES = 3, COUNT_NUMBER_OF_RETRIES;
    private RetrieveIconExecutorHolder retrieveIconExecutorHolder;
    private RefreshExecutorHolder refreshExecutorHolder;
    /**
     * fetchIconRepository starts a new download only when this is null or has finished.
     */
    private AsyncTask<Void, Void, LinkHttpResponse> retrieveRepositoryTask;

    @Inject
    public IconRepositoryService(RetrieveIconExecutorHolder retrieveIconExecutorHolder,
                                 RefreshExecutorHolder refreshExecutorHolder) {
        this.retrieveIconExecutorHolder = retrieveIconExecutorHolder;
        this.refreshExecutorHolder = refreshExecutorHolder;
    }

    public Icon getIconById(String iconId) {
        try {

            // First use blocks on the download; if one is already running, nothing waits and the
            // method returns null below.
            if (iconRepository == null) {
                fetchIconRepository();
            } else if (!this.iconRepository.hasId(iconId)) {
                // Blocks on a HEAD request to compare the server's current ETag with the one
                // stored at download time.
                LinkHttpResponse linkHttpResponse = LinkHttpCalls.headIcons(null, refreshExecutorHolder).get();
                String newEtag = linkHttpResponse.getHeaderField(ETAG_HEADER);
                String oldEtag = this.iconRepository.getEtag();
                if (!newEtag.equals(oldEtag)) {
                    // Clearing the cache makes the recursive call take the first-use path and
                    // download again.
                    iconRepository = null;
                    return getIconById(iconId);
                } else {
                    // Same ETag: the id is absent from the current version, so a refresh starts
                    // without waiting and the call throws.
                    retrieveIconRepository();
                    throwIllegalStateException(null, "Unexistent ID on icon repository: " + iconId);
                }
            }
        } catch (InterruptedException e) {
            throwIllegalStateException(e, "Error retrieving icon repository");
        } catch (ExecutionException e) {
            throwIllegalStateException(e, "Error retrieving icon repository");
        }

        // null when no repository has been loaded yet; otherwise the repository's own lookup
        // decides.
        return iconRepository != null ? iconRepository.getIconById(iconId) : null;
    }

    private void fetchIconRepository() throws ExecutionException, InterruptedException {
        if (shouldStartRetrieveTask()) {
            retrieveIconRepository();
            retrieveRepositoryTask.get();
        }
    }

    /**
     * Attaches e as the cause (null allowed) and throws unchecked, so callers need not handle the
     * checked exceptions.
     */
    private void throwIllegalStateException(Exception e, String message) {
        IllegalStateException exception = new IllegalStateException(message);
        exception.initCause(e);
        throw exception;
    }

    private boolean shouldStartRetrieveTask() {
        return retrieveRepositoryTask == null ||
                AsyncTask.Status.FINISHED.equals(retrieveRepositoryTask.getStatus());
    }

    public void retrieveIconRepository() {
        try {
            retrieveRepositoryTask = LinkHttpCalls.getIcons(new HttpResponseHandler() {

                @Override
                public void onSuccess(LinkHttpResponse httpResponse) {

                    // A null parse result, which Gson returns for an empty body, is recorded as an
                    // empty response.
                    IconRepositoryService.this.iconRepository = new Gson().fromJson(httpResponse.getBody(), IconRepository.class);
                    if (IconRepositoryService.this.iconRepository != null) {
                        IconRepositoryService.this.iconRepository.setEtag(httpResponse.getHeaderField(ETAG_HEADER));
                        // Success stores the shared timer's interval and the repository version,
                        // with an empty error string.
                        saveIconRepositoryInfo(IconRepositoryService.this.timer.getIntervalInNano(),
                                IconRepositoryService.this.iconRepository.getVersion(), new String());
                    } else {
                        saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                    }
                }

                @Override
                public void onResponseCode(int responseCode) {
                    saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                }

                @Override
                public void onException(Exception e) {
                    saveIconRepositoryInfo(0, 0, EMPTY_RESPONSE);
                }

                private void saveIconRepositoryInfo(long requestTime, int version, String error) {
                    // Updates the row with the highest id, or creates one when the table is empty.
                    SetupInfo setupInfo = Select.from(SetupInfo.class)
                            .orderBy("id DESC")
                            .fetchSingle();
                    if (setupInfo == null) {
                        setupInfo = new SetupInfo();
                    }
                    setupInfo.setError(error);
                    setupInfo.setRequestTime(requestTime);
                    setupInfo.setRepositoryVersion(version);
                    setupInfo.save();
                }
            }, retrieveIconExecutorHolder);

        } catch (Exception e) {
            // A failure to start the request is printed and swallowed, leaving
            // retrieveRepositoryTask at its previous value.
            e.printStackTrace();
        }
    }

}
