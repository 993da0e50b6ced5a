/*
 * Shows Sprocket printers as RecyclerView rows, marking the active printer with a connection icon,
 * a spinner while connecting, and the reason it is locked. Callers push state in through
 * setActiveDevice, updateDeviceList, updateConnectionState and updateActiveDeviceLock. The list
 * update always redraws every row, while the connection and lock updates redraw only when the
 * value changes. onBindViewHolder reads these fields to choose between setIndicator and setSpinner
 * for each row. A row tap passes the device to the SelectedDeviceChangeListener, or shows a toast
 * while the static print flag in BaseActivity is set. The skin id picks row colours when a holder
 * is created and the light or dark icon variants when it is bound.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.DeviceActivity;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.DeviceLockingUtil;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

public class DeviceListItemAdapter extends RecyclerView.Adapter<DeviceListItemAdapter.ViewHolder> {
    /**
     * Marks printerLimit as unset, so updateDeviceList keeps every qualifying device; any other
     * value caps how many rows the list can hold.
     */
    public static final int PRINTER_NO_LIMIT = -1;
    /**
     * States handed to setIndicator; FIRMWARE_UPDATING replaces the static indicator image with
     * the animated GIF view.
     */
    public static enum DEVICE_STATUS {ACTIVE_CONNECTED, ACTIVE_DISCONNECTED, INACTIVE_CONNECTED, INACTIVE_DISCONNECTED,FIRMWARE_UPDATING}
    /**
     * Rows currently shown, rebuilt by updateDeviceList to hold only bonded devices plus the
     * active one, at most printerLimit of them.
     */
    List<SprocketDevice> sprocketDeviceList = new ArrayList<>();
    SprocketDevice activeDevice;
    /**
     * Reset to DISCONNECTED by setActiveDevice whenever the active device changes, so a new active
     * printer shows as disconnected until updateConnectionState reports otherwise.
     */
    SprocketClientListener.ConnectedState connectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
    private SprocketDeviceState deviceState;
    /**
     * Null means no lock; when set, the active row may show the lock reason and every other row is
     * dimmed.
     */
    private SprocketActiveDeviceLock activeDeviceLock;
    private int printerLimit = PRINTER_NO_LIMIT;
    /**
     * Compared with ordinals of DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT to choose colours
     * and icon variants.
     */
    private int skinId = 0;
    private int itemMargin;

    public interface SelectedDeviceChangeListener {
         void onDeviceSelected(SprocketDevice device);
    }
    SelectedDeviceChangeListener listener;

    public DeviceListItemAdapter(SelectedDeviceChangeListener listener) {
        this.listener = listener;
        // A refresh of the list (each discovery report redraws it) keeps the rows' views, so a tap whose click is
        // still pending is not dropped with a recycled view.
        setHasStableIds(true);
    }

    /**
     * Takes the skin id used by setupSkin, setIndicator and setSpinner.
     */
    public DeviceListItemAdapter(SelectedDeviceChangeListener listener, int skinId, int itemMargin) {
        this(listener);
        this.skinId = skinId;
        this.itemMargin = itemMargin;
    }

    /**
     * Takes effect at the next updateDeviceList; rows already in the list are not trimmed.
     */
    public void setPrinterLimit(int printerLimit) {
        this.printerLimit = printerLimit;
    }

    public void clearPrinterLimit() {
        printerLimit = PRINTER_NO_LIMIT;
    }

    /**
     * Caches the row's child views so binding does not repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ProgressBar spinner;
        ProgressBar spinnerLight;
        ImageView indicator;
        GifImageView fwUpdate;
        RelativeLayout printerSettings;
        TextView lockStatus;
        View infoView;
        View rowContainer;

        public ViewHolder(View v) {
            super(v);
            name = (TextView)v.findViewById(R.id.device_list_name);
            indicator = (ImageView)v.findViewById(R.id.device_list_indicator_icon);
            fwUpdate = (GifImageView)v.findViewById(R.id.fw_update_indicator_icon);
            spinner = v.findViewById(R.id.connection_spinner);
            spinnerLight = v.findViewById(R.id.connection_spinner_light);
            printerSettings = v.findViewById(R.id.device_list_open_settings);
            lockStatus = (TextView) v.findViewById(R.id.device_list_lock_status);
            infoView = v.findViewById(R.id.device_list_item_info);
            rowContainer = v.findViewById(R.id.device_list_row_container);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item_view, parent, false);
        // The colours are applied to the inflated view, so the holder returned next, which wraps
        // the same view, keeps them.
        setupSkin(v, new ViewHolder(v));
        return new ViewHolder(v);
    }

    private void setupSkin(final View v, ViewHolder ret) {
        // DARK changes only the row background; LIGHT and DEFAULT also darken the name text; any
        // other id leaves the layout's own colours.
        if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal()) {
            ret.rowContainer.setBackgroundColor(v.getResources().getColor(R.color.settings_printer_list_background));
        } else if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() || skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DEFAULT.ordinal() ) {

            ret.rowContainer.setBackgroundColor(v.getResources().getColor(R.color.technicalInfoBackgroundColor));
            ret.name.setTextColor(v.getResources().getColor(R.color.dark_grey));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(sprocketDeviceList.get(position).getDisplayName());

        SprocketDevice device = sprocketDeviceList.get(position);
        if(!device.getDisplayName().equals("LP4X6P") || !device.getDisplayName().equals("LP-04AC") || device.equals("HP-")) {
            // The active row's icon follows connectedState: an icon when connected, a spinner
            // while connecting, and the not-connected icon otherwise.
            if (activeDevice != null && device.equals(activeDevice)) {
                if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                    if(BaseActivity.mFWUpdationIsRunning){
                        setIndicator(holder, DEVICE_STATUS.ACTIVE_CONNECTED);
                    }
                    else {
                        setIndicator(holder, DEVICE_STATUS.ACTIVE_CONNECTED);
                    }
                }else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                    // A new connection attempt clears the firmware update flag.
                    BaseActivity.mFWUpdationIsRunning = false;
                   setSpinner(holder);
                } else {
                    setIndicator(holder, DEVICE_STATUS.ACTIVE_DISCONNECTED);
                }
                // With a lock present, the reason is shown when AppUtil.DeviceState1 is null or
                // reports PRINTING, and hidden for any other printer status.
                if (activeDeviceLock != null) {
                    if(AppUtil.DeviceState1 != null) {
                        if(AppUtil.DeviceState1.getPrinterStatus() == SprocketDeviceState.PrinterStatus.PRINTING){
                            Log.e("deviceState1", "onBindViewHolder: "+ " 126" + AppUtil.DeviceState1.getPrinterStatus());
                            holder.lockStatus.setVisibility(View.VISIBLE);
                            holder.lockStatus.setText(DeviceLockingUtil.getLockReasonString(holder.itemView.getContext(), activeDeviceLock));
                        }else {
                            Log.e("deviceState1", "onBindViewHolder: "+ " 129" + AppUtil.DeviceState1.getPrinterStatus());
                            holder.lockStatus.setVisibility(View.GONE);
                        }
                    }
                    else {
                        holder.lockStatus.setVisibility(View.VISIBLE);
                        holder.lockStatus.setText(DeviceLockingUtil.getLockReasonString(holder.itemView.getContext(), activeDeviceLock));
                    }

                } else {
                    Log.e("deviceState1", "onBindViewHolder: "+ " 147  activeDeviceLock  =" + activeDeviceLock);
                    holder.lockStatus.setVisibility(View.GONE);
                }
            } else {
                // Non-active rows get an icon from getFound, never show the lock label, and are
                // dimmed while any lock is held on the active device.
                if (device.getFound()) {
                    setIndicator(holder, DEVICE_STATUS.INACTIVE_CONNECTED);
                } else {
                    setIndicator(holder, DEVICE_STATUS.INACTIVE_DISCONNECTED);
                }
                holder.lockStatus.setVisibility(View.GONE);
                if(activeDeviceLock != null) {
                    // The resource is a percentage; for example, a value of 40 gives an alpha of
                    // 0.4f.
                    holder.infoView.setAlpha(holder.itemView.getContext()
                            .getResources().getInteger(R.integer.device_list_blocked_alpha) / 100.0f);
                } else {
                    holder.infoView.setAlpha(1.0f);
                }
            }
        }
        // The listener is set again on every bind, so it always refers to the holder being bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // While BaseActivity.isPrintingDone is true, the tap shows the restriction
                    // toast instead of changing the selection.
                    if(!BaseActivity.isPrintingDone){
                        // Reads the list at click time with the holder's current position, so rows
                        // removed after binding do not shift the selection.
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            listener.onDeviceSelected(sprocketDeviceList.get(currentPosition));
                        }
                    }else {
                        showToastAnPrintIsInProgress(holder.itemView.getContext(),holder.itemView.getContext().getString(R.string.hp_600_print_restrict_message));
                    }
            }
        });
    }

    public void showToastAnPrintIsInProgress(Context context, String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Holders are reused, so a previous bind may have left a spinner visible; hiding both spinners
     * first keeps only the chosen icon on screen.
     */
    private void setIndicator(final ViewHolder holder, DEVICE_STATUS status) {
        //Re-enable indicator since it is disabled when trying to show a spinner.
        holder.spinner.setVisibility(View.INVISIBLE);
        holder.spinnerLight.setVisibility(View.INVISIBLE);
        holder.indicator.setVisibility(View.VISIBLE);
        // Only the LIGHT skin gets the light variants; DEFAULT and DARK use the dark ones.
        boolean isLight = skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal();
        int icon;
        switch (status) {
            case ACTIVE_CONNECTED: {
                icon = R.drawable.device_active_connected_icon;
                holder.printerSettings.setVisibility(View.VISIBLE);
                // The settings button opens DeviceActivity; any exception from starting it is
                // logged and not rethrown.
                holder.printerSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(holder.itemView.getContext(),DeviceActivity.class);
                            holder.itemView.getContext().startActivity(intent);
                        }catch (Exception ex) {
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG","DeviceListItemAdapter:onClick:168 "+ex );
                        }
                    }
                });
                break;

            }
            case ACTIVE_DISCONNECTED:
                icon = isLight ? R.drawable.device_active_not_connected_light : R.drawable.device_active_not_connected_dark;
                // Hidden explicitly so that a recycled row that last showed the active printer
                // does not keep its settings button.
                holder.printerSettings.setVisibility(View.GONE);

                break;
            case INACTIVE_CONNECTED:
                icon = R.drawable.device_inactive_connected_icon;
                holder.printerSettings.setVisibility(View.GONE);
                break;
            case FIRMWARE_UPDATING:
                icon = R.drawable.green_loader_gif;
                holder.printerSettings.setVisibility(View.VISIBLE);
                holder.printerSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(holder.itemView.getContext(),DeviceActivity.class);
                            holder.itemView.getContext().startActivity(intent);
                        }catch (Exception ex) {
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG","DeviceListItemAdapter:onClick:168 "+ex );
                        }
                    }
                });
                break;
            default:
                icon = isLight ? R.drawable.device_inactive_not_connected_light : R.drawable.device_inactive_not_connected_dark;
                holder.printerSettings.setVisibility(View.GONE);
                break;
        }
        // The firmware state uses the GIF view so the loader animates; every other state hides
        // that view and shows the plain indicator image.
        if(status.equals(DEVICE_STATUS.FIRMWARE_UPDATING)) {
            holder.fwUpdate.setImageResource(icon);
            holder.indicator.setVisibility(View.GONE);
            holder.fwUpdate.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setImageResource(icon);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.fwUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the settings button and swaps the indicator for a spinner; INVISIBLE keeps the
     * indicator's layout space, so the spinner appears without the row changing size.
     */
    private void setSpinner(final ViewHolder holder) {
        holder.printerSettings.setVisibility(View.GONE);
        holder.indicator.setVisibility(View.INVISIBLE);
        //The light skin uses the light spinner.
        if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal()) {
            holder.spinner.setVisibility(View.INVISIBLE);
            holder.spinnerLight.setVisibility(View.VISIBLE);
        } else {
            holder.spinnerLight.setVisibility(View.INVISIBLE);
            holder.spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sprocketDeviceList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the device's hashCode, so a device keeps the same id across
        // updateDeviceList rebuilds as long as its hashCode does not change.
        return sprocketDeviceList.get(position).hashCode();
    }
    /**
     * Does not notify the RecyclerView; the caller must trigger a redraw.
     */
    public void add(SprocketDevice device){
        sprocketDeviceList.add(device);
    }
    /**
     * Notifies only this removal, so the rows after it shift up by one with an animation.
     */
    public void remove(int position){
        sprocketDeviceList.remove(position);
        notifyItemRemoved(position);
    }
    public SprocketDevice getDevice(int position) {
        return sprocketDeviceList.get(position);
    }
    public void updateConnectionState(SprocketClientListener.ConnectedState connectedState) {
        if (this.connectedState != connectedState) {
            this.connectedState = connectedState;
            notifyDataSetChanged();
        }
    }

    public void updateActiveDeviceLock(SprocketActiveDeviceLock deviceLock) {
        // Objects.equals treats two nulls as equal, so clearing an already cleared lock causes no
        // redraw.
        if(!Objects.equals(deviceLock, activeDeviceLock)) {
            activeDeviceLock = deviceLock;
            notifyDataSetChanged();
        }
    }

    /**
     * The limit is checked before each add; for example, with a limit of 2 and bonded devices A, B
     * and C, only A and B are kept, and a limit of 0 gives an empty list. The active device is
     * kept even when it is not bonded, so setActiveDevice must run before this call for that to
     * apply.
     */
    public void updateDeviceList(List<SprocketDevice> deviceList) {
        sprocketDeviceList.clear();
        for (SprocketDevice sprocketDevice : deviceList) {
            if (printerLimit!=PRINTER_NO_LIMIT&&sprocketDeviceList.size()>=printerLimit){
                break;
            }
            if (sprocketDevice.getBonded() || sprocketDevice.equals(activeDevice)) {
                sprocketDeviceList.add(sprocketDevice);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares object references; a different device resets connectedState but does not redraw, so
     * rows change only at the next notify.
     */
    public void setActiveDevice(SprocketDevice device) {
        if (activeDevice != device) {
            connectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
            activeDevice = device;
        }
    }
}
