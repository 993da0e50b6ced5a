/*
 * Runs the printer connection step of onboarding and shows its progress as a short list of rows.
 * When the Sprocket service connects, onSprocketServiceConnected takes the current device,
 * registers mSprocketListener through a threaded dispatcher and calls connect(). Onboarding state
 * changes then set mOnboardingState, and updateAdapter rebuilds the rows that StateAdapter and
 * StateViewHolder draw. On READY the listener fetches device information, with up to three
 * attempts, and only a successful fetch reports success to the parent fragment through Listener;
 * disconnects and errors go through the same interface. onCreateView must run before any state
 * change, because updateAdapter writes into the adapter it creates.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;
import com.hp.impulse.sprocket.util.StyleUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is responsible for the connecting process during the OOBE.<br>
 * It connects to the device and shows the user how it is progressing.<br>
 * Parent fragments who use this fragment should implement the {@link Listener} interface in order to be notified of operation changes.
 */
public class AddHPPrinterConnectingFragment extends BaseConnectedFragment {

    /**
     * Milliseconds between showing the finished rows and reporting success to the parent.
     */
    private static final long FINISH_DELAY = 500;
    /**
     * Milliseconds to wait before retrying a failed information fetch.
     */
    private static final long FETCH_INFORMATION_DELAY = 500;

    @BindView(R.id.connecting_state_list)
    public RecyclerView mRecyclerView;
    private StateAdapter mAdapter;
    private SprocketClient mSprocketClient;
    /**
     * Current onboarding step; updateAdapter reads it to decide how many rows to show and which
     * one is in progress.
     */
    private SprocketClientListener.OnboardingState mOnboardingState;
    private Unbinder mUnbinder;

    /**
     * Dispatcher that wraps mSprocketListener and is the object actually registered on the client;
     * it is kept so removeOnboardingStateListener can remove that same instance.
     */
    private SprocketClientListenerThreadedDispatcher listener;
    /**
     * Limit on fetch attempts per READY event, counting the first attempt.
     */
    private final int FETCH_INFORMATION_MAX_TRIES = 3;

    private AbstractSprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        // Attempts made in the current fetch round; reset to zero on every READY, so a repeated
        // READY starts a fresh round of up to three.
        private int fetchInformationTries = 0;

        @Override
        public void onOnboardingStateChanged(SprocketClient connection, SprocketClientListener.OnboardingState state) {
            // A disconnect at any step is reported to the parent as a failed connection; the rows
            // shown are left unchanged.
            if (state == SprocketClientListener.OnboardingState.DISCONNECTED) {
                fireError(new SprocketException("Connection failed"));
            } else if (state == SprocketClientListener.OnboardingState.READY) {
                // The client's READY is shown as GATHERING_INFO because onboarding only counts as
                // done once device information arrives; mOnboardingState becomes READY later, in
                // onDeviceState.
                mOnboardingState = SprocketClientListener.OnboardingState.GATHERING_INFO;

                updateAdapter();

                // Gather the device information before reporting success
                fetchInformationTries = 0;
                fetchInformation();

            } else {
                // Other steps reported by the client, such as CONNECTING or PAIRING, are shown as
                // they arrive.
                mOnboardingState = state;

                updateAdapter();
            }
        }

        @Override
        public void onConnectionError(SprocketClient connection, SprocketException error) {
            fireError(error);
        }

