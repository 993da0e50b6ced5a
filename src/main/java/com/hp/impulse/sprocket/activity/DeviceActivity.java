/*
 * Reacts to the service connection: after the inherited handling runs, a missing active printer
 * swaps the detail page for the no-devices page.
 */
package com.hp.impulse.sprocket.activity;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.NoDevicesFragment;
import com.hp.impulselib.SprocketService;

/**
 * The printer screen opened from the printer list. It is the printer settings screen of
 * DeviceDetailActivity; when the service has no active printer it shows NoDevicesFragment in
 * R.id.device_content instead, whose technical-information link opens in the same container.
 */
public class DeviceActivity extends DeviceDetailActivity {

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        super.onSprocketServiceConnected(sprocketService);
        if (sprocketService.getCurrentActiveDevice() == null && !isFinishing()) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.device_content);
            // The type check stops a repeat connection from replacing the page again. Replacing
            // removes DeviceDetailFragment, so the inherited firmware calls then find nothing and
            // do nothing. commitAllowingStateLoss lets the swap go through even if the callback
            // arrives after the state was saved.
            if (!(current instanceof NoDevicesFragment)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.device_content, new NoDevicesFragment())
                        .commitAllowingStateLoss();
            }
        }
    }
}
