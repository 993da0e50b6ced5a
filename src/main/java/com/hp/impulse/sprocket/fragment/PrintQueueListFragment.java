/*
 * Shows the print queue as one or two collapsible RecyclerView lists: an app-side queue that is
 * always built, and a remote device queue that is built only when the selected device reports the
 * REMOTE_QUEUE feature and is also the active device. Queue events arrive as local broadcasts,
 * registered in onResume and dropped in onPause, and are applied to both adapters on the UI
 * thread. Swipes are handled by ItemTouchHelper: left deletes a row, and right moves an app-queue
 * row to the top. While the item animator closes the gap, two item decorations paint the red or
 * blue band, and the deleteSwipe and moveToTopSwipe flags coordinate them with the swipe
 * callbacks. Adapters can only be built once both a view and a current device exist, so the device
 * setters and onViewCreated each attempt it. After the first layout of the app list, one-time
 * tooltips with peek animations show the swipe gestures on its first rows.
 */
package com.hp.impulse.sprocket.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PrintQueueItemAdapter;
import com.hp.impulse.sprocket.interfaces.QueueConnectedComponent;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.PrintQueueItemAnimator;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.Objects;

/**
 * Receives onQueueServiceConnected through QueueConnectedComponent and answers it by rebuilding
 * the adapters for the current device.
 */
public class PrintQueueListFragment extends Fragment implements QueueConnectedComponent {