        // Makes one attempt while the counter is below the limit and otherwise returns without
        // doing anything. Each failure schedules the next attempt, so the attempts run 1, 2, 3 and
        // only the third failure is reported.
        private void fetchInformation() {
            if (fetchInformationTries < FETCH_INFORMATION_MAX_TRIES) {
                fetchInformationTries++;

                SprocketService sprocketService = getSprocketService();

                // With no service there is nothing to fetch from, so a connection error goes to
                // the parent and no retry is scheduled.
                if(null == sprocketService){
                    onConnectionError(mSprocketClient, new SprocketException("Connection Failed"));
                    return;
                }

                new FetchInformationAction(sprocketService, new FetchInformationListener() {

                    @Override
                    public void onDeviceState(SprocketDevice device, SprocketDeviceState previousState) {
                        // The device is officially done with the on boarding process.
                        mOnboardingState = SprocketClientListener.OnboardingState.READY;

                        updateAdapter();

                        // new Handler() uses the looper of the thread running this callback; after
                        // FINISH_DELAY the parent receives the state returned by the fetch.
                        new Handler().postDelayed(() -> fireSuccess(previousState), FINISH_DELAY);
                    }

                    @Override
                    public void onError(SprocketException error) {
                        // The counter was already raised for this attempt, so after the third
                        // failure it equals the limit and the error is passed on instead of
                        // retried.
                        if (fetchInformationTries >= FETCH_INFORMATION_MAX_TRIES) {
                            fireError(error);
                        } else {
                            new Handler().postDelayed(() -> fetchInformation(), FETCH_INFORMATION_DELAY);
                        }
                    }
                }).run();
            }
        }
    };

    /**
     * To be notified of connection results, the parent fragment should implement this interface.<br>
     * If the parent fragment does not implement this interface, it will not be notified.
     */
    public interface Listener {
        /**
         * When there is an error we will notify using this method.
         * It is up to the parent fragment to decide how to handle that.
         *
         * @param error the error object
         */
        void onConnectionError(SprocketException error);

        /**
         * When the connection operation finishes successfully this method is called.
         * It is up to the parent fragment to decide how to handle that.
         *
         * @param previousState the fetched device state
         */
        void onConnectionSuccess(SprocketDeviceState previousState);
    }

    /**
     * Only the parent fragment is checked, not the hosting activity; when the parent does not
     * implement Listener, fireError and fireSuccess do nothing.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        return null;
    }

    private void fireError(final SprocketException error) {
        final Listener mCallback = getListener();
        if (mCallback != null) {
            mCallback.onConnectionError(error);
        }
    }

    private void fireSuccess(final SprocketDeviceState previousState) {
        final Listener mCallback = getListener();
        if (mCallback != null) {
            mCallback.onConnectionSuccess(previousState);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_h_p_printer_connecting, container, false);
        // Bind our views
        mUnbinder = ButterKnife.bind(this, view);
        // Check context != null
        final Context context = getContext();
        // With no context the method returns no view, and the adapter and list are not set up.
        if (context == null) {
            return null;
        }
        // Setup our adapter
        mAdapter = new StateAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // Default state
        mOnboardingState = SprocketClientListener.OnboardingState.CONNECTING;
        // Update the adapter
        updateAdapter();
        return view;
    }

    /**
     * Rebuilds the rows by walking CONNECTING, PAIRING, GATHERING_INFO, READY in order and
     * stopping at the current state. Earlier steps become finished rows and the matching step a
     * loading row; for example PAIRING gives two rows, connected and then pairing in progress.
     */
    private void updateAdapter() {
        // Define all possible states
        final SprocketClientListener.OnboardingState[] states = {
                SprocketClientListener.OnboardingState.CONNECTING,
                SprocketClientListener.OnboardingState.PAIRING,
                SprocketClientListener.OnboardingState.GATHERING_INFO,
                SprocketClientListener.OnboardingState.READY
        };
        // Declare our list
        List<State> stateList = new ArrayList<>();
        boolean found = false;
        // Iterate through the possible states
        for (SprocketClientListener.OnboardingState state : states) {
            // Find the current state
            found = (state == mOnboardingState);
            State s = null;
            // Depending on the state, we may add a String resource
            switch (state) {
                case PAIRING:
                    s = new State(R.string.oobe_pairing, R.string.oobe_paired, found);
                    break;
                case GATHERING_INFO:
                    // This row is always built as loading, and READY has no case and adds no row.
                    // So at READY the list is connected, paired, gathering details in progress. A
                    // state outside these four never matches, so the loop runs to the end and
                    // gives those same three rows.
                    s = new State(R.string.oobe_gathering_details, R.string.oobe_gathered_details, true);
                    break;
                case CONNECTING:
                    s = new State(R.string.oobe_connecting, R.string.oobe_connected, found);
                    break;
            }
            // Add to our list
            if (s != null) {
                stateList.add(s);
            }
            // Once we get to the current state, we break the loop
            if (found) {
                break;
            }
        }
        // Update the adapter with the states
        mAdapter.setStates(stateList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound RecyclerView field; the unbinder throws if it is called a second time.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The dispatcher is taken off the client before the superclass teardown runs.
        removeOnboardingStateListener();
        super.onDestroy();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {

        // The client arrives in onSelectedDevice. The dispatcher is registered before connect(),
        // so state changes raised by the connection reach mSprocketListener.
        sprocketService.getCurrentDevice(new SprocketService.DeviceAccessListener() {

            @Override
            public void onSelectedDevice(SprocketClient selectedDevice) {
                mSprocketClient = selectedDevice;
                listener = new SprocketClientListenerThreadedDispatcher(mSprocketListener);
                mSprocketClient.addListener(listener);
                mSprocketClient.connect();
            }

            @Override
            public void onError(SprocketException e) {
                fireError(e);
            }
        });
    }

    /**
     * Does nothing if no device was selected or the listener was already removed; nulling the
     * field makes a second call do nothing.
     */
    private void removeOnboardingStateListener() {
        if (null != mSprocketClient && null != listener) {
            mSprocketClient.removeListener(listener);
            listener = null;
        }
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        //Nothing to do.
    }

    /* ViewHolder */
    public static class StateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.check_image)
        public ImageView mCheck;

        @BindView(R.id.loading)
        public ProgressBar mLoading;

        @BindView(R.id.description)
        public TextView mText;

        /**
         * Views are bound first because mLoading is null until ButterKnife fills it, and the
         * styling call needs it.
         */
        public StateViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            StyleUtil.styleDarkProgressBar(itemView.getContext(), mLoading);
        }

        /**
         * A loading row shows the spinner and the in-progress text. A finished row hides the
         * spinner and shows the check mark and the done text.
         */
        public void bind(final State state) {
            if (state.loading) {
                mLoading.setVisibility(View.VISIBLE);
                mCheck.setVisibility(View.GONE);
                mText.setText(state.textLoading);
            } else {
                mLoading.setVisibility(View.GONE);
                mCheck.setVisibility(View.VISIBLE);
                mText.setText(state.textDone);
            }
        }

    }

    /* Adapter */
    public static class StateAdapter extends RecyclerView.Adapter<StateViewHolder> {

        /**
         * Starts empty, so getItemCount is zero before the first setStates; setStates keeps the
         * list it is given rather than copying it.
         */
        private List<State> mStates;

        public StateAdapter() {
            mStates = new ArrayList<>();
        }

        public void setStates(final List<State> states) {
            mStates = states;
            notifyDataSetChanged();
        }

        @Override
        public StateViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_add_printer_state_item, parent, false);
            return new StateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StateViewHolder holder, final int position) {
            holder.bind(mStates.get(position));
        }

        @Override
        public int getItemCount() {
            return mStates.size();
        }
    }

    /**
     * One row: two string resource ids, one for in progress and one for done, and whether the step
     * is still running.
     */
    private static class State {
        public boolean loading;
        public int textLoading;
        public int textDone;

        public State(final int txtloading, final int txtdone, final boolean isLoading) {
            loading = isLoading;
            textLoading = txtloading;
            textDone = txtdone;
        }
    }

}
