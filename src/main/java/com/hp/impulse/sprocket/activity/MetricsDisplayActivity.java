/*
 * Fetches metrics from the connected printer and lists them as name/value rows. onCreate sets up a
 * vertical RecyclerView and shows the progress view; when the base activity reports the service
 * connected, FetchMetricsAction runs with this activity as its listener. onMetrics turns the
 * metrics into a string map with DeviceMetricsHelper and installs a new adapter on the UI thread,
 * while onError shows a toast and closes the screen.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.DeviceMetricsHelper;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchMetricsAction;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MetricsDisplayActivity extends BaseActivity implements FetchMetricsActionListener {

    @BindView(R.id.metrics_recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.metrics_progress)
    public View mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metrics_display);
        ButterKnife.bind(this);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on API 35 exactly are the system bars hidden, and a swipe shows them briefly.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            android.view.WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(android.view.WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            }

        }


        // Rows run top to bottom in the adapter's order; the list stays empty until onMetrics sets
        // an adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));


        // Show progress by default
        mProgress.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSprocketServiceConnected(final SprocketService service) {
        // Each connect shows progress again and starts a new fetch, so a reconnect refetches.
        mProgress.setVisibility(View.VISIBLE);
        new FetchMetricsAction(service, this).run(false);
    }

    /**
     * Nothing is released here and a running fetch is not cancelled.
     */
    @Override
    public void onSprocketServiceDisconnecting(final SprocketService service) {
        //No-Op
    }

    @Override
    public void onMetrics(SprocketDeviceMetrics metrics) {


        Map<String, String> metricsMap = new DeviceMetricsHelper().convertMetrics(this, metrics);
        // A null map leaves the list empty, but progress is still hidden below.
        if (metricsMap != null) {
            // Replaces the whole adapter rather than updating the existing one.
            runOnUiThread(() -> mRecyclerView.setAdapter(new MetricsAdapter(metricsMap)));
        }
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError(final SprocketException e) {
        // Any fetch error ends the screen after the toast, returning the user to the previous
        // screen.
        mProgress.setVisibility(View.GONE);
        Toast.makeText(MetricsDisplayActivity.this, "Can't load metrics", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Copies the map into a list of pairs once, so later changes to the map do not show; row order
     * follows the map's keySet iteration order.
     */
    private static class MetricsAdapter extends RecyclerView.Adapter<MetricsViewHolder> {

        private final List<Pair<String, String>> mPairs = new ArrayList<>();

        public MetricsAdapter(Map<String, String> map) {
            for (String key : map.keySet()) {
                mPairs.add(new Pair<>(key, map.get(key)));
            }
        }

        @Override
        public MetricsViewHolder onCreateViewHolder(final ViewGroup group, final int position) {
            // Inflates with the parent for layout params but does not attach, since RecyclerView
            // attaches the row itself.
            return new MetricsViewHolder(LayoutInflater.from(group.getContext())
                    .inflate(R.layout.metrics_display_item, group, false));
        }

        @Override
        public void onBindViewHolder(final MetricsViewHolder viewHolder, final int position) {
            Pair<String, String> pair = mPairs.get(position);
            viewHolder.mTitle.setText(pair.first);
            viewHolder.mValue.setText(pair.second);
        }

        @Override
        public int getItemCount() {
            return mPairs.size();
        }
    }

    /**
     * Looks up both text views once per inflated row so binding only sets text.
     */
    private static class MetricsViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mValue;

        MetricsViewHolder(final View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.metrics_name);
            mValue = itemView.findViewById(R.id.metrics_value);
        }
    }

}
