/*
 * Reuses the alert layout as a full screen with two buttons. Both handlers first mark the notice
 * and the join popup as shown, so both paths leave the same stored flags behind, and then navigate
 * and finish.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * The join-now step after the policy-update notice (the screen form of UpdateNoticeActivity's
 * join-now alert): join goes to sign-up, cancel goes on to the gallery. Either way the notice
 * counts as seen.
 */
public class JoinNowActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        ((TextView) findViewById(R.id.tv_alert)).setText(R.string.join_now_header);
        ((TextView) findViewById(R.id.tv_detail)).setText(R.string.join_now_modal_body);
        Button join = findViewById(R.id.bt_join_now);
        join.setText(R.string.join_now_header);
        join.setVisibility(View.VISIBLE);
        join.setOnClickListener(view -> {
            noticeSeen();
            // An offline guest who joins is marked for elevation. The first-time and
            // later-reminder flags are cleared before sign-up opens.
            if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
                StoreUtil.savePair("USER_ELEVATE", true, this);
            }
            StoreUtil.savePair("KEY_FIRST_TIME", false, this);
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, this);
            // CLEAR_TOP drops the screens above an existing sign-up screen in this task instead of
            // stacking another one.
            startActivity(new Intent(this, SignUpOptionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
        Button later = findViewById(R.id.bt_ok);
        later.setText(R.string.dialog_cancel);
        later.setOnClickListener(view -> {
            noticeSeen();
            // NEW_TASK with CLEAR_TASK starts the gallery as the only activity in its task, so
            // back leaves the app instead of returning to the notice.
            startActivityWithSlideAnimation(new Intent(this, GalleryActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    private void noticeSeen() {
        StoreUtil.savePair("update_notice_open", true, this);
        StoreUtil.savePair("join_popup_show", true, this);
    }
}