    public static final String TAG = "PrintQueueListFragment";
    /**
     * Tooltip identifiers passed to FeatureTooltipUtil.showTooltip, one for the delete hint and
     * one for the move-to-top hint.
     */
    private final static String PEEK_KEY = "show_peek_animations";
    private final static String PEEK_KEY_2 = "show_peek_animations_2";
    /**
     * Horizontal travel of a peek in pixels; the action button's width also follows this offset
     * through setButtonWidth.
     */
    private final static int PEEK_WIDTH = 300;
    private final static int PEEK_DURATION = 400;
    private final static int PEEK_TOOLTIP_DELAY_TO_SHOW = 500;
    private final static int PEEK_TOOLTIP_DELAY = 5000;
    private final static int PEEK_BETWEEN_TOOLTIPS_DELAY = 200;
    /**
     * Pause between the end of the delete peek slide and the start of the trash-icon wiggle.
     */
    private final static int TRASH_ANIMATION_START_DELAY = 1000;
    /**
     * Loaded once in onCreateView and shared by every swipe draw; each draw resets their bounds
     * before drawing.
     */
    private Drawable trashIcon;
    private Drawable moveTopIcon;
    @BindView(R.id.queue_container)
    LinearLayout queueContainer;
    @BindView(R.id.print_queue_view_remote)
    RecyclerView printQueueRecyclerViewSprocket;
    @BindView(R.id.print_queue_view)
    RecyclerView printQueueRecyclerViewApp;
    @BindView(R.id.app_queue_header)
    View appQueueHeader;
    @BindView(R.id.app_queue_header_expand)
    ImageView appQueueHeaderExpand;
    @BindView(R.id.sprocket_queue_header)
    View sprocketQueueHeader;
    @BindView(R.id.sprocket_queue_header_expand)
    ImageView sprocketQueueHeaderExpand;
    ItemTouchHelper itemTouchHelperSprocket;
    ItemTouchHelper itemTouchHelperApp;
    private RecyclerView.ItemDecoration deleteDecoration;
    private MoveToTopItemDecorator moveToTopDecoration;
    private RecyclerView.LayoutManager mLayoutManagerSprocket;
    private RecyclerView.LayoutManager mLayoutManagerApp;
    private PrintQueueListFragmentListener listener;
    private PrintQueueItemAdapter mAdapterApp;
    private PrintQueueItemAdapter mAdapterSprocket;
    /**
     * activeDevice is the device the remote queue belongs to, and currentDevice is the one now
     * selected. The remote list is only kept in sync while the two are equal.
     */
    private SprocketDevice activeDevice;
    private SprocketDevice currentDevice;
    /**
     * Set once initializeQueueAdapters gets past its guard, so onViewCreated does not build the
     * adapters a second time.
     */
    private boolean queueInitialized = false;
    /**
     * LEGACY hides both headers and the remote list; APP shows both collapsible queues. The remote
     * adapter itself is always built with the SPROCKET type.
     */
    private PrintQueueItemAdapter.PrintQueueItemAdapterType adapterType = PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY;
    /**
     * Whatever AnimatorSet is held here is ended before a swipe is drawn, so it is finished before
     * the row is dragged.
     */
    private AnimatorSet animations;
    /**
     * Raised by a left swipe and read by deleteDecoration, which clears it once the gap left by
     * the removed row has almost closed.
     */
    private boolean deleteSwipe;
    /**
     * True from moveToTop until the item animator stops. While it is true, the app list cannot
     * scroll and moveToTopDecoration paints.
     */
    private boolean moveToTopSwipe;
    /**
     * Last action acted on by the printing_error branch; a repeat of the same action is ignored.
     */
    private String currentAction = null;
    /**
     * Becomes true on the first touch intercepted by the app list, after which the tooltip
     * callbacks stop starting peek animations. Nothing here sets it back to false.
     */
    private boolean touched = false;
    /**
     * Applies queue events to the app adapter and, when the remote list is live, to the remote
     * adapter too. Every adapter call is guarded, because a broadcast can arrive before an adapter
     * exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Adapters and views may only be touched on the main thread, so all handling is posted
            // there.
            getActivity().runOnUiThread(() -> {

                if (intent.getAction().equals("printing_error")) {

                    // Only the top row is refreshed, and only when the previous handled action
                    // differs.
                    if (currentAction == null || !currentAction.equals(intent.getAction())) {
                        currentAction = intent.getAction();

                        // Only update the top item
                        if (mAdapterApp != null) mAdapterApp.notifyItemChanged(0);
                    }
                } else if (intent.getAction().equals("queue_print_job_removed")) {

                    // -1 is the default when the extra is missing, and the index is then ignored.
                    int index = intent.getIntExtra("queue_print_job_removed_extra", -1);
                    // Check if the item was found
                    if (index != -1) {
                        // Update APP queue
                        if (mAdapterApp != null) mAdapterApp.removeQueueItem(index);

                        // Update REMOTE queue
                        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                                Objects.equals(activeDevice, currentDevice))
                            mAdapterSprocket.removeQueueItem(index);
                    }

                    // Each branch may change item counts, so the expand arrows are re-evaluated
                    // afterwards.
                    updateHeaderExpandVisibility();

                } else if (intent.getAction().equals("queue_print_job_added")) {
                    // A missing id yields -1, and no item is added.
                    long id = intent.getLongExtra("queue_print_job_added_extra", -1);
                    if (id != -1) {
                        // Update APP queue
                        if (mAdapterApp != null)
                            mAdapterApp.addQueueItem(id);

                        // Update REMOTE queue
                        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                                Objects.equals(activeDevice, currentDevice))
                            mAdapterSprocket.addQueueItem(id);
                    }
                    updateHeaderExpandVisibility();

                } else if (intent.getAction().equals("queue_size_changed")) {

                    // APP queue
                    if (mAdapterApp != null) {
                        // Reloads the whole data set, keyed by the current device's type.
                        mAdapterApp.notifyDataSetChangedSetNewData(currentDevice.getDeviceType());
                    }

                    // REMOTE queue
                    if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                            Objects.equals(activeDevice, currentDevice)) {
                        mAdapterSprocket.notifyDataSetChangedSetNewData(currentDevice.getDeviceType());
                    }

                    updateHeaderExpandVisibility();

                } else if (intent.getAction().equals("queue_item_status_change")) {
                    // The index and status are passed on unchecked, even when the index extra is
                    // missing (-1).
                    int index = intent.getIntExtra("queue_item_status_change_id_extra", -1);
                    QueueItem.ItemStatusEnum status = (QueueItem.ItemStatusEnum) intent.getSerializableExtra("queue_item_status_change_status_extra");

                    if (mAdapterApp != null)
                        mAdapterApp.onItemStatusChange(index, status);

                    if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                            Objects.equals(activeDevice, currentDevice))
                        mAdapterSprocket.onItemStatusChange(index, status);

                    updateHeaderExpandVisibility();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_print_queue_list, container, false);
        ButterKnife.bind(this, view);

        // Of the standard transition types only CHANGE_APPEARING stays enabled. When a queue list
        // is shown again, the views after it slide into place over 250 ms while the list itself
        // appears without animation.
        LayoutTransition transition = new LayoutTransition();
        transition.disableTransitionType(LayoutTransition.APPEARING);
        transition.disableTransitionType(LayoutTransition.DISAPPEARING);
        transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        transition.setDuration(250L);
        queueContainer.setLayoutTransition(transition);
        trashIcon = AppCompatResources.getDrawable(getContext(), R.drawable.icon_trash);
        moveTopIcon = AppCompatResources.getDrawable(getContext(), R.drawable.print_queue_move_to_top);
        // Needs trashIcon and moveTopIcon to be loaded first, because the decorations draw with
        // them.
        setUpItemDecorators();

        return view;
    }

    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        // Keeps the remote list only when the selected device is still the active one.
        initializeQueueAdapters(Objects.equals(currentDevice, activeDevice));
    }

    /**
     * Builds the delete hint without starting it. The row wrapper slides left by PEEK_WIDTH with
     * overshoot while the delete button widens to match, then, after TRASH_ANIMATION_START_DELAY,
     * the trash icon dips to 0.9 scale, grows to 1.1 and rocks between -3 and 3 degrees. The
     * PEEK_DURATION set on the outer set also applies to the nested wiggle.
     */
    private AnimatorSet showDeletePeek(final View recyclerViewRow) {
        final View wrapper = recyclerViewRow.findViewById(R.id.print_queue_row_wrapper);
        final View imageWrapper = recyclerViewRow.findViewById(R.id.icon_delete);
        final View image = imageWrapper.findViewById(R.id.icon_delete_drawable);
        // Read when the set is built, this width is the floor that setButtonWidth never shrinks
        // below.
        final int initialWidth = imageWrapper.getWidth();

        ValueAnimator.AnimatorUpdateListener widthUpdateListener = valueAnimator ->
                setButtonWidth(imageWrapper, Math.round((float) valueAnimator.getAnimatedValue()), initialWidth);

        AnimatorSet itemAnimatorSet = new AnimatorSet();
        itemAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(image, View.SCALE_X, 1f, .9f, .9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(image, View.SCALE_Y, 1f, .9f, .9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(image, View.ROTATION, 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f)
        );
        itemAnimatorSet.setStartDelay(TRASH_ANIMATION_START_DELAY);

        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        // Translation runs from 0 to -300, and each frame passes that value to setButtonWidth as
        // the button's new width.
        ObjectAnimator peek = ObjectAnimator.ofFloat(wrapper, View.TRANSLATION_X, 0, -PEEK_WIDTH);
        peek.setInterpolator(overshootInterpolator);
        peek.addUpdateListener(widthUpdateListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(peek, itemAnimatorSet);

        return animatorSet;
    }

    /**
     * Reverses the delete peek from -PEEK_WIDTH back to 0 with the default interpolator, so there
     * is no overshoot, while keeping the same width listener.
     */
    private AnimatorSet hideDeletePeek(final View recyclerViewRow) {
        final View wrapper = recyclerViewRow.findViewById(R.id.print_queue_row_wrapper);
        final View imageWrapper = recyclerViewRow.findViewById(R.id.icon_delete);
        final int initialWidth = imageWrapper.getWidth();

        ValueAnimator.AnimatorUpdateListener widthUpdateListener = valueAnimator ->
                setButtonWidth(imageWrapper, Math.round((float) valueAnimator.getAnimatedValue()), initialWidth);

        ObjectAnimator peek = ObjectAnimator.ofFloat(wrapper, View.TRANSLATION_X, -PEEK_WIDTH, 0);
        peek.addUpdateListener(widthUpdateListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(peek);

        return animatorSet;
    }

    /**
     * Mirror of the delete peek for a right swipe. The wrapper slides right by PEEK_WIDTH with
     * overshoot and the move-to-top button widens, with no icon animation afterwards.
     */
    private AnimatorSet showMoveToTopPeek(final View recyclerViewRow) {
        final View wrapper = recyclerViewRow.findViewById(R.id.print_queue_row_wrapper);
        final View imageWrapper = recyclerViewRow.findViewById(R.id.icon_move_to_top);
        final int initialWidth = imageWrapper.getWidth();
        ValueAnimator.AnimatorUpdateListener widthUpdateListener = valueAnimator ->
                setButtonWidth(imageWrapper, Math.round((float) valueAnimator.getAnimatedValue()), initialWidth);

        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        ObjectAnimator peek = ObjectAnimator.ofFloat(wrapper, View.TRANSLATION_X, 0, PEEK_WIDTH);
        peek.setInterpolator(overshootInterpolator);
        peek.addUpdateListener(widthUpdateListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(peek);
        return animatorSet;
    }

    /**
     * Slides the wrapper from PEEK_WIDTH back to 0 with the default interpolator.
     */
    private AnimatorSet hideMoveToTopPeek(final View recyclerViewRow) {
        final View wrapper = recyclerViewRow.findViewById(R.id.print_queue_row_wrapper);
        final View imageWrapper = recyclerViewRow.findViewById(R.id.icon_move_to_top);
        final int initialWidth = imageWrapper.getWidth();

        ValueAnimator.AnimatorUpdateListener widthUpdateListener = valueAnimator ->
                setButtonWidth(imageWrapper, Math.round((float) valueAnimator.getAnimatedValue()), initialWidth);

        ObjectAnimator peek = ObjectAnimator.ofFloat(wrapper, View.TRANSLATION_X, PEEK_WIDTH, 0);
        peek.addUpdateListener(widthUpdateListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(PEEK_DURATION);
        animatorSet.playSequentially(peek);

        return animatorSet;
    }

    /**
     * Widens the view to follow the animated offset but never narrows it below minWidth. With
     * minWidth 40, an offset of -150 sets the width to 150, while -20 leaves the layout untouched.
     */
    private void setButtonWidth(View view, int newWidth, int minWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (Math.abs(newWidth) >= minWidth) {
            lp.width = Math.abs(newWidth);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Makes the device both active and current, so the remote queue is always rebuilt for it.
     */
    public void setActiveDevice(SprocketDevice activeDevice) {
        this.activeDevice = activeDevice;
        this.currentDevice = activeDevice;
        setAdapterType(activeDevice);
        initializeQueueAdapters(true);
    }

    public void setCurrentDevice(SprocketDevice currentDevice) {
        // Compares by reference, so the same instance does not trigger a rebuild.
        if (currentDevice == this.currentDevice) {
            return;
        }
        this.currentDevice = currentDevice;
        setAdapterType(currentDevice);
        // Reference comparison decides whether the remote list is kept or cleared.
        initializeQueueAdapters(this.currentDevice == activeDevice);
    }

    /**
     * Picks APP only when the feature map both supports REMOTE_QUEUE and holds true for it; an
     * unsupported or false flag falls back to LEGACY.
     */
    private void setAdapterType(SprocketDevice device) {
        //set adapterType
        if (device.getFeatures().supportsKey(SprocketFeatureKey.REMOTE_QUEUE)
                && device.getFeatures().get(SprocketFeatureKey.REMOTE_QUEUE)) {
            adapterType = PrintQueueItemAdapter.PrintQueueItemAdapterType.APP;
        } else {
            adapterType = PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a device that was set before the view existed, when initializeQueueAdapters
        // returned early.
        if (!queueInitialized) {
            initializeQueueAdapters(true);
        }
    }

    /**
     * Does nothing in LEGACY mode, where both headers are gone. Otherwise an arrow is VISIBLE when
     * its list has at least one item, and INVISIBLE otherwise, which keeps its space in the
     * layout.
     */
    private void updateHeaderExpandVisibility() {
        if (adapterType == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) return;

        if (Objects.equals(activeDevice, currentDevice)) {
            // The remote arrow is only shown for the active device, since otherwise
            // mAdapterSprocket is cleared.
            if (mAdapterSprocket != null && mAdapterSprocket.getItemCount() >= 1) {
                sprocketQueueHeaderExpand.setVisibility(View.VISIBLE);
            } else {
                sprocketQueueHeaderExpand.setVisibility(View.INVISIBLE);
            }
        } else {
            sprocketQueueHeaderExpand.setVisibility(View.INVISIBLE);
        }

        if (mAdapterApp != null && mAdapterApp.getItemCount() >= 1) {
            appQueueHeaderExpand.setVisibility(View.VISIBLE);
        } else {
            appQueueHeaderExpand.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the lists in a fixed order: headers first, then the remote adapter, then the app
     * adapter, and finally the arrows. The arrows come last because they read the adapters' item
     * counts.
     */
    private void initializeQueueAdapters(boolean isActiveDevice) {
        // Returns early, leaving queueInitialized false, until a view and a current device both
        // exist.
        if (getView() == null || currentDevice == null) return;

        queueInitialized = true;
        if (adapterType == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            // Hide headers
            appQueueHeader.setVisibility(View.GONE);
            sprocketQueueHeader.setVisibility(View.GONE);

            // Clean up remote queue
            printQueueRecyclerViewSprocket.setAdapter(null);
            mAdapterSprocket = null;
        } else {
            // Show headers
            appQueueHeader.setVisibility(View.VISIBLE);
            sprocketQueueHeader.setVisibility(View.VISIBLE);

            // Each tap toggles the list. GONE means the list is collapsed, so it is opened and the
            // collapse icon is shown; otherwise it is animated shut.
            appQueueHeader.setOnClickListener(v -> {
                if (printQueueRecyclerViewApp.getVisibility() == View.GONE) {
                    appQueueHeaderExpand.setImageResource(R.drawable.ic_collapse_gray);
                    openQueue(printQueueRecyclerViewApp);
                } else {
                    appQueueHeaderExpand.setImageResource(R.drawable.ic_expand_gray);
                    closeQueue(printQueueRecyclerViewApp);
                }
            });

            sprocketQueueHeader.setOnClickListener(v -> {
                if (printQueueRecyclerViewSprocket.getVisibility() == View.GONE) {
                    sprocketQueueHeaderExpand.setImageResource(R.drawable.ic_collapse_gray);
                    openQueue(printQueueRecyclerViewSprocket);
                } else {
                    sprocketQueueHeaderExpand.setImageResource(R.drawable.ic_expand_gray);
                    closeQueue(printQueueRecyclerViewSprocket);
                }
            });
        }

        // A device that is not active keeps no remote adapter, so its header shows an empty list.
        if (isActiveDevice) {
            initializeSprocketQueueAdapter();
        } else {
            // Do not continue to show the old queue
            printQueueRecyclerViewSprocket.setAdapter(null);
            mAdapterSprocket = null;
        }
        // The app queue is rebuilt on every call, whatever the device.
        initializeAppQueueAdapter();

        updateHeaderExpandVisibility();
    }

    /**
     * Animates the height from its measured value down to 0 over 250 ms, then hides the list. With
     * a start height of 600, a value of 150 sets the height to 450.
     */
    public void closeQueue(RecyclerView view) {
        final int initialHeight = view.getHeight();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, initialHeight);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int value = ((Integer) animation.getAnimatedValue()).intValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = initialHeight - value;
            view.requestLayout();
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    /**
     * Restores WRAP_CONTENT, undoing the fixed height that closeQueue left at 0, before showing
     * the list again.
     */
    public void openQueue(RecyclerView view) {
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A new layout manager is set on every rebuild, but the adapter is only created outside LEGACY
     * mode.
     */
    private void initializeSprocketQueueAdapter() {
        mLayoutManagerSprocket = new LinearLayoutManager(getActivity());
        printQueueRecyclerViewSprocket.setLayoutManager(mLayoutManagerSprocket);

        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            mAdapterSprocket = new PrintQueueItemAdapter(this, currentDevice.getDeviceType(), new PrintQueueItemAdapter.PrintQueueAdapterListener() {
                @Override
                public void onImageClick(QueueItem item) {
                    listener.onImageClick(item);
                }

                // The remote list ignores the adapter's scroll requests.
                @Override
                public void scrollToPosition(int position) {
                }
            }, PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET);

            printQueueRecyclerViewSprocket.setAdapter(mAdapterSprocket);

            // The helper is attached only once. Its callback reads the mAdapterSprocket field, so
            // later rebuilds are picked up without reattaching.
            if (itemTouchHelperSprocket == null) {
                itemTouchHelperSprocket = new ItemTouchHelper(buildItemTouchHelperCallbackSprocket());
                itemTouchHelperSprocket.attachToRecyclerView(printQueueRecyclerViewSprocket);
            }
        }
    }

    private void initializeAppQueueAdapter() {
        // Vertical scrolling is blocked while a move-to-top animation is being painted.
        mLayoutManagerApp = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return !moveToTopSwipe;
            }
        };
        printQueueRecyclerViewApp.setLayoutManager(mLayoutManagerApp);

        mAdapterApp = new PrintQueueItemAdapter(this, currentDevice.getDeviceType(), new PrintQueueItemAdapter.PrintQueueAdapterListener() {
            @Override
            public void onImageClick(QueueItem item) {
                listener.onImageClick(item);
            }

            @Override
            public void scrollToPosition(int position) {
                mLayoutManagerApp.smoothScrollToPosition(printQueueRecyclerViewApp, null, position);
            }
        }, adapterType);
        // Runs once, after the next layout, when the new rows have views. The delete hint is tried
        // on row 0; if showDeleteTooltip returns false and a second row exists, the move-to-top
        // hint is tried on row 1 instead.
        printQueueRecyclerViewApp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so later layouts do not show the hints again.
                printQueueRecyclerViewApp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (printQueueRecyclerViewApp.getChildCount() > 0) {
                    final View itemView = printQueueRecyclerViewApp.getChildAt(0);
                    if (itemView != null) {
                        if (!showDeleteTooltip(itemView, PEEK_TOOLTIP_DELAY_TO_SHOW) && printQueueRecyclerViewApp.getChildCount() > 1) {
                            final View itemView2 = printQueueRecyclerViewApp.getChildAt(1);
                            if (itemView2 != null) {
                                showMoveToTopTooltip(itemView2, PEEK_TOOLTIP_DELAY_TO_SHOW);
                            }
                        }
                    }
                }
            }
        });
        // Replaces the old adapter and recycles its views, so no rows bound to the previous data
        // are kept.
        printQueueRecyclerViewApp.swapAdapter(mAdapterApp, true);
        printQueueRecyclerViewApp.setItemAnimator(new PrintQueueItemAnimator());

        // Dismiss tooltips when touches are recognized
        RecyclerView.SimpleOnItemTouchListener simpleOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The first touch dismisses any open tooltip, and from then on no peek animation
                // starts. The event is not consumed.
                if (!touched)
                    FeatureTooltipUtil.dismissTooltips();
                touched = true;
                return super.onInterceptTouchEvent(rv, e);
            }
        };
        printQueueRecyclerViewApp.addOnItemTouchListener(simpleOnItemTouchListener);

        // Created once, like the remote helper; its callback always reads the current mAdapterApp.
        if (itemTouchHelperApp == null) {
            itemTouchHelperApp = new ItemTouchHelper(buildItemTouchHelperCallbackApp());
            itemTouchHelperApp.attachToRecyclerView(printQueueRecyclerViewApp);
        }
    }

    /**
     * Returns showTooltip's boolean. The first callback hides the delete peek and then tries the
     * move-to-top hint on row 1 after PEEK_BETWEEN_TOOLTIPS_DELAY. The second callback starts the
     * peek only while no touch has been seen and reports whether it did.
     */
    private boolean showDeleteTooltip(final View itemView, long delay) {
        return FeatureTooltipUtil.showTooltip(getActivity(),
                PEEK_KEY,
                1,
                R.string.swipe_left_to_delete,
                0,
                itemView,
                HPToast.Position.CENTER,
                () -> {
                    hideDeletePeek(itemView).start();
                    // The list may already be gone or have a single row, in which case the hint is
                    // skipped.
                    if (printQueueRecyclerViewApp != null && printQueueRecyclerViewApp.getChildCount() > 1) {
                        final View itemView2 = printQueueRecyclerViewApp.getChildAt(1);
                        if (itemView2 != null) {
                            showMoveToTopTooltip(itemView2, PEEK_BETWEEN_TOOLTIPS_DELAY);
                        }
                    }
                },
                () -> {
                    if (!touched) {
                        showDeletePeek(itemView).start();
                        return true;
                    }
                    return false;
                },
                true,
                true,
                false,
                delay,
                PEEK_TOOLTIP_DELAY
        );
    }

    /**
     * Same as the delete hint, but on its own key and string, and with no follow-up tooltip.
     */
    private void showMoveToTopTooltip(final View itemView, long delay) {
        FeatureTooltipUtil.showTooltip(getActivity(),
                PEEK_KEY_2,
                1,
                R.string.swipe_right_to_reorder,
                0,
                itemView,
                HPToast.Position.CENTER,
                () -> hideMoveToTopPeek(itemView).start(),
                () -> {
                    if (!touched) {
                        showMoveToTopPeek(itemView).start();
                        return true;
                    }
                    return false;
                },
                true,
                true,
                false,
                delay,
                PEEK_TOOLTIP_DELAY
        );
    }

    /**
     * Swipe rules for the remote list: swiping only, no dragging, and only to the left.
     */
    private ItemTouchHelper.Callback buildItemTouchHelperCallbackSprocket() {
        return new ItemTouchHelper.Callback() {

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                // Multiplies the default fling speed by 5.5, so a quick flick rarely dismisses a
                // row and the 70% threshold decides instead.
                return (float) (super.getSwipeEscapeVelocity(defaultValue) * 5.5);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows without an adapter position, such as one being removed, get no movement.
                if (viewHolder.getAdapterPosition() == -1)
                    return makeMovementFlags(0, 0);

                // Only items in SENT status can be swiped; all others are fixed.
                if (mAdapterSprocket.getItem(viewHolder.getAdapterPosition()).getItemStatusEnum() == QueueItem.ItemStatusEnum.SENT) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT);
                } else
                    return makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // this is not implemented
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The flag is raised before the adapter is told, so the next decoration pass
                // paints the closing gap.
                if (direction == ItemTouchHelper.LEFT) {
                    deleteSwipe = true;
                    mAdapterSprocket.onItemDeleteSwipe(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Finishes any pending animation before the drag frame is drawn.
                if (animations != null) {
                    animations.end();
                }
                View itemView = viewHolder.itemView;

                if (viewHolder.getAdapterPosition() == -1)
                    return;

                Rect boundRect = new Rect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());

                // The red band is only painted while the row moves left; super then applies the
                // translation.
                if (dX < 0) {
                    drawTrash(boundRect, c, dX);
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // The row must travel 70% of its width before a swipe counts.
                return .7f;
            }
        };
    }

    private ItemTouchHelper.Callback buildItemTouchHelperCallbackApp() {
        return new ItemTouchHelper.Callback() {

            @Override
            public float getSwipeEscapeVelocity(float defaultValue) {
                return (float) (super.getSwipeEscapeVelocity(defaultValue) * 5.5);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows with no item, or whose item has an active status, cannot be swiped; all
                // others can go left or right.
                QueueItem item = mAdapterApp.getItem(viewHolder.getAdapterPosition());
                if (item == null || QueueItem.ItemStatusEnum.isActiveStatus(item.getItemStatusEnum())) {
                    return makeMovementFlags(0, 0);
                }
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // this is not implemented
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A left swipe deletes, as in the remote list. A right swipe moves the item to the
                // top, first scrolling to position 0 when row 0 is not fully visible.
                if (direction == ItemTouchHelper.LEFT) {
                    deleteSwipe = true;
                    mAdapterApp.onItemDeleteSwipe(viewHolder.getAdapterPosition());
                } else if (direction == ItemTouchHelper.RIGHT) {
                    // Clears state left by an earlier move so that moveToTopDecoration searches
                    // for its rows afresh.
                    moveToTopSwipe = false;
                    mAdapterApp.isMovingToTop = false;
                    moveToTopDecoration.setFirstElement(null);
                    moveToTopDecoration.setSecondElement(null);
                    // The scroll listener keeps the swiped row's position from before the scroll,
                    // because the adapter position may change while the viewport moves.
                    if (((LinearLayoutManager) mLayoutManagerApp).findFirstCompletelyVisibleItemPosition() != 0) {
                        printQueueRecyclerViewApp.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            // -1 until the first scroll state change is seen
                            int scrollState = -1;
                            // Refer to viewHolder position before adapter gets notified of change (when viewPort is moved, adapter will be notified).
                            final int position = viewHolder.getAdapterPosition();

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                // The first reported state is stored. moveToTop runs only if that
                                // state was SETTLING and a later report is IDLE, after which the
                                // listener removes itself.
                                if (scrollState == -1) {
                                    scrollState = newState;
                                } else {
                                    if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        moveToTop(position);
                                        recyclerView.removeOnScrollListener(this);
                                    }
                                }
                            }
                        });
                        // Starts the scroll that the listener above is waiting on.
                        mLayoutManagerApp.smoothScrollToPosition(printQueueRecyclerViewApp, null, 0);
                    } else {
                        // Row 0 is already fully visible, so the move happens at once.
                        moveToTop(viewHolder.getAdapterPosition());
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (animations != null) {
                    animations.end();
                }

                View itemView = viewHolder.itemView;

                // Rows without an adapter position are not painted or translated.
                if (viewHolder.getAdapterPosition() == -1)
                    return;

                final Rect boundRect = new Rect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // Left shows the red trash band and right shows the blue move-to-top band; with no
                // offset nothing is drawn.
                if (dX < 0) {
                    drawTrash(boundRect, c, dX);
                } else if (dX > 0) {
                    drawMoveTop(boundRect, c, dX);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return .7f;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Actions without a branch in the receiver are matched here but produce no change.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // define the intents to look for
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("printing_error");
        intentFilter.addAction("queue_current_sending_progress");
        intentFilter.addAction("queue_print_job_removed");
        intentFilter.addAction("queue_print_job_added");
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_item_status_change");

        // Decorations are added here and removed in onPause, so each resume adds them once. The
        // remote condition matches the one in onPause.
        printQueueRecyclerViewApp.addItemDecoration(deleteDecoration);
        printQueueRecyclerViewApp.addItemDecoration(moveToTopDecoration);
        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                Objects.equals(activeDevice, currentDevice))
            printQueueRecyclerViewSprocket.addItemDecoration(deleteDecoration);

        // register for the intent
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here stops broadcasts while the fragment is paused, and the queue is only
        // rebuilt on events after resume.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        printQueueRecyclerViewApp.removeItemDecoration(deleteDecoration);
        printQueueRecyclerViewApp.removeItemDecoration(moveToTopDecoration);
        if (adapterType != PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY &&
                Objects.equals(activeDevice, currentDevice))
            printQueueRecyclerViewSprocket.removeItemDecoration(deleteDecoration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PrintQueueListFragmentListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof PrintQueueListFragmentListener) {
            listener = (PrintQueueListFragmentListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no reference to the host outlives attachment.
        listener = null;
    }

    private void setUpItemDecorators() {
        // Paints the blue band between the row above the moving one and the moving row. It works
        // only while moveToTopSwipe is set and the item animator is running; once the animator
        // stops, it resets its state and unlocks scrolling.
        moveToTopDecoration = new MoveToTopItemDecorator() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!moveToTopSwipe) return;
                if (parent.getItemAnimator().isRunning()) {
                    final int right = parent.getWidth();

                    int firstItemBottom;
                    int secondItemTop;

                    // On the first frame, children are scanned top-down. The loop stops at the
                    // first one with a vertical translation, firstElement becomes the child just
                    // before it, and secondElement becomes the moving child. If the very first
                    // child is moving, firstElement stays null.
                    if (firstElement == null) {
                        final int childCount = parent.getLayoutManager().getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = parent.getLayoutManager().getChildAt(i);
                            if (child.getTranslationY() != 0) {
                                firstElement = secondElement;
                                secondElement = child;
                                break;
                            } else {
                                secondElement = child;
                            }
                        }
                    }

                    //extra safety to prevent nullpointer...
                    if (firstElement == null) {
                        // Without a row above the moving one there is no band to paint.
                        return;
                    }

                    // The band runs from firstElement's top to its height minus the moving row's
                    // offset. With top 0, height 300 and translation -200, it ends at 100, less
                    // two item margins.
                    firstItemBottom = secondItemTop = firstElement.getTop();
                    secondItemTop += firstElement.getHeight() - Math.abs((int) secondElement.getTranslationY());

                    final Rect boundRect = new Rect(0, firstItemBottom, right, secondItemTop - getResources().getDimensionPixelOffset(R.dimen.print_queue_item_margin) * 2);

                    drawMoveTopWithoutIcon(boundRect, c);
                    super.onDraw(c, parent, state);
                } else {
                    // With the animator stopped, the rows are forgotten, scrolling is unlocked and
                    // the adapter leaves move-to-top mode.
                    firstElement = null;
                    secondElement = null;
                    moveToTopSwipe = false;
                    mAdapterApp.isMovingToTop = false;
                }
            }
        };

        deleteDecoration = new RecyclerView.ItemDecoration() {

            // Animates the band's bottom edge when the removed row leaves no translated neighbour,
            // for example when the last row is deleted. progress holds the current edge.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
            int progress;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Paints the red band over the gap left by a deleted row while the item animator
                // runs, and clears deleteSwipe once the gap is under 5 pixels.
                if (!deleteSwipe) return;

                if (parent.getItemAnimator().isRunning()) {
                    final int width = parent.getWidth();
                    int top = 0;
                    int bottom = 0;
                    int count = parent.getLayoutManager().getChildCount();
                    View topItem = null;
                    View bottomItem = null;

                    // topItem becomes the last row shifted up and bottomItem the first row shifted
                    // down; together they bracket the gap.
                    for (int i = 0; i < count; i++) {
                        View v = parent.getLayoutManager().getChildAt(i);
                        if (v.getTranslationY() < 0) {
                            topItem = v;
                        } else if (v.getTranslationY() > 0 && bottomItem == null) {
                            bottomItem = v;
                        }
                    }

                    // The gap is bounded by the shifted edges of both neighbours, or by one
                    // neighbour's shifted edge and its laid-out edge.
                    if (topItem != null && bottomItem != null) {
                        top = topItem.getBottom() + (int) topItem.getTranslationY();
                        bottom = bottomItem.getTop() + (int) bottomItem.getTranslationY();
                    } else if (topItem != null) {
                        top = topItem.getBottom() + (int) topItem.getTranslationY();
                        bottom = topItem.getBottom();
                    } else if (bottomItem != null) {
                        top = bottomItem.getTop();
                        bottom = bottomItem.getTop() + (int) bottomItem.getTranslationY();
                    }

                    // With no translated neighbour, the gap sits below the last child. A fresh
                    // animator shrinks it from one item height to zero over the remove duration;
                    // for a top of 500 and an item height of 200, the bottom edge runs from 700 to
                    // 500.
                    if (top == 0 && bottom == 0 && parent.getLayoutManager().getChildCount() != 0) {
                        View v = parent.getLayoutManager().getChildAt(parent.getLayoutManager().getChildCount() - 1);
                        if (v != null) {
                            top = v.getBottom();
                        }

                        if (!valueAnimator.isRunning()) {
                            valueAnimator = ValueAnimator.ofInt(top + getResources().getDimensionPixelSize(R.dimen.print_queue_item_height), top);
                            valueAnimator.setDuration(parent.getItemAnimator().getRemoveDuration());
                            valueAnimator.addUpdateListener(animation -> progress = (int) animation.getAnimatedValue());
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    valueAnimator.removeAllUpdateListeners();
                                    valueAnimator.removeAllListeners();
                                    progress = 0;
                                    super.onAnimationEnd(animation);
                                }
                            });
                            bottom = top + getResources().getDimensionPixelSize(R.dimen.print_queue_item_height);
                            valueAnimator.start();
                        } else {
                            // Later frames take the bottom edge from the running animator.
                            bottom = progress;
                        }
                    }

