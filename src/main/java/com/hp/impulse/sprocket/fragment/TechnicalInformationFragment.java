/*
 * Builds the information screen as a padded vertical list of text rows. showInformation rebuilds
 * the rows from scratch both when the view is created and when the printer service connects.
 * Printer rows appear only when the service reports an active device, and version and serial rows
 * only when that device's state carries accessory info supporting each key.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.VersionUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Technical information shown from the printer settings and from the no-printer screen: the app
 * and phone versions, and, with an active printer, its name, address and the versions and serial
 * number it reported. The rows are refreshed whenever the printer service connects.
 */
public class TechnicalInformationFragment extends BaseConnectedFragment {

    private LinearLayout rows;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rows = new LinearLayout(inflater.getContext());
        rows.setId(R.id.tech_info_container);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundResource(R.color.technicalInfoBackgroundColor);
        // Converts 16 dp to pixels by display density, truncating; at density 2.0 that is 32 px,
        // at 1.5 it is 24 px.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        rows.setPadding(padding, padding, padding, padding);
        // Called here so the rows show at once, before any service connection; the service may
        // still be null at this point.
        showInformation();
        return rows;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        showInformation();
    }

    private void showInformation() {
        // Skips the rebuild before the view exists or once the fragment is detached, since
        // getString and addRow need a context.
        if (rows == null || getContext() == null) {
            return;
        }
        // Clearing first keeps repeated calls, one per service connection, from stacking duplicate
        // rows.
        rows.removeAllViews();
        addRow(getString(R.string.technical_information_title));
        addRow(getString(R.string.technical_information_app_version, VersionUtil.getAppVersion(getContext())));
        addRow(getString(R.string.technical_information_os_version, Build.VERSION.RELEASE));
        addRow(getString(R.string.technical_information_phone_model, Build.MANUFACTURER + " " + Build.MODEL));

        SprocketService service = getSprocketService();
        SprocketDevice device = service != null ? service.getCurrentActiveDevice() : null;
        // Without a service or an active printer the list ends with a single "no printer" row.
        if (device == null) {
            addRow(getString(R.string.technical_information_no_printer));
            return;
        }
        addRow(getString(R.string.technical_information_printer, device.getDisplayName()));
        addRow(getString(R.string.technical_information_printer_address, device.getAddress()));
        SprocketDeviceState state = service.getCurrentActiveDeviceState();
        SprocketAccessoryInfo info = state != null ? state.getInfo() : null;
        // A printer whose state or info is not known yet shows only its name and address.
        if (info == null) {
            return;
        }
        if (info.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
            addRow(getString(R.string.technical_information_firmware_version, info.get(SprocketAccessoryKey.FIRMWARE_VERSION)));
        }
        if (info.supportsKey(SprocketAccessoryKey.HARDWARE_VERSION)) {
            addRow(getString(R.string.technical_information_hardware_version, info.get(SprocketAccessoryKey.HARDWARE_VERSION)));
        }
        // The serial row also needs a non-null value; firmware and hardware rows check key support
        // only.
        if (info.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER) && info.get(SprocketAccessoryKey.SERIAL_NUMBER) != null) {
            addRow(getString(R.string.technical_information_serial_number, info.get(SprocketAccessoryKey.SERIAL_NUMBER)));
        }
    }

    /**
     * Relies on showInformation's guard for a non-null context and rows container.
     */
    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        rows.addView(row);
    }
}
