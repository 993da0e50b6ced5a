/*
 * Hosts the refer-a-friend screen by swapping child fragments into one container according to what
 * an activity-scoped RafViewModel reports. onViewCreated registers observers for the data,
 * loading, share and error streams and then starts a fetch; each data update rebuilds the list of
 * RafItem models and replaces the child fragment. The fragment also implements
 * RafProgramFragment.Callbacks, turning claim-credit and coupon requests into view model calls,
 * the first only after a confirmation dialog. The host activity must implement Callbacks, because
 * onAttach throws otherwise, and it is told when an Unauthorized error arrives.
 */
package com.cyvotia.raf.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cyvotia.analytics.predifined.raf.RafTapGetDiscountCancelAnalyticsEvent;
import com.cyvotia.analytics.predifined.raf.RafTapGetDiscountConfirmAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.R;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.CreditItem;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafAltruisticDataModel;
import com.cyvotia.raf.ui.uiModel.RafCompanyDetailsModel;
import com.cyvotia.raf.ui.uiModel.RafDiscountCodesModel;
import com.cyvotia.raf.ui.uiModel.RafDynamicDataModel;
import com.cyvotia.raf.ui.uiModel.RafEmptyModel;
import com.cyvotia.raf.ui.uiModel.RafHeaderModel;
import com.cyvotia.raf.ui.uiModel.RafRewardsModel;
import com.cyvotia.raf.ui.utils.FragmentUtils;
import com.cyvotia.raf.ui.utils.IntentUtils;
import com.cyvotia.raf.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ReferAFriendFragment extends Fragment implements RafProgramFragment.Callbacks {

    /**
     * Set in onViewCreated and shown or hidden only by onLoadingStateChanged.
     */
    private View mProgressBar;
    /**
     * Non-null only between onAttach and onDetach, which is why onError checks it before calling
     * the host.
     */
    private Callbacks mCallbacksToHost;
    /**
     * Obtained with the activity as scope, so fragments of the same activity that ask for
     * RafViewModel share this instance and its state outlives this fragment's view.
     */
    private RafViewModel mViewModel;
    /**
     * Last non-null data received; showClaimCreditDialog reads the store name or footer title from
     * it, so it is expected to be set before that dialog opens.
     */
    private RafData mRafData;

    public ReferAFriendFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; all content comes from the view model after the view is created.
     */
    public static ReferAFriendFragment newInstance() {
        return new ReferAFriendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_raf_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.raf_progress_bar);
        // Fetched here rather than in onCreate because the observers below are bound to
        // getViewLifecycleOwner(), so they are removed when the view is destroyed and registered
        // again when it is recreated.
        mViewModel = ViewModelProviders.of(getActivity()).get(RafViewModel.class);
        // When raf data updates, re-init UI
        mViewModel.getRafDataLiveData().observe(getViewLifecycleOwner(), new Observer<RafData>() {
            @Override
            public void onChanged(RafData rafData) {
                // A null value is logged and ignored, so the current child fragment stays on
                // screen.
                if (rafData != null) {
                    onRafDataUpdated(rafData);
                } else {
                    Timber.w("RafData is null");
                }
            }
        });
        // When loading state updates, update view
        mViewModel.getIsLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // The unboxing to boolean happens only after this null check, which avoids a
                // NullPointerException in onLoadingStateChanged.
                if (isLoading != null) {
                    onLoadingStateChanged(isLoading);
                } else {
                    Timber.w("isLoading is empty");
                }
            }
        });
        // When sharing is requested, open the share interface
        mViewModel.getShareRequestedLiveEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String shareText) {
                // TextUtils.isEmpty is true for both null and "", so neither opens the share
                // sheet.
                if (!TextUtils.isEmpty(shareText)) {
                    onShareRequested(shareText);
                } else {
                    Timber.w("Share text is empty");
                }
            }
        });
        // When errors arise, handle them according to their type
        mViewModel.getErrorsLiveData().observe(getViewLifecycleOwner(), new Observer<RafViewModel.ErrorType>() {
            @Override
            public void onChanged(RafViewModel.ErrorType errorType) {
                if (errorType != null) {
                    onError(errorType);
                } else {
                    Timber.w("ErrorType is empty");
                }
            }
        });
        // In any case, we fetch raf data
        mViewModel.fetchRafData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the view model so it can start or stop work while the screen
        // is visible.
        mViewModel.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewModel.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later, when an Unauthorized error would have no host to
        // notify.
        if (!(context instanceof Callbacks)) {
            throw new RuntimeException(context.toString()
                    + " must implement " + ReferAFriendFragment.class.getSimpleName() + ".Callbacks");
        }
        mCallbacksToHost = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not held and later errors skip the host
        // call.
        mCallbacksToHost = null;
    }

    /**
     * Notifies the host, shows an error screen or an information dialog, depending on the error.
     *
     * @param errorType Type of error that occurred.
     */
    private void onError(RafViewModel.ErrorType errorType) {
        // Every branch except the host call needs the activity, for child fragments or for
        // dialogs, so a detached fragment only logs the error.
        if (getActivity() != null) {
            switch (errorType) {
                // The host, not this fragment, decides what to do when the user is not authorized.
                case Unauthorized:
                    if (mCallbacksToHost != null) {
                        mCallbacksToHost.onUnauthorized();
                    }
                    break;
                // Fetch failures replace the whole content with an error screen, while claim and
                // coupon failures below keep the content and show a dialog.
                case RafDataConnectivityError:
                    Fragment connectivityErrorFragment = RafErrorFragment.newInstance(RafErrorFragment.ErrorType.ConnectivityError);
                    FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.raf_fragment_container, connectivityErrorFragment, null);
                    break;
                case RafDataGeneralError:
                    Fragment generalErrorFragment = RafErrorFragment.newInstance(RafErrorFragment.ErrorType.GeneralError);
                    FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.raf_fragment_container, generalErrorFragment, null);
                    break;
                // Both network failures share the no-connection message.
                case GenerateCouponNetworkError:
                    // fall through...
                case ClaimCreditNetworkError:
                    showInformationDialog(getActivity().getString(R.string.raf_no_connection_message), null);
                    break;
                case GenerateCouponGeneralError:
                    showInformationDialog(getActivity().getString(R.string.raf_generate_coupon_error_dialog_message), null);
                    break;
                // The only dialog whose OK button does more than close it: it fetches the data
                // again. ClaimCreditGeneralError shows the same text without the refetch.
                case ClaimCreditRefreshRequiredError:
                    showInformationDialog(getActivity().getString(R.string.raf_unable_to_create_discount_code_error_dialog_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mViewModel.fetchRafData();
                                }
                            });
                    break;
                case ClaimCreditGeneralError:
                    showInformationDialog(getActivity().getString(R.string.raf_unable_to_create_discount_code_error_dialog_message), null);
                    break;
                // Any other error type is ignored.
                default:
                    break;
            }
        } else {
            Timber.w("Activity is detached, will not handle error");
        }
    }

    /**
     * Starts the share dialog with the appropriately personalized text.
     *
     * @param shareText The text to share in the dialog.
     */
    private void onShareRequested(String shareText) {
        if (getActivity() != null) {
            IntentUtils.openShareInterface(getActivity(), shareText);
        } else {
            Timber.w("Activity is detached, will not handle");
        }
    }

    private void onLoadingStateChanged(boolean isLoading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshes UI, inflating dynamic views based on the received data, and sections representing this data.
     *
     * @param rafData The new data.
     */
    private void onRafDataUpdated(RafData rafData) {
        // Kept for showClaimCreditDialog, which runs later from a callback.
        mRafData = rafData;
        // The altruistic check comes first, so data that also carries a regular program still gets
        // the altruistic layout.
        if (mRafData.isAltruisticProgram()) {
            // Without a balance the list is not built; a dedicated no-balance screen receives the
            // whole data object instead.
            if (mRafData.hasBalance()) {
                // List order is display order: rewards, discount codes, wave image, dynamic data
                // when present, altruistic section, company details, spacer.
                ArrayList<RafItem> altruisticProgramRafItems = new ArrayList<>();
                altruisticProgramRafItems.add(new RafRewardsModel(mRafData));
                altruisticProgramRafItems.add(new RafDiscountCodesModel(mRafData));
                altruisticProgramRafItems.add(new RafEmptyModel(RafItemType.WaveImage));
                if (mRafData.getDynamicData() != null) {
                    altruisticProgramRafItems.add(new RafDynamicDataModel(mRafData));
                }
                altruisticProgramRafItems.add(new RafAltruisticDataModel(mRafData));
                altruisticProgramRafItems.add(new RafCompanyDetailsModel(mRafData));
                // Add spacer at the end
                altruisticProgramRafItems.add(new RafEmptyModel(RafItemType.Spacer));
                // Unlike the regular branch, which passes false and null, this passes true and the
                // altruistic program's share text.
                RafProgramFragment programFragment = RafProgramFragment.newInstance(altruisticProgramRafItems, true, mRafData.getAltruisticProgram().getShareText());
                FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.raf_fragment_container, programFragment, null);
            } else {
               RafAltruisticShareNoBalanceFragment noBalanceFragment = RafAltruisticShareNoBalanceFragment.newInstance(mRafData);
               FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.raf_fragment_container, noBalanceFragment, null);
            }
        } else {
            // Regular order: header, rewards, discount codes, then the wave image and dynamic data
            // as a pair, then company details and spacer.
            ArrayList<RafItem> rafItems = new ArrayList<>();
            rafItems.add(new RafHeaderModel(mRafData));
            rafItems.add(new RafRewardsModel(mRafData));
            rafItems.add(new RafDiscountCodesModel(mRafData));
            // Here the wave image appears only together with dynamic data, while the altruistic
            // branch always adds it.
            if (mRafData.getDynamicData() != null) {
                rafItems.add(new RafEmptyModel(RafItemType.WaveImage));
                rafItems.add(new RafDynamicDataModel(mRafData));
            }
            rafItems.add(new RafCompanyDetailsModel(mRafData));
            // Add spacer at the end
            rafItems.add(new RafEmptyModel(RafItemType.Spacer));
            RafProgramFragment programFragment = RafProgramFragment.newInstance(rafItems, false, null);
            FragmentUtils.replaceFragment(getChildFragmentManager(), R.id.raf_fragment_container, programFragment, null);
        }
    }

    @Override
    public void onClaimCreditRequested(List<CreditItem> credits, double amount, final String currencySymbol, final String currencyCode) {
        // Nothing is claimed yet; the view model is called only if the user confirms the dialog.
        showClaimCreditDialog(credits, amount, currencySymbol, currencyCode);
    }

    @Override
    public void onGenerateCouponRequested() {
        // Returns at once; the view model handles the request and any failure comes back through
        // the error observer.
        mViewModel.generateShareCoupon();
    }

    /**
     * Passing null as the listener makes OK just close the dialog.
     */
    private void showInformationDialog(String text, DialogInterface.OnClickListener onOkClickListener) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.raf_error_dialog_title))
                .setMessage(text)
                .setPositiveButton(R.string.raf_ok, onOkClickListener)
                .show();
    }

    private void showClaimCreditDialog(final List<CreditItem> credits, final double amount, String currencySymbol, final String currencyCode) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container through setView.
        View customContent = inflater.inflate(R.layout.layout_dialog_claim_credits, null);
        TextView customContentTextView = customContent.findViewById(R.id.raf_dialog_claim_credit_text);
        String completeDialogText;
        // With a symbol, for example amount 15 and "$", the template gets the formatted amount,
        // the symbol and the store name; without one it gets only the footer title and no amount.
        if (!TextUtils.isEmpty(currencySymbol)) {
            completeDialogText = String.format(getString(R.string.raf_claim_dialog_approval_with_amount),
                    ValueFormatter.formatAmount(amount),
                    currencySymbol,
                    mRafData.getStaticData().getStoreName());
        } else {
            completeDialogText = String.format(getString(R.string.raf_claim_dialog_approval_no_amount), mRafData.getStaticData().getFooterTitle());
        }
        customContentTextView.setText(completeDialogText);
        // A one-element array because the anonymous listeners can only capture effectively final
        // variables. The positive button sets it before the dialog closes, so the dismiss
        // listener, which runs for every way the dialog closes, logs a cancel only when the user
        // did not confirm.
        final boolean[] confirmed = {false};
        new AlertDialog.Builder(getActivity())
                .setView(customContent)
                .setTitle(R.string.raf_claim_credit_dialog_title)
                .setPositiveButton(R.string.raf_claim_dialog_positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed[0] = true;
                        // Logs the confirm event before the claim request is sent.
                        Copilot.getInstance().Report.logEvent(new RafTapGetDiscountConfirmAnalyticsEvent(amount, currencyCode));
                        mViewModel.claimCredit(credits);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!confirmed[0]) {
                            Copilot.getInstance().Report.logEvent(new RafTapGetDiscountCancelAnalyticsEvent());
                        }
                    }
                })
                .show();
    }

    /**
     * Lets a caller outside this class fetch again, for example after the host resolves an
     * Unauthorized error.
     */
    public void refreshData() {
        mViewModel.fetchRafData();
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface Callbacks {

        void onUnauthorized();
    }
}
