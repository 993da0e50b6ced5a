/*
 * Builds its layout in code as a single FrameLayout with the device_content id, so every page it
 * shows is a fragment in that container. The detail fragment is registered under its TAG;
 * detailFragment looks it up by that tag, and the two firmware methods forward to it only while it
 * is there. Up and back share one path, so both end with the same slide-over transition.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.DeviceDetailFragment;

/**
 * Settings and details of the Bluetooth printer (the printerSettings deep link, the firmware
 * prompts of BaseActivity). It hosts DeviceDetailFragment in R.id.device_content, where that
 * fragment also opens its option pages, and passes the firmware calls of BaseActivity on to it.
 */
public class DeviceDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.device_content);
        setContentView(content);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setToolbarTitle(getString(R.string.device_settings_printer_label));
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy. The firmware flag defaults to
        // false when the extra is missing.
        if (savedInstanceState == null) {
            boolean startFwUpgrade = getIntent().getBooleanExtra(DeviceDetailFragment.START_FW_UPGRADE, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.device_content, DeviceDetailFragment.newFragment(startFwUpgrade, null), DeviceDetailFragment.TAG)
                    .commit();
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setVisibilityFirmwareUpgradeContainerOnFragment(int visibility) {
        DeviceDetailFragment fragment = detailFragment();
        if (fragment != null) {
            fragment.setVisibilityFirmwareUpgradeContainer(visibility);
        }
    }

    public void updateFirmwareUpgradeContainerButtonColorOnFragment() {
        DeviceDetailFragment fragment = detailFragment();
        if (fragment != null) {
            fragment.updateVisibilityFirmwareUpgradeContainerButton();
        }
    }

    private DeviceDetailFragment detailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DeviceDetailFragment.TAG);
        // Returns null when nothing carries the tag or a fragment of another type does, for
        // example after DeviceActivity has replaced the page with NoDevicesFragment.
        return fragment instanceof DeviceDetailFragment ? (DeviceDetailFragment) fragment : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the transition belongs to the finish that back triggers. The home
        // button reaches it too, through onOptionsItemSelected.
        overrideFinishTransitionWithSlideOverAnimation();
    }
}
