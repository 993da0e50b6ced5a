/*
 * Runs the dialog flows for creating, rejoining, joining, viewing and leaving a shared folder
 * event, and reports each outcome to a caller-supplied listener. Each public method picks a dialog
 * from stored state: the first-use flag, a rejoinable event, the login state, or the event's
 * error, active and left flags. Confirmed actions go to GoogleSharedFolderAPI, which creates or
 * joins the remote shared album and updates the stored event. Results that arrive in API callbacks
 * are mostly posted back to the dialog's activity thread before any UI is touched. Every dialog is
 * shown through the context cast to AppCompatActivity, so the context must be one.
 */
package com.hp.impulse.sprocket.gsf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.InternalEventHandlerDbHelper;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.sprocket.gsf.exception.GSFCreateSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.sprocket.gsf.security.UrlParser;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.interfaces.gsf.ResultCallback;
import com.hp.impulse.sprocket.model.gsf.Album;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.model.gsf.JoinSharedAlbumResult;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.SnackBarView;

import java.util.Calendar;
import java.util.concurrent.ExecutionException;

public class GoogleSharedFolderView {
    /**
     * Must be an AppCompatActivity: every dialog and the login fragment are shown through its
     * support fragment manager via a cast.
     */
    private final Context context;
    private final GoogleSharedFolderAPI googleSharedFolderAPI;
    /**
     * Preference key for the first-use flag; a missing value reads as true, so a fresh install
     * counts as first use.
     */
    private final String IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER = "is_first_time_using_google_shared_folder";
    /**
     * Rejoin dialog from createGoogleSharedFolderDialog. Its join callbacks read this field when
     * they run, not when they were built, so a second call before a join finishes makes those
     * callbacks act on the newer dialog.
     */
    private CustomDialogFragment dialog = null;

    /**
     * Receives a newly created or rejoined event. onError is raised only when the local rejoin
     * step returns no id.
     */
    public interface CreateSharedFolderDialogListener {
        void onSuccess(InternalEvent event);

        void onError(GSFCreateSharedFolderException exception);
    }

    /**
     * onLoginSuccessful fires before the join dialog opens. acceptedInvite or declinedInvite fires
     * on every join or decline, before onSuccess or onError.
     */
    public interface JoinSharedFolderDialogListener {
        void onSuccess();

        void onError(GSFJoinSharedFolderException exception);

        void onLoginSuccessful();

        void acceptedInvite(InternalEvent event);

        void declinedInvite(InternalEvent event);
    }

    /**
     * stoppedSharing fires before onSuccess or onError, so the caller hears that sharing stopped
     * even when the API returned no id.
     */
    public interface ViewAndShareDialogListener {
        void sendInvite(String eventName, String eventUrl);

        void stoppedSharing(InternalEvent event);

        void onSuccess();

        void onError(GSFViewAndShareSharedFolderException exception);
    }

    /**
     * Each view has its own API instance built on the same context.
     */
    public GoogleSharedFolderView(Context context) {
        this.context = context;
        googleSharedFolderAPI = new GoogleSharedFolderAPI(context);
    }

