/*
 * Lists DeviceOption values as single-choice rows, each showing the option's text and, when it is
 * selected, a check mark. The selection lives in the DeviceOption objects themselves. A tap clears
 * every option, marks the tapped one, redraws all rows and then informs the OnOptionClickListener
 * if one is set. The constructor keeps the caller's list, so the selected flags change in the
 * caller's objects.
 */
package com.hp.impulse.sprocket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.DeviceDetailFragment;
import com.hp.impulse.sprocket.model.DeviceOption;
import com.hp.impulse.sprocket.view.HPTextView;

import java.util.List;

public class DeviceOptionsAdapter extends RecyclerView.Adapter<DeviceOptionsAdapter.ViewHolder> {

    /**
     * The caller's own list; its options' selected flags are changed in place by taps.
     */
    protected List<DeviceOption> deviceOptions;
    private OnOptionClickListener optionClickListener;

    public DeviceOptionsAdapter(List<DeviceOption> deviceOptions) {
        this.deviceOptions = deviceOptions;
    }

    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View deviceOptionView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_options_single_radio, parent, false);
        return new ViewHolder(deviceOptionView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceOption deviceOption = deviceOptions.get(position);
        // Text comes from the DeviceDetailFragment helper using the application context, not the
        // row's context.
        holder.textView.setText(DeviceDetailFragment.getStringValueFromDeviceOption(ApplicationController.getApplicationControlerContext(),deviceOption));
        if (deviceOption.isSelected()) {
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return deviceOptions.size();
    }

    /**
     * Clears the flag on every option so that at most the tapped one stays selected.
     */
    private void resetSelection() {
        for (DeviceOption deviceOption : deviceOptions) {
            deviceOption.setSelected(false);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(final DeviceOption option);
    }

    /**
     * Non-static so the click handler can reach the adapter's list, resetSelection and
     * notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final HPTextView textView;
        private final ImageView checkImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.device_option_text);
            checkImageView = itemView.findViewById(R.id.device_option_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedOption = getAdapterPosition();
                    // NO_POSITION means the row is being removed or the layout is pending, so the
                    // tap is ignored.
                    if (clickedOption == RecyclerView.NO_POSITION) {
                        return;
                    }
                    resetSelection();

                    DeviceOption deviceOption = deviceOptions.get(clickedOption);
                    deviceOption.setSelected(true);
                    // A full redraw is needed because the previously checked row can be anywhere
                    // in the list.
                    notifyDataSetChanged();

                    if (optionClickListener != null) {
                        optionClickListener.onOptionClick(deviceOption);
                    }
                }
            });
        }
    }
}
