/*
 * Shows one-time feature introduction dialogs and records whether each should appear again. Two
 * in-memory maps keyed by modal id track whether a modal has been shown during this run and
 * whether it is currently open. StoreUtil persists a per-id "don't show again" flag, plus one
 * comma-joined list of every id stored, which resetDontShowAgain uses to find and delete them all.
 * getDefaultBuilder checks the gates, marks the modal shown and active, and returns a
 * preconfigured builder or null; the show methods add content and display it only when a builder
 * comes back.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureModalUtil {

    private static final String FEATURE_MODAL_UTIL_STATE = "FEATURE_MODAL_UTIL_STATE";

    /**
     * These flags are per run and not persisted. mModalShown blocks a second display until a reset
     * call clears it, and mModalActive backs hasModalActive.
     */
    private static final Map<String, Boolean> mModalShown = new HashMap<>();
    private static final Map<String, Boolean> mModalActive = new HashMap<>();

    /**
     * A missing stored value is treated as an empty list. The list is rewritten only when the id
     * is new, so repeated calls leave a single entry per id.
     */
    private static void addAndPersistDontShowAgain(String modalId, Context context) {
        String states = StoreUtil.getValue(FEATURE_MODAL_UTIL_STATE, null, context);
        List<String> modalList = new ArrayList<>();
        if (states != null) {
            modalList.addAll(Arrays.asList(states.split(",")));
        }
        if (!modalList.contains(modalId)) {
            modalList.add(modalId);
            StoreUtil.savePair(FEATURE_MODAL_UTIL_STATE, TextUtils.join(",", modalList), context);
        }
    }

    /**
     * Defaults to false when no flag has been stored for the id.
     */
    private static boolean getDontShowAgain(String modalId, Context context) {
        return StoreUtil.getValue(modalId, false, context);
    }

    /**
     * The id is also recorded in the shared list, whichever value was saved, so a later reset can
     * find and remove this key.
     */
    public static void setDontShowAgain(String modalId, boolean enabled, Context context) {
        StoreUtil.savePair(modalId, enabled, context);
        addAndPersistDontShowAgain(modalId, context);
    }

    /**
     * Deletes every recorded per-id flag, then the list itself, and clears all in-memory shown and
     * active state, so every modal can appear again on its next request.
     */
    public static void resetDontShowAgain(Context context) {
        String states = StoreUtil.getValue(FEATURE_MODAL_UTIL_STATE, null, context);
        List<String> modalList = states != null ? Arrays.asList(states.split(",")) : new ArrayList<String>();
        for (String modalId : modalList) {
            StoreUtil.remove(modalId, context);
        }
        StoreUtil.remove(FEATURE_MODAL_UTIL_STATE, context);
        mModalShown.clear();
        mModalActive.clear();
    }

    public static void setModalShown(String modalId, boolean enabled) {
        mModalShown.put(modalId, enabled);
    }

    /**
     * An id that was never set, or that maps to null, counts as not shown.
     */
    private static boolean getModalShown(String modalId) {
        if (mModalShown.containsKey(modalId)) {
            Boolean result = mModalShown.get(modalId);
            if (result != null) {
                return result;
            }
        }
        return false;
    }

    /**
     * Activating also marks the modal shown. Deactivating leaves the shown flag in place, so a
     * dismissed modal stays suppressed for the rest of the run.
     */
    private static void setModalActive(String modalId, boolean enabled) {
        mModalActive.put(modalId, enabled);
        if (enabled) {
            setModalShown(modalId, true);
        }
    }

    public static boolean hasModalActive() {
        for (Map.Entry<String, Boolean> entry : mModalActive.entrySet()) {
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when app hints are off, when the modal was already shown this run, or when the
     * user chose not to see it again, so callers must check for null. Otherwise the modal is
     * marked shown and active before any dialog exists, and open tooltips are dismissed.
     */
    public static CustomDialogFragment.Builder getDefaultBuilder(final String modalId, final GoogleAnalyticsUtil.LabelName labelName) {
        final Context context = ApplicationController.getApplicationControlerContext();

        boolean showAppHints = StoreUtil.getValue("SHOW_APP_HINTS", true, context);
        if (!showAppHints) return null;

        boolean modalShown = getModalShown(modalId);
        if (modalShown) return null;

        boolean dontShowAgain = getDontShowAgain(modalId, context);
        if (dontShowAgain) return null;

        // set once shown, only set again if don't show again
        setDontShowAgain(modalId, false, context);
        // The false flag stored just above puts the id into the persisted list. Activating then
        // marks the modal shown, so a second request during this run returns null.
        setModalActive(modalId, true);

        FeatureTooltipUtil.dismissTooltips();

        // Persists the don't-show-again flag for this id and, when a label is given, sends a
        // feature-card metric.
        CustomDialogFragment.CustomDialogClickListener onNegativeButton = new CustomDialogFragment.CustomDialogClickListener() {
            @Override
            public void onClick(CustomDialogFragment dialog) {
                setDontShowAgain(modalId, true, context);
                if (labelName != null) {
                    MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.FEATURE_CARD, GoogleAnalyticsUtil.ActionName.FEATURE_CARD_DONT_SHOW_AGAIN, labelName);
                }
            }
        };

        // On a paged dialog the button advances until the last page. For example, with three
        // pages, from page 1 the next item 2 is within the last index 2, so it scrolls there and
        // sets cancelClick. From page 2, the next item 3 is past it, so only the OK metric is
        // sent. A dialog without a pager does nothing here.
        CustomDialogFragment.CustomDialogClickListener onPositiveButton = new CustomDialogFragment.CustomDialogClickListener() {
            @Override
            public void onClick(final CustomDialogFragment dialog) {
                if (dialog.mViewPager != null) {
                    // If you are going forward
                    int nextItem = dialog.mViewPager.getCurrentItem() + 1;
                    if (nextItem <= dialog.mPageIndicator.getCount() - 1) {
                        dialog.cancelClick = true;
                        // Go forward
                        dialog.mViewPager.setCurrentItem(nextItem, true);
                    } else {
                        // Complete
                        if (labelName != null) {
                            MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.FEATURE_CARD, GoogleAnalyticsUtil.ActionName.FEATURE_CARD_OK, labelName);
                        }
                    }
                }
            }
        };

        // Keeps the positive label in step with the pager. With three pages it reads next on
        // positions 0 and 1 and OK on position 2; a single-page dialog keeps the builder's OK
        // label.
        CustomDialogFragment.CustomDialogCreateListener onCreateListener = new CustomDialogFragment.CustomDialogCreateListener() {
            @Override
            public void onCreate(final CustomDialogFragment dialog) {
                if (dialog.mViewPager != null) {
                    if (dialog.mPageIndicator.getCount() > 1) {
                        // Initially show next button until we reach the end
                        dialog.mPositive.setText(R.string.next);
                    }
                    // Update the button box
                    dialog.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (position < dialog.mPageIndicator.getCount() - 1) {
                                dialog.mPositive.setText(R.string.next);
                            } else {
                                dialog.mPositive.setText(R.string.dialog_ok);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }
        };

        // Only clears the active flag. The shown flag stays set until resetCollage,
        // resetPhotobooth or resetDontShowAgain.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setModalActive(modalId, false);
            }
        };

        return new CustomDialogFragment.Builder()
                .setOnCreateListener(onCreateListener)
                .setOnDismissListener(onDismissListener)
                .setNegativeButton(R.string.dont_show_again, onNegativeButton)
                .setPositiveButton(R.string.dialog_ok, onPositiveButton)
                .setIsModal(true)
                .setIsNotAllowedBackPress(true);
    }

    private final static String HANDLER_COLLAGE_MODAL = "HANDLER_COLLAGE_MODAL";

    /**
     * Lets the collage modal show again during this run, though a stored don't-show-again flag
     * still suppresses it.
     */
    public static void resetCollage() {
        setModalShown(HANDLER_COLLAGE_MODAL, false);
    }

    /**
     * Does nothing when getDefaultBuilder returns null. Otherwise it fills page 0 with the collage
     * title, icon, message and example image, then shows the dialog.
     */
    public static void showCollage(FragmentManager fragmentManager) {
        CustomDialogFragment.Builder builder = FeatureModalUtil.getDefaultBuilder(HANDLER_COLLAGE_MODAL, GoogleAnalyticsUtil.LabelName.COLLAGE);
        if (builder != null) {
            builder
                    .setCloseButton(false)
                    .setTitle(0, R.string.collage)
                    .setTitleImage(0, R.drawable.ic_collage)
                    .setMessage(0, R.string.feature_card_collage)
                    .setMessageImage(0, R.drawable.collage_example)
                    .build()
                    .show(fragmentManager);
        }
    }

    private final static String HANDLER_PHOTOBOOTH_MODAL = "HANDLER_PHOTOBOOTH_MODAL";

    /**
     * Same as resetCollage, but for the photobooth modal; its persisted flag is left untouched.
     */
    public static void resetPhotobooth() {
        setModalShown(HANDLER_PHOTOBOOTH_MODAL, false);
    }

    /**
     * Like showCollage, but with no title image on page 0.
     */
    public static void showPhotobooth(FragmentManager fragmentManager) {
        CustomDialogFragment.Builder builder = FeatureModalUtil.getDefaultBuilder(HANDLER_PHOTOBOOTH_MODAL, GoogleAnalyticsUtil.LabelName.PHOTOBOOTH);
        if (builder != null) {
            builder
                    .setCloseButton(false)
                    .setTitle(0, R.string.photobooth)
                    .setMessage(0, R.string.feature_card_photobooth)
                    .setMessageImage(0, R.drawable.photobooth_example)
                    .build()
                    .show(fragmentManager);
        }
    }

}
