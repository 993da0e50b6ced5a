/*
 * Shows saved printers as RecyclerView rows, each with a status icon worked out from two things:
 * the record's connected-status string ("true"/"false") and the live CP4Helper connection flag.
 * Taps on a row open the printer detail screen, ask the injected CP4ServiceClass for a status
 * refresh, or open an offline dialog whose Retry reconnects through that service. Callers fill the
 * list with updateDeviceList, which drops nameless entries, or with add. The last row bound is
 * remembered so showPrinterOffline can reopen the dialog for it. While BaseActivity flags a
 * firmware update, taps show a restriction message or report offline to the listener instead.
 */
package com.hp.impulse.sprocket.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.HPDeviceDetailActivity;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DeviceHPListAdapter extends RecyclerView.Adapter<DeviceHPListAdapter.ViewHolder> {

    public static final int PRINTER_NO_LIMIT = -1;
    /**
     * Backing list for every row, indexed by adapter position; add() and getSprocketDeviceList()
     * let callers change it without any change notification.
     */
    List<PrinterDetails> sprocketDeviceList = new ArrayList<>();
    SprocketClientListener.ConnectedState connectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
    /**
     * Holds the offline dialog currently built, so opening a new one first dismisses the old and
     * at most one shows at a time.
     */
    Dialog mDialog;

    /**
     * Together with activeDevice, this is set on every bind to the row bound most recently, which
     * showPrinterOffline reuses; both stay null until the first bind.
     */
    private ViewHolder mHolder;
    private CP4ServiceClass mCp4ServiceClass;
    PrinterDetails activeDevice;

    private int printerLimit = PRINTER_NO_LIMIT; // Set the default to no limit

    /**
     * Compared with DEVICE_SELECTOR_LAYOUT ordinals; a value that matches none of them leaves the
     * layout's own colors and uses the dark icon variants.
     */
    private int skinId = 0;
    /**
     * Start padding given to each row's info view when the row is created.
     */
    private int itemMargin;
    private SprocketActiveDeviceLock activeDeviceLock;
    SelectedDevicePrinterOffline listener;
    private STAModeFunctionClass staModeFunctionClass;

    private PrinterViewModal mViewModel;

    public void setPrinterLimit(int limit) {
        this.printerLimit = limit;
    }


    public DeviceHPListAdapter(SelectedDevicePrinterOffline listener) {
        this.listener = listener;
        // A refresh of the list (each update of a printer's status rewrites its row) keeps the rows' views, so a
        // tap whose click is still pending is not dropped with a recycled view.
        setHasStableIds(true);
    }

    public DeviceHPListAdapter(@NonNull SelectedDevicePrinterOffline listener, int skinId, int itemMargin, PrinterViewModal mViewModel) {
        this(listener);
        this.skinId = skinId;
        this.itemMargin = itemMargin;
        this.mViewModel = mViewModel;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item_view, parent, false);

        ViewHolder vh = new ViewHolder(v);

        // Padding and skin colors are set on child views of v; the holder returned below looks up
        // the same child views, so the styling carries over to it.
        vh.infoView.setPaddingRelative(itemMargin, 0, 0, 0);

        setupSkin(v, vh);

        return new ViewHolder(v);
    }

    /**
     * DARK only changes the row background; LIGHT and DEFAULT also turn the printer name dark grey
     * so it reads on the lighter background.
     */
    private void setupSkin(View itemView, ViewHolder vh) {
        if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal()) {
            vh.rowContainer.setBackgroundColor(itemView.getResources().getColor(R.color.settings_printer_list_background));
        } else if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() ||
                skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DEFAULT.ordinal()) {
            vh.rowContainer.setBackgroundColor(itemView.getResources().getColor(R.color.technicalInfoBackgroundColor));
            vh.name.setTextColor(itemView.getResources().getColor(R.color.dark_grey));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Overwritten on each bind, so after scrolling these point at whichever row RecyclerView
        // bound last, not at the row the user tapped.
        mHolder = holder;
        activeDevice = sprocketDeviceList.get(position);
        Log.e("HPsprocket alex", "DeviceHPListAdapter  DeviceList onBindViewHolder  =  " + activeDevice);
        holder.name.setText(sprocketDeviceList.get(position).getName());


        // The icon comes from the status string combined with CP4Helper.isConnect(). Example: not
        // connected, status "true", name "Studio" gives ACTIVE_DISCONNECTED. Connected with
        // "false" gives INACTIVE_CONNECTED. A null status counts only as connected, and only with
        // a non-blank name. Blank names (except in the not-connected "false" case) and any other
        // status string match no branch. They leave whatever icon the recycled view showed before.
        PrinterDetails details = sprocketDeviceList.get(position);
        if (details.getConnectedStatus() == null || details.getName() == null) {
            if (CP4Helper.INSTANCE.isConnect() && details.getName() != null && !details.getName().trim().isEmpty()) {
                setIndicator(holder, DEVICE_STATUS.ACTIVE_CONNECTED);
                Log.e("HPsprocket alex", "DeviceHPListAdapter  onBindViewHolder  =  ACTIVE_CONNECTED 141");
            }
        } else if (CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true") && !details.getName().trim().isEmpty()) {
            setIndicator(holder, DEVICE_STATUS.ACTIVE_CONNECTED);
            Log.e("HPsprocket alex", "DeviceHPListAdapter   onBindViewHolder  =  ACTIVE_CONNECTED 126");
        } else if (CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("false") && !details.getName().trim().isEmpty()) {
            setIndicator(holder, DEVICE_STATUS.INACTIVE_CONNECTED);
            Log.e("HPsprocket alex", "DeviceHPListAdapter  onBindViewHolder INACTIVE_CONNECTED  130  ");
        } else if (!CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("false")) {
            setIndicator(holder, DEVICE_STATUS.ACTIVE_DISCONNECTED);
            Log.e("HPsprocket alex", "DeviceHPListAdapter   onBindViewHolder  =  ACTIVE_DISCONNECTED 135");
        } else if (!CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true") && !details.getName().trim().isEmpty()) {
            setIndicator(holder, DEVICE_STATUS.ACTIVE_DISCONNECTED);
            Log.e("HPsprocket alex", "DeviceHPListAdapter  onBindViewHolder  =  ACTIVE_DISCONNECTED 137");
        }

        // Opens the detail screen only for the printer marked "true" while CP4 is connected. If
        // CP4 has dropped, it shows the disconnected icon and asks the service to re-check status.
        // A null status throws inside the try, so the tap is only logged.
        holder.printerSettings.setOnClickListener(v -> {
            try {
                if (CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true")) {
                    Intent intent = new Intent(holder.itemView.getContext(), HPDeviceDetailActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else if (!CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true")) {
                    setIndicator(holder, DEVICE_STATUS.ACTIVE_DISCONNECTED);
                    if (mCp4ServiceClass != null) {
                        mCp4ServiceClass.getPrinterStatus();
                    }
                }
            } catch (Exception e) {
                Log.d("SPROCKET_LOG", "DeviceListItemAdapter:onClick:168 "+e);
            }
        });


        // A running firmware update takes priority: the tap is reported to the listener and
        // nothing else happens.
        holder.indicator.setOnClickListener(v -> {
            try {
                if (BaseActivity.mFWUpdationIsRunning) {
                    listener.onPrinterOffline();
                    return;
                }

                if (CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true")) {
                    Intent intent = new Intent(holder.itemView.getContext(), HPDeviceDetailActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else if (!CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("true")) {
                    // For a disconnected printer, either status value leads to the same offline
                    // dialog, which offers a reconnect.
                    buildDialogHP600PrinterOffline(holder.itemView.getContext(), details, holder);
                } else if (!CP4Helper.INSTANCE.isConnect() && details.getConnectedStatus().equals("false")) {
                    buildDialogHP600PrinterOffline(holder.itemView.getContext(), details, holder);
                } else {
                    // Reached when CP4 is connected but this printer is marked "false" (or another
                    // string). It shows the spinner and requests fresh status, then re-marks the
                    // CP4 connection active after a delay.
                    setSpinner(holder);
                    if (mCp4ServiceClass != null) {
                        mCp4ServiceClass.getPrinterStatus();
                    }
                    setActivePassiveTrue();
                }
            } catch (Exception e) {
                Log.d("SPROCKET_LOG", "DeviceListItemAdapter:onClick:168 "+e);
            }
        });

        // Tapping the row itself does something only while a firmware update is running or its
        // snackbar is up: it shows the restriction dialog.
        holder.itemView.setOnClickListener(v -> {
            if(BaseActivity.mFWUpdationSnackbarVisible || BaseActivity.mFWUpdationIsRunning) {
                String message = ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble);
                DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(holder.itemView.getContext(), message);
            }
        });
    }



    /**
     * Does nothing until setCP4ServiceObject has supplied a service. The holder switches to the
     * spinner, and a later bind with new status replaces it.
     */
    private void reConnectPrinter(@NonNull ViewHolder holder, PrinterDetails mPrinterDetails) {
        if (mCp4ServiceClass != null) {
            if (CP4Helper.INSTANCE.isConnect()) {
                // An existing CP4 connection is dropped first, so only one printer is connected at
                // a time.
                CP4Helper.INSTANCE.disconnect();
            }
            setSpinner(holder);
            // "AP" printers are connected to directly by IP; any other type goes through the
            // service's connect-by-IP dialog instead.
            if (mPrinterDetails.getPrinterType().equals("AP"))
                mCp4ServiceClass.connectDeviceUsingAddress(mPrinterDetails.getIp(), mPrinterDetails);
            else
                mCp4ServiceClass.showConnectByIpDialog(mPrinterDetails.getIp(), holder.itemView.getContext(), mPrinterDetails);
            // Registers whatever setSTAListener stored, which is null if it was never called.
            mCp4ServiceClass.setPrinterConnectedListeners(staModeFunctionClass);
        }
    }

    /**
     * Only these two layouts are used; each must contain all five views looked up below. A missing
     * view, or a null SSID, throws before show() and the catch only prints it, so no dialog
     * appears.
     */
    public void buildDialogHP600PrinterOffline(@NonNull Context mActivity, PrinterDetails mPrinterDetails, @NonNull ViewHolder holder) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            mDialog = new Dialog(mActivity);
            // The layout depends on whether the printer's SSID equals the phone's current Wi-Fi
            // info.
            if (mPrinterDetails.getSsid().equals(DeviceUtil.getCurrentConnectedDeviceWifiInfo(mActivity))) {
                mDialog.setContentView(R.layout.dialog_printer_offline_mobile_connected);
            } else {
                mDialog.setContentView(R.layout.dialog_printer_offline_mobile_not_connected);
            }

            Button mRetry = mDialog.findViewById(R.id.mTryAgain);
            Button mCancel = mDialog.findViewById(R.id.mCancel);
            ImageView mClose = mDialog.findViewById(R.id.mClose);
            Button mOpenNetworkSetting = mDialog.findViewById(R.id.mOpenNetworkSettings);
            TextView mNetworkName = mDialog.findViewById(R.id.mConnectedWifiNetworkName);
            if (!mPrinterDetails.getSsid().equals(DeviceUtil.getCurrentConnectedDeviceWifiInfo(mActivity))) {
                SpannableString name;
                StyleSpan start = new StyleSpan(android.graphics.Typeface.BOLD);
                int verylast;
                if (mPrinterDetails.getPrinterType().equals("AP")) {
                    verylast = mActivity.getString(R.string.please_check_if_printer_two).length() + mActivity.getString(R.string.hotspot_mode).length();
                    name = new SpannableString(mActivity.getString(R.string.please_check_if_printer_two) + " " + mActivity.getString(R.string.hotspot_mode));
                } else {
                    int last = mActivity.getString(R.string.please_check_if_printer_two).length();
                    verylast = last + mPrinterDetails.getSsid().length();
                    name = new SpannableString(mActivity.getString(R.string.please_check_if_printer_two) + " " + mPrinterDetails.getSsid());
                }

                // The text is prefix + " " + suffix, and the span runs from prefix length to
                // prefix + suffix + 1, the full length. This bolds the space and suffix. Example:
                // a prefix of length 20 and SSID "Home" give text length 25 and span 20..25, so "
                // Home" is bold. For AP printers the suffix is the hotspot_mode string.
                name.setSpan(start, mActivity.getString(R.string.please_check_if_printer_two).length(),
                        verylast + 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNetworkName.setText(name);
            } else {
                SpannableString name = new SpannableString(mActivity.getString(R.string.please_check_if_printer_not_connected) + " " + mPrinterDetails.getSsid());
                StyleSpan start = new StyleSpan(android.graphics.Typeface.BOLD);
                // Same bolding rule with the other prefix string: everything after the prefix,
                // including the joining space, is bold.
                int verylast = mActivity.getString(R.string.please_check_if_printer_not_connected).length() + mPrinterDetails.getSsid().length();

                name.setSpan(start, mActivity.getString(R.string.please_check_if_printer_not_connected).length(),
                        verylast + 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNetworkName.setText(name);
            }
            // The dialog is dismissed before reconnecting, so the row's spinner is visible during
            // the attempt.
            mRetry.setOnClickListener((view) -> {
                mDialog.dismiss();
                reConnectPrinter(holder, mPrinterDetails);
            });

            mClose.setOnClickListener((view) -> {
                mDialog.dismiss();
            });

            mCancel.setOnClickListener((view) -> {
                mDialog.dismiss();
            });

            // Sends the user to the system Wi-Fi picker so the phone can join the printer's
            // network.
            mOpenNetworkSetting.setOnClickListener((view) -> {
                Intent i = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                i.putExtra("finishActivityOnSaveCompleted", true);
                mActivity.startActivity(i);

            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActivePassiveTrue() {
        // The no-argument Handler posts to the calling thread's looper, here the UI thread that
        // handled the tap; setActive(true) runs 500 ms later.
        new Handler().postDelayed(() -> {
            CP4Helper.INSTANCE.setActive(true);
        }, 500);
    }

    /**
     * Only the standard spinner is shown, never spinnerLight. The next setIndicator call with a
     * connected or disconnected status hides it again.
     */
    private void setSpinner(@NonNull ViewHolder holder) {
        holder.printerSettings.setVisibility(View.GONE);
        holder.indicator.setVisibility(View.INVISIBLE);
        holder.spinner.setVisibility(View.VISIBLE);
    }

    /**
     * onBindViewHolder only ever picks ACTIVE_CONNECTED, INACTIVE_CONNECTED and
     * ACTIVE_DISCONNECTED; setIndicator handles the rest.
     */
    public enum DEVICE_STATUS {
        ACTIVE_CONNECTED,
        ACTIVE_DISCONNECTED,
        INACTIVE_CONNECTED,
        INACTIVE_DISCONNECTED,
        FIRMWARE_UPDATING
    }

    /**
     * Sets the row's controls to match the status. Only ACTIVE_CONNECTED and FIRMWARE_UPDATING
     * show the settings button. The animated firmware icon lives in fwUpdate, and every other icon
     * lives in indicator; the block at the end shows one and hides the other.
     */
    private void setIndicator(@NonNull ViewHolder holder, DEVICE_STATUS status) {
        int icon;
        // Only the LIGHT skin gets light icon variants; DEFAULT and DARK both use the dark ones.
        boolean isLight = skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal();
        switch (status) {
            case ACTIVE_CONNECTED:
                icon = R.drawable.device_active_connected_icon;
                holder.printerSettings.setVisibility(View.VISIBLE);

                holder.spinner.setVisibility(View.INVISIBLE);
                holder.spinnerLight.setVisibility(View.INVISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                break;
            case INACTIVE_CONNECTED:
                icon = R.drawable.device_inactive_connected_icon;

                holder.printerSettings.setVisibility(View.GONE);

                holder.spinner.setVisibility(View.INVISIBLE);
                holder.spinnerLight.setVisibility(View.INVISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                break;
            case ACTIVE_DISCONNECTED:
                icon = isLight ? R.drawable.device_active_not_connected_light : R.drawable.device_active_not_connected_dark;

                holder.printerSettings.setVisibility(View.GONE);

                holder.spinner.setVisibility(View.INVISIBLE);
                holder.spinnerLight.setVisibility(View.INVISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                break;
            // This case also replaces the settings click handler from onBindViewHolder. Settings
            // then opens the detail screen with no connection check until the row is bound again.
            case FIRMWARE_UPDATING:
                icon = R.drawable.green_loader_gif;
                holder.printerSettings.setVisibility(View.VISIBLE);

                holder.spinner.setVisibility(View.INVISIBLE);
                holder.spinnerLight.setVisibility(View.INVISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);

                holder.printerSettings.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(holder.itemView.getContext(), HPDeviceDetailActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.d("SPROCKET_LOG", "DeviceListItemAdapter:onClick:168 "+e);
                    }
                });
                break;
            // Covers INACTIVE_DISCONNECTED. Unlike the other cases, it leaves the spinner
            // visibility as it was.
            default:
                icon = isLight ? R.drawable.device_inactive_not_connected_light : R.drawable.device_inactive_not_connected_dark;

                holder.printerSettings.setVisibility(View.GONE);
                break;
        }

        if (status.equals(DEVICE_STATUS.FIRMWARE_UPDATING)) {
            holder.fwUpdate.setImageResource(icon);
            holder.indicator.setVisibility(View.GONE);
            holder.fwUpdate.setVisibility(View.VISIBLE);

        } else {
            holder.indicator.setImageResource(icon);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.fwUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sprocketDeviceList.size();
    }

    /**
     * Stable ids come from each printer's own id, so two entries sharing an id would confuse
     * RecyclerView's row matching.
     */
    @Override
    public long getItemId(int position) {
        return sprocketDeviceList.get(position).getId();
    }

    /**
     * No notification is sent; the caller must notify the adapter for the new row to appear.
     */
    public void add(PrinterDetails deviceName) {
        sprocketDeviceList.add(deviceName);
    }

    public void setCP4ServiceObject(CP4ServiceClass mCp4ServiceClass) {
        this.mCp4ServiceClass = mCp4ServiceClass;
    }

    /**
     * Throws for an index outside the list. The removal is animated via notifyItemRemoved rather
     * than a full refresh.
     */
    public void remove(int i) {
        sprocketDeviceList.remove(i);
        notifyItemRemoved(i);
    }

    public void setSTAListener(STAModeFunctionClass mStaModeFunctionClass) {
        this.staModeFunctionClass = mStaModeFunctionClass;
    }

    /**
     * Precondition: at least one row has been bound, since mHolder is null before that. The dialog
     * is for the last bound printer.
     */
    public void showPrinterOffline() {
        buildDialogHP600PrinterOffline(mHolder.itemView.getContext(), activeDevice, mHolder);
    }

    /**
     * Caches the row's child views once, so binding does no further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout printerSettings;
        GifImageView fwUpdate;
        ImageView indicator;
        ProgressBar spinner;
        ProgressBar spinnerLight;
        TextView lockStatus;
        View infoView;
        View rowContainer;
        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.device_list_name);
            indicator = v.findViewById(R.id.device_list_indicator_icon);
            fwUpdate = v.findViewById(R.id.fw_update_indicator_icon);
            spinner = v.findViewById(R.id.connection_spinner);
            spinnerLight = v.findViewById(R.id.connection_spinner_light);
            printerSettings = v.findViewById(R.id.device_list_open_settings);
            lockStatus = v.findViewById(R.id.device_list_lock_status);
            infoView = v.findViewById(R.id.device_list_item_info);
            rowContainer = v.findViewById(R.id.device_list_row_container);
        }
    }

    /**
     * Called from an indicator tap while a firmware update is running.
     */
    public interface SelectedDevicePrinterOffline {
        void onPrinterOffline();
    }

    public interface SelectedDeviceChangeListener{
        void onHPStudioPlusDeviceSelected(PrinterDetails device);
    }

    public PrinterDetails getDevice(int pos) {
        return sprocketDeviceList.get(pos);
    }

    /**
     * Returns the adapter's own list, so changes made through it skip change notifications.
     */
    public List<PrinterDetails> getSprocketDeviceList() {
        return sprocketDeviceList;
    }

    /**
     * A null input leaves the list empty. Entries with a null or blank name are dropped, e.g.
     * ["A", null, "  "] keeps only "A". The whole list is then redrawn.
     */
    public void updateDeviceList(List<PrinterDetails> bonded) {
        sprocketDeviceList.clear();
        if (bonded != null)
            for (PrinterDetails device : bonded) {
                if (device.getName() != null && !device.getName().trim().isEmpty()) {
                    this.sprocketDeviceList.add(device);
                }
            }
        notifyDataSetChanged();
    }

}
