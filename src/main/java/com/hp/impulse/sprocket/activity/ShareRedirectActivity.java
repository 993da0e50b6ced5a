/*
 * Once the Sprocket service connects, turns the "action" extra into a result code, 4 for
 * "gsf_share_action" and 3 for "save_gallery_action", and finishes at once. Any other action, or
 * none, leaves the default result, which Android reports as RESULT_CANCELED.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hp.impulselib.SprocketService;

public class ShareRedirectActivity extends BaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onSprocketServiceConnected( SprocketService service ) {
        Intent intent = getIntent();
        if( intent.hasExtra( "action" )) {
            String shareAction = intent.getExtras().getString("action");
            if( shareAction.equals("gsf_share_action") ) {
                setResult(4);
            } else if( shareAction.equals("save_gallery_action") ) {
                setResult(3);
            }
        }
        finish();
    }

}
