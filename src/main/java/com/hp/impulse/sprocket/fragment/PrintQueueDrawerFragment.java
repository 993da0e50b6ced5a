/*
 * Owns the drawer's open or closed state and two "force" flags, and projects them onto three views
 * in updateViews. Clicks on the handle toggle openDrawer and closeDrawer. Both report to the host
 * listener, and only when the state actually changes. History changes arrive through a local
 * broadcast receiver, which calls refreshQueueItems; that reloads the adapter and closes the
 * drawer once the list is empty. The receiver may be registered both from onAttach and from
 * onQueueServiceConnected, and it is unregistered on service disconnection and on detach. A flag
 * keeps those overlapping calls from registering or unregistering twice.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PrintQueueHistoryAdapter;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.util.SharedQueueUtil;

/**
 * The print queue's history drawer under the queue: a handle that opens and closes the list of the
 * last printed items (PrintQueueHistoryAdapter, with a reprint button each) and the shared-queue
 * banner. The host activity must implement PrintQueueLastSentFragmentListener and
 * QueueConnectedActivity. The list follows the queue service's "queue_print_history_changed"
 * broadcasts while the service is connected.
 */
public class PrintQueueDrawerFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; every call through it checks for null, so drawer
     * changes made while detached still update the state.
     */
    private PrintQueueLastSentFragmentListener listener;
    /**
     * These view references exist only between onCreateView and onDestroyView; updateViews uses a
     * null handle as its sign that there is no view.
     */
    private PrintQueueHistoryAdapter adapter;
    private View handle;
    private RecyclerView historyList;
    private View sharedQueueBanner;

    /**
     * True while the history list is shown; kept across view recreation because onDestroyView does
     * not reset it.
     */
    private boolean drawerOpen;
    /**
     * Disables the handle. It also closes and keeps closed the drawer, because openDrawer refuses
     * while it is set.
     */
    private boolean forceDrawerDisabled;
    private boolean forceSharedQueueBannerHidden;
    /**
     * Guards against registering the same receiver twice, since onAttach and
     * onQueueServiceConnected can both register it. A second registration would deliver each
     * broadcast twice.
     */
    private boolean historyReceiverRegistered;

    private final BroadcastReceiver historyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshQueueItems();
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PrintQueueLastSentFragmentListener) {
            listener = (PrintQueueLastSentFragmentListener) context;
        } else {
            throw new RuntimeException(context + " must implement PrintQueueLastSentFragmentListener");
        }
        // The screen adds this drawer once its queue service has connected: it listens from here.
        registerHistoryReceiver();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_queue_drawer, container, false);
        handle = view.findViewById(R.id.print_queue_drawer_handle);
        historyList = view.findViewById(R.id.print_queue_history_list);
        sharedQueueBanner = view.findViewById(R.id.shared_queue_fragment_container);

        adapter = new PrintQueueHistoryAdapter(this);
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        historyList.setAdapter(adapter);
        // The handle toggles the drawer. openDrawer may still refuse, for example with an empty
        // history.
        handle.setOnClickListener(v -> {
            if (drawerOpen) {
                closeDrawer();
            } else {
                openDrawer();
            }
        });
        // The banner fragment goes into this view's container once; a restored activity keeps its own.
        if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(SharedQueueFragment.TAG) == null) {
            SharedQueueUtil.configureFragment(getActivity());
        }
        // Applies the state kept from before a view recreation, for example a drawer that was
        // open.
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views so that later broadcasts or setter calls hit updateViews' early return
        // instead of touching a destroyed layout.
        adapter = null;
        handle = null;
        historyList = null;
        sharedQueueBanner = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters before the listener is dropped, so no refresh runs for a detached fragment.
        unregisterHistoryReceiver();
        listener = null;
    }

    /**
     * Opens the history list, unless the drawer is disabled or there is nothing printed yet.
     */
    public void openDrawer() {
        // With no adapter (no view) or no printed items, opening is refused. For example, a count
        // of 0 returns here, and drawerOpen stays false.
        if (drawerOpen || forceDrawerDisabled || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        drawerOpen = true;
        updateViews();
        if (listener != null) {
            listener.onHistoryDrawerOpened();
        }
    }

    /**
     * @return true when an open drawer was closed, false when it was already closed
     */
    public boolean closeDrawer() {
        if (!drawerOpen) {
            return false;
        }
        drawerOpen = false;
        updateViews();
        if (listener != null) {
            listener.onHistoryDrawerClosed();
        }
        return true;
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    public void setForceDrawerDisabled(boolean disabled) {
        forceDrawerDisabled = disabled;
        // The close comes before updateViews, so the list hides in the same pass that dims the
        // handle.
        if (disabled) {
            closeDrawer();
        }
        updateViews();
    }

    public void setForceSharedQueueBannerHidden(boolean hidden) {
        forceSharedQueueBannerHidden = hidden;
        updateViews();
    }

    /**
     * The drawer closes before the host hears of the tap, so the host sees the closed state in
     * onHistoryDrawerClosed first.
     */
    public void lastSentImageClick(QueueItem queueItem) {
        closeDrawer();
        if (listener != null) {
            listener.onLastSentImageClick(queueItem);
        }
    }

    /**
     * Refreshes only with a view and a host activity. updateViews still runs either way and
     * returns early itself when there is no view.
     */
    public void refreshQueueItems() {
        if (adapter != null && getActivity() != null) {
            adapter.refreshQueueItems();
            if (adapter.getItemCount() == 0) {
                // An emptied history cannot stay open; closing here also tells the listener.
                closeDrawer();
            }
        }
        updateViews();
    }

    public void onQueueServiceConnecting() {
        // Nothing is shown from the service until it is connected.
    }

    public void onQueueServiceConnected(QueueService queueService) {
        // Registering is a no-op if onAttach already registered; the refresh picks up history that
        // changed while nothing was listening.
        registerHistoryReceiver();
        refreshQueueItems();
    }

    public void onQueueServiceDisconnecting(QueueService queueService) {
        unregisterHistoryReceiver();
    }

    public void onQueueServiceDisconnected() {
        // Both disconnect callbacks unregister; the flag turns the second call into a no-op.
        unregisterHistoryReceiver();
    }

    private void registerHistoryReceiver() {
        Context context = getContext();
        if (context != null && !historyReceiverRegistered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(historyChangedReceiver, new IntentFilter("queue_print_history_changed"));
            historyReceiverRegistered = true;
        }
    }

    private void unregisterHistoryReceiver() {
        Context context = getContext();
        if (context != null && historyReceiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(historyChangedReceiver);
            historyReceiverRegistered = false;
        }
    }

    private void updateViews() {
        if (handle == null) {
            return;
        }
        // The handle is shown only when there is history. When disabled it stays visible but
        // cannot be clicked and is drawn at 40% opacity.
        boolean hasHistory = adapter != null && adapter.getItemCount() > 0;
        handle.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        handle.setEnabled(!forceDrawerDisabled);
        handle.setAlpha(forceDrawerDisabled ? 0.4f : 1f);
        historyList.setVisibility(drawerOpen ? View.VISIBLE : View.GONE);
        sharedQueueBanner.setVisibility(forceSharedQueueBannerHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * The host's callbacks: a tap on a printed item and the drawer opening or closing.
     */
    public interface PrintQueueLastSentFragmentListener {
        void onLastSentImageClick(QueueItem queueItem);

        void onHistoryDrawerOpened();

        void onHistoryDrawerClosed();
    }
}