    /**
     * Shows the name and duration form, creates the remote album, then turns the album into a
     * locally saved event owned by this user.
     */
    private void createFolderDialog(CreateSharedFolderDialogListener dialogListener) {

        GSFCreateFolderFragmentDialog dialog = new GSFCreateFolderFragmentDialog.Builder().setCallback(new GSFCreateFolderFragmentDialog.CreateFolderDialogListener() {
            @Override
            public void confirm(String folderName, int timeToLive, GSFCreateFolderFragmentDialog dialog) {
                // Loading stays visible until success dismisses the dialog or the failure dialog's
                // callback hides it.
                dialog.showLoading();
                createFolder(folderName, new ResultCallback<Album>() {
                    @Override
                    public void onSuccess(Album result) {
                        // If the form has lost its activity or no listener was given, the created
                        // album is ignored and no event is saved.
                        if (dialog.getActivity() != null && dialogListener != null) {
                            dialog.getActivity().runOnUiThread(() -> {
                                InternalEvent event = new InternalEvent(result);
                                event.setCreationDate(Calendar.getInstance().getTime());
                                // The form's value is stored as minutes. The metric below sends
                                // seconds, so 90 minutes is reported as "5400".
                                event.setDuration(InternalEvent.DurationOffset.MINUTES, timeToLive);
                                event.setJoinType(InternalEvent.JoinType.OWNER_CREATE);
                                // The event is saved before dismissing and before calling the
                                // listener, so the listener gets an event that is already
                                // persisted.
                                InternalEventHandlerDbHelper.getInstance().saveEvent(event);

                                MetricsManager
                                        .getInstance(context)
                                        .sendEventCreateSharedFolder(String.valueOf(timeToLive * 60));
                                dialog.dismiss();
                                dialogListener.onSuccess(event);
                                Log.d("SPROCKET_LOG", "GSFCreateFolderFragmentDialog:onSuccess created album id " + event.getAlbumId());

                            });
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("SPROCKET_LOG", "GSFCreateFolderFragmentDialog:onError ");
                        // The failure metric is sent even when no UI can be shown.
                        MetricsManager.getInstance(context).sendEventEventCreateFailed();
                        if (dialog.getActivity() != null && dialogListener != null) {
                            dialog.getActivity().runOnUiThread(() -> {
                                // The failure dialog's action hides the loading state so the form
                                // can be used again for another try.
                                DialogUtils
                                        .buildDialogCreateSharedEventOption(() -> dialog.hideLoading())
                                        .show((((AppCompatActivity) context).getSupportFragmentManager()));
                            });

                        }
                    }
                });
            }

            @Override
            public void cancel(GSFCreateFolderFragmentDialog dialog) {
                // Cancel just closes the form; no listener callback fires.
                dialog.dismiss();
            }
        }).build();
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Three paths: on first use the intro dialog runs first; otherwise a stored rejoinable event
     * offers a rejoin-or-create choice; otherwise the create form opens directly.
     */
    public void createGoogleSharedFolderDialog(CreateSharedFolderDialogListener dialogListener) {
        if (isFirstTimeCreateGoogleSharedFolder()) {
            // The first-use flag is cleared only when the user continues, so cancelling the intro
            // shows it again next time.
            createGoogleSharedFolderIntro(fragment -> {
                setAlreadyUsedOnceCreateGoogleSharedFolder();
                createFolderDialog(dialogListener);
                MetricsManager.getInstance(context).sendEventIntro();
            });
        } else {
            // A non-null result is an earlier event the user can return to instead of creating a
            // new one.
            InternalEvent tempEvent = googleSharedFolderAPI.getRejoinableEvent();

            if (tempEvent != null) {
                MetricsManager.getInstance(context).sendEventShowRejoinDialog();
                // The first action creates a new folder; the second rejoins tempEvent.
                dialog = DialogUtils.buildDialogEventOption(context, tempEvent, () -> {
                    MetricsManager.getInstance(context).sendEventUserCreateNew();
                    createFolderDialog(dialogListener);

                }, () -> {
                    InternalEvent event = tempEvent;
                    // The local rejoin runs before the remote join. A null id skips the remote
                    // call and reports an error; the listener is not null-checked on that branch.
                    Long id = googleSharedFolderAPI.rejoinEvent(event);
                    if (id != null) {
                        dialog.showSpinner();
                        // Rejoining reuses the event's stored share token to join the same remote
                        // album again.
                        googleSharedFolderAPI.joinSharedAlbum(event.getShareToken(), new ResultCallback<JoinSharedAlbumResult>() {
                            @Override
                            public void onSuccess(JoinSharedAlbumResult result) {

                                // Album id, media count and title from the server replace the
                                // stored values before the listener sees the event.
                                event.setAlbumId(result.getAlbum().getId());
                                event.setTotalMediaItems(result.getAlbum().getTotalMediaItems());
                                event.setFolderName(result.getAlbum().getTitle());
                                dialog.hideSpinner();
                                dialog.dismiss();
                                if (dialogListener != null) {
                                    dialogListener.onSuccess(event);
                                    // The rejoin metric is sent only when a listener exists.
                                    MetricsManager.getInstance(context).sendEventUserRejoin();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // On failure the rejoin dialog closes and a separate failure
                                // dialog is shown in its place.
                                dialog.hideSpinner();
                                dialog.dismiss();
                                if (dialogListener != null) {
                                    DialogUtils
                                            .buildDialogRejoinSharedEventOption()
                                            .show((((AppCompatActivity) context).getSupportFragmentManager()));
                                }
                                // The failure metric is sent whether or not a listener was given.
                                MetricsManager.getInstance(context).sendEventEventJoinFailed();
                            }
                        });
                    } else {
                        dialogListener.onError(new GSFCreateSharedFolderException());
                    }

                });
                dialog.show((((AppCompatActivity) context).getSupportFragmentManager()));
            } else {
                createFolderDialog(dialogListener);
            }

        }

    }

    /**
     * Sends the details metric before building the dialog, even if that dialog is then refused for
     * missing data.
     */
    public void viewAndShareEventDialog(InternalEvent event, ViewAndShareDialogListener dialogListener) {
        MetricsManager.getInstance(context).sendEventShowEventDetails();
        createViewAndShareEventDialog(event, dialogListener);
    }

    private void createViewAndShareEventDialog(InternalEvent event, ViewAndShareDialogListener dialogListener) {

        // An event with no name or no positive expiry is refused with only a log entry; the
        // listener gets no callback.
        if (event == null || event.getFolderName() == null || event.getExpirationDateUnixTime() <= 0) {
            Log.e("SPROCKET_LOG", "GoogleSharedFolderView:createViewAndShareEventDialog event has missing parameters");

            return;
        }


        // The share URL is built from the event the database reports as joined, not from the event
        // argument.
        final String eventUrl = UrlParser.createShareUrl(InternalEventHandlerDbHelper.getInstance().getJoinedEvent());
        GSFViewAndShareEventDialog dialog = new GSFViewAndShareEventDialog.Builder()
                .setCallback(new GSFViewAndShareEventDialog.ShareAndStopEventDialogListener() {
                    @Override
                    public void sendInvite(String inviteUrl, GSFViewAndShareEventDialog dialog) {
                        // The folder name comes from the event argument; the URL is whatever the
                        // dialog passes back.
                        if (dialogListener != null) {
                            dialogListener.sendInvite(event.getFolderName(), inviteUrl);
                        }
                        MetricsManager.getInstance(context).sendEventShareEvent();
                        dialog.dismiss();
                    }

                    @Override
                    public void stopSharing(InternalEvent event, GSFViewAndShareEventDialog dialog) {
                        dialog.getActivity().runOnUiThread(() -> {
                            // A null id means stopping failed. The dialog then stays open and the
                            // listener gets onError.
                            Long id = googleSharedFolderAPI.stopSharingEvent(event);
                            if (dialogListener != null) {
                                dialogListener.stoppedSharing(event);
                                // The stop metric is sent only when a listener exists.
                                MetricsManager.getInstance(context).sendEventStopSharing();
                                if (id != null) {
                                    dialog.dismiss();
                                    dialogListener.onSuccess();
                                } else {
                                    dialogListener.onError(new GSFViewAndShareSharedFolderException());
                                }
                            }
                        });
                    }
                }).setEvent(event)
                .setTitle(event.getFolderName())
                .setEventUrl(eventUrl).build();
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "CustomDialogFragment");

    }

    /**
     * Asks the user to sign in first. On success the login fragment is attached, and its request
     * result decides between opening the join dialog and removing the event.
     */
    public void signInAndJoinSharedFolderDialog(InternalEvent event, JoinSharedFolderDialogListener joinSharedFolderDialogListener) {
        createLoginToJoinSharedFolderDialog(
                fragment -> {
                    // A null source means no login is attempted and no listener callback fires.
                    GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(context, 3);
                    if (googleImageSource != null) {
                        LoginFragment loginFragment = googleImageSource.createLoginFragment();
                        // The handler is attached before the login fragment is committed. It
                        // removes that fragment after every outcome, including an exception.
                        loginFragment.getRequest().whenReady(request -> {
                            try {
                                // A non-null result counts as a successful login. A null result
                                // removes the event, reported as a decline when removal worked and
                                // as an error when it did not.
                                if (request.get() != null) {
                                    if (joinSharedFolderDialogListener != null) {
                                        joinSharedFolderDialogListener.onLoginSuccessful();
                                    }
                                    createJoinSharedFolderDialog(event, joinSharedFolderDialogListener);
                                } else {
                                    boolean removed = googleSharedFolderAPI.removeEvent(event);
                                    if (joinSharedFolderDialogListener != null) {
                                        if (removed) {
                                            joinSharedFolderDialogListener.declinedInvite(event);
                                        } else {
                                            joinSharedFolderDialogListener.onError(new GSFJoinSharedFolderException());
                                        }
                                    }
                                }
                            } catch (InterruptedException | ExecutionException ignored) {
                                Log.e("SPROCKET_LOG", "GoogleSharedFolderView:signInAndJoinSharedFolderDialog error loggin in");

                            }
                            ((AppCompatActivity) context).getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(loginFragment)
                                    .commit();
                        });
                        ((AppCompatActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.login_fragment_layout, loginFragment, "login_fragment")
                                .commit();
                    }
                },
                fragment -> {
                    // Cancelling the sign-in declines the invite as well as closing the dialog.
                    googleSharedFolderAPI.declineInviteForEvent(event);
                    if (joinSharedFolderDialogListener != null) {
                        joinSharedFolderDialogListener.declinedInvite(event);
                    }
                }
        );
    }

    /**
     * Skips the sign-in dialog when the image source reports an active login; otherwise it signs
     * in first and then joins.
     */
    public void joinSharedFolderDialog(InternalEvent event, JoinSharedFolderDialogListener
            joinSharedFolderDialogListener) {
        GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory
                .getImageSource(context, 3);
        if (googleImageSource != null && googleImageSource.isLoggedIn()) {
            createJoinSharedFolderDialog(event, joinSharedFolderDialogListener);
        } else {
            signInAndJoinSharedFolderDialog(event, joinSharedFolderDialogListener);
        }

    }

    /**
     * Builds a single dialog whose text, buttons, modality and actions depend on the event's
     * state.
     */
    private void createJoinSharedFolderDialog(InternalEvent
                                                      event, JoinSharedFolderDialogListener
                                                      joinSharedFolderDialogListener) {
        // Read once, when the dialog is built; the join action stops this folder if it was present
        // then.
        InternalEvent currentActiveSharedFolder =
                googleSharedFolderAPI.getCurrentSharedFolderEvent();

        CustomDialogFragment.CustomDialogClickListener onJoinClick = fragment -> {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showSpinner();
                if (currentActiveSharedFolder != null) {
                    // The current folder is stopped before the join result is known, so a failed
                    // join still leaves it stopped.
                    googleSharedFolderAPI.stopSharingEvent(currentActiveSharedFolder);
                }
                googleSharedFolderAPI.joinSharedAlbum(event.getShareToken(), new ResultCallback<JoinSharedAlbumResult>() {
                    @Override
                    public void onSuccess(JoinSharedAlbumResult result) {

                        event.setAlbumId(result.getAlbum().getId());
                        event.setTotalMediaItems(result.getAlbum().getTotalMediaItems());
                        event.setFolderName(result.getAlbum().getTitle());

                        // A left event is rejoined and an invited one is accepted. For any other
                        // event the id stays null, so acceptedInvite fires but the dialog stays
                        // open with no onSuccess.
                        Long id = null;
                        if (event.hasLeft()) {
                            id = googleSharedFolderAPI.rejoinEvent(event);
                        } else if (event.isInvited()) {
                            id = googleSharedFolderAPI.acceptInviteForEvent(event);
                        }
                        if (joinSharedFolderDialogListener != null) {
                            joinSharedFolderDialogListener.acceptedInvite(event);
                            if (id != null) {
                                fragment.dismiss();
                                joinSharedFolderDialogListener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("SPROCKET_LOG", "GSFJoinFolderFragmentDialog:onError ");
                        // With no activity or no listener, the failure is only logged and not
                        // counted in metrics.
                        if (fragment.getActivity() != null && joinSharedFolderDialogListener != null) {
                            MetricsManager.getInstance(context).sendEventEventJoinFailed();
                            fragment.getActivity().runOnUiThread(() -> {
                                DialogUtils
                                        .buildDialogJoinSharedEventOption(() -> fragment.hideSpinner())
                                        .show((((AppCompatActivity) context).getSupportFragmentManager()));
                            });

                        }
                    }
                });
            });
        };

        CustomDialogFragment.CustomDialogClickListener onCancelClick = fragment -> {
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showSpinner();
                // Success is judged by whether the event has a stored internal id, not by the
                // decline call, which returns nothing here.
                Long id = event.getInternalEventId();

                // Only a pending, error-free invite is declined on the server side; other events
                // are just closed.
                if (event.isInvited() && !event.hasError()) {
                    googleSharedFolderAPI.declineInviteForEvent(event);
                }

                fragment.hideSpinner();
                if (joinSharedFolderDialogListener != null) {
                    joinSharedFolderDialogListener.declinedInvite(event);
                    if (id != null) {
                        fragment.dismiss();
                        joinSharedFolderDialogListener.onSuccess();
                    } else {
                        joinSharedFolderDialogListener.onError(new GSFJoinSharedFolderException());
                    }
                }
            });
        };

        // Defaults are a join action with OK and a cancel button. For example, an active event
        // while another folder is active gets the switch text, and an expired one gets a single OK
        // that declines.
        int title;
        int message;
        int okButton = R.string.dialog_ok;
        CustomDialogFragment.CustomDialogClickListener onOkClickListener = onJoinClick;
        CustomDialogFragment.CustomDialogClickListener onCancelClickListener = onCancelClick;
        boolean isModal = false;

        if (event.hasError()) {
            title = R.string.error_join_event;
            message = R.string.error_join_event_body;
            // A failed event can only be dismissed, so the single button declines it
            onOkClickListener = onCancelClick;
            onCancelClickListener = null;
        } else if (event.isActive()) {
            // Every active event gets a modal dialog, whichever text branch is chosen below.
            isModal = true;
            if (currentActiveSharedFolder != null) {
                title = R.string.google_shared_folder_choose_one_folder;
                message = R.string.google_shared_folder_choose_one_folder_description;
                okButton = R.string.google_shared_folder_switch_action;
                // The switch branch is checked before the rejoin branch, so a left event shows the
                // switch text while another folder is active.
                MetricsManager.getInstance(context).sendEventSwitchDialog();
            } else if (event.hasLeft()) {
                title = R.string.rejoin_header;
                message = R.string.rejoin_guest_modal_body;
                okButton = R.string.rejoin_button;
            } else {
                title = R.string.google_shared_folder_join_event_title;
                message = R.string.google_shared_folder_join_event_description;
                okButton = R.string.google_shared_folder_start;
            }
        } else {
            title = R.string.google_shared_folder_join_expired_event_title;
            message = R.string.google_shared_folder_join_expired_event_description;
            // Reaching this branch means the event is neither errored nor active, which is treated
            // as expired.
            MetricsManager.getInstance(context).sendEventJoinEventExpired();
            okButton = R.string.dialog_ok;
            // An expired event can only be dismissed, so the single button declines it
            onOkClickListener = onCancelClick;
            onCancelClickListener = null;
        }

        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, onOkClickListener)
                .setIsModal(isModal);

        // Error and expired dialogs have no cancel listener, so only their single declining button
        // is added.
        if (onCancelClickListener != null) {
            builder.setNegativeButton(R.string.dialog_cancel, onCancelClickListener);
        }

        builder.build()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Reads the first-use flag, which defaults to true.
     */
    private boolean isFirstTimeCreateGoogleSharedFolder() {
        return StoreUtil.getValue(IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER, true, context);
    }

    /**
     * Cleared only from the intro's continue action.
     */
    private void setAlreadyUsedOnceCreateGoogleSharedFolder() {
        StoreUtil.savePair(IS_FIRST_TIME_USING_GOOGLE_SHARED_FOLDER, false, context);
    }

    /**
     * The intro's cancel button only logs, so nothing else happens and the flag stays set.
     */
    private void createGoogleSharedFolderIntro(CustomDialogFragment.CustomDialogClickListener onClick) {
        // The two strings are joined with a blank line between them.
        String body = String.format("%s\n\n%s", context.getResources().getString(R.string.create_gsf_text),
                context.getResources().getString(R.string.ready_to_get_started));

        new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.google_shared_folder_intro_title)
                .setMessage(body)
                .setNegativeButton(R.string.dialog_cancel, fragment -> Log.d("SPROCKET_LOG", "GoogleSharedFolderActivity:onClick:33 "))
                .setPositiveButton(R.string.dialog_continue, onClick)
                .build()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * The album comes back through the callback; events are saved only by the caller's success
     * handler.
     */
    private void createFolder(String folderName, ResultCallback<Album> resultCallback) {
        googleSharedFolderAPI.createSharedAlbum(folderName, resultCallback);
    }

    /**
     * The sign-in button runs the first listener and cancel runs the second.
     */
    private void createLoginToJoinSharedFolderDialog(CustomDialogFragment.CustomDialogClickListener onSignInClick,
                                                     CustomDialogFragment.CustomDialogClickListener onCancelClick) {
        new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.google_shared_folder_login_to_join_title)
                .setMessage(R.string.google_shared_folder_login_to_join_description)
                .setNegativeButton(R.string.dialog_cancel, onCancelClick)
                .setPositiveButton(R.string.sign_in_title, onSignInClick)
                .build()
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Static because it uses no instance state: it builds a connectivity-style bar whose action
     * runs the given listener.
     */
    public static SnackBarView createGoogleSharedFolderSnackbar(ViewGroup container, View.OnClickListener onClickListener) {
        SnackBarView snackBarView;
        snackBarView = SnackBarView.make(container)
                .setText(R.string.google_shared_folder_you_are_in)
                .setSeverity(SnackBarView.Severity.CONNECTIVITY)
                .setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, false, onClickListener)
        ;
        return snackBarView;
    }
}