                    // A gap of under 5 pixels counts as closed, which ends painting and resets the
                    // animator state.
                    if (Math.abs(top - bottom) < 5) {
                        deleteSwipe = false;
                        progress = 0;
                        valueAnimator = ValueAnimator.ofInt(0, 0);
                        return;
                    } else {
                        // Passing the negative full width makes drawTrash fill the whole row and
                        // place the icon's right edge at half the width.
                        final Rect boundRect = new Rect(0, top, width, bottom - getResources().getDimensionPixelOffset(R.dimen.print_queue_item_margin) * 2 - 1);
                        drawTrash(boundRect, c, (width * -1));

                    }
                }

                super.onDraw(c, parent, state);
            }
        };
    }

    // Queue Swipe Functions - ItemDecoration

    private void moveToTop(int position) {
        // Sets the flag before telling the adapter, so the decoration paints from the first
        // animation frame and scrolling is locked.
        moveToTopSwipe = true;
        mAdapterApp.onItemMoveToTopSwipe(position);
        printQueueRecyclerViewApp.scrollToPosition(0);
        // A row already at position 0 has nowhere to move. It is refreshed so that
        // ItemTouchHelper, which leaves a swiped row off screen until the adapter reports a
        // change, puts it back.
        if (position == 0) mAdapterApp.notifyItemChanged(0);
    }

    /**
     * Paints red from dX pixels left of the right edge, then puts the trash icon with its right
     * edge dX/2 in from that edge. For bounds 0..1080, top 200 to bottom 400, dX -300 and a
     * 60-pixel icon, the red runs from 780 to 1080 and the icon sits at x 870..930, y 270..330.
     */
    private void drawTrash(Rect boundRect, Canvas c, float dX) {
        // Red background behind the swiped item
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.deleteQueueRed));

        // set bounds to be only on swiped item
        background.setBounds(boundRect.left + (int) dX, boundRect.top, boundRect.right, boundRect.bottom);

        background.draw(c);
        int height = boundRect.bottom - boundRect.top;
        int width = trashIcon.getIntrinsicWidth();
        int iconHeight = trashIcon.getIntrinsicHeight();

        int rightPosition = boundRect.right + (int) dX / 2;
        int leftPosition = rightPosition - width;
        int topPosition = boundRect.top + (height - iconHeight) / 2;
        int bottomPosition = topPosition + iconHeight;

        // If trash icon height is larger then the height of neighboring item, only display portion of Trash Icon.
        if ((bottomPosition - topPosition) > Math.abs(boundRect.top - boundRect.bottom)) {
            // The icon is clipped to the band's height when the band is shorter than the icon.
            trashIcon.setBounds(leftPosition, boundRect.top, rightPosition, boundRect.bottom);
        } else {
            trashIcon.setBounds(leftPosition, topPosition, rightPosition, bottomPosition);
        }
        trashIcon.draw(c);

    }

    /**
     * Mirror of drawTrash for a right swipe. Blue fills from the left edge to dX, and the icon's
     * left edge sits at dX/2; with dX 300 the band ends at left+300 and the icon starts at
     * left+150.
     */
    private void drawMoveTop(Rect boundRect, Canvas c, float dX) {
        // Blue background behind the swiped item
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.HPFontColorBlue));

        // set bounds to be only on swiped item
        background.setBounds(boundRect.left, boundRect.top, boundRect.right + (int) dX, boundRect.bottom);

        background.draw(c);
        int height = boundRect.bottom - boundRect.top;
        int width = moveTopIcon.getIntrinsicWidth();
        int iconHeight = moveTopIcon.getIntrinsicHeight();

        int leftPosition = boundRect.left + (int) dX / 2;
        int rightPosition = leftPosition + width;
        int topPosition = boundRect.top + (height - iconHeight) / 2;
        int bottomPosition = topPosition + iconHeight;

        // If the icon is taller than the item, only display a portion of the icon.
        if ((bottomPosition - topPosition) > Math.abs(boundRect.top - boundRect.bottom)) {
            moveTopIcon.setBounds(leftPosition, boundRect.top, rightPosition, boundRect.bottom);
        } else {
            moveTopIcon.setBounds(leftPosition, topPosition, rightPosition, bottomPosition);
        }
        moveTopIcon.draw(c);
    }

    /**
     * Fills the band with no icon; the move-to-top decoration uses it for the gap between rows.
     */
    private void drawMoveTopWithoutIcon(Rect boundRect, Canvas c) {
        // Blue background over the given area
        Drawable background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.HPFontColorBlue));

        // set bounds to be only on swiped item
        background.setBounds(boundRect.left, boundRect.top, boundRect.right, boundRect.bottom);

        background.draw(c);
    }

    /**
     * Implemented by the host activity, which receives image taps from both lists.
     */
    public interface PrintQueueListFragmentListener {
        void onImageClick(QueueItem item);
    }

    /**
     * Caches the two rows that bracket the moving item across frames; onSwiped sets both to null
     * so the next move searches again.
     */
    class MoveToTopItemDecorator extends RecyclerView.ItemDecoration {
        View firstElement;
        View secondElement;

        public void setFirstElement(View firstElement) {
            this.firstElement = firstElement;
        }

        public void setSecondElement(View secondElement) {
            this.secondElement = secondElement;
        }
    }
}
