/*
 * Shows a full-screen "learn more" screen whose battery-buying section is visible only after the
 * stored flag "oobe_flow_ended" has been set to true. ButterKnife binds the layout's views and
 * click handlers in onCreate. One button opens the paper-buying URL from the string resources with
 * a slide animation, and the other closes the screen through back navigation.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LearnMoreActivity extends BaseActivity {

    @BindView(R.id.buying_batt_layout)
    RelativeLayout layoutBuyingBattery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This insets-controller path runs only when the device reports exactly the
        // VANILLA_ICE_CREAM API level. Every other level relies on FLAG_FULLSCREEN alone.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                // The bars stay hidden, but a swipe shows them for a short time.
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        // Binding must come after setContentView, because the required-view lookups search the
        // inflated layout; until then layoutBuyingBattery is null.
        ButterKnife.bind(this);
        // The section starts hidden, and because the lookup defaults to false, a missing key keeps
        // it hidden.
        layoutBuyingBattery.setVisibility(View.GONE);
        if (StoreUtil.getValue("oobe_flow_ended", false, this))
            layoutBuyingBattery.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layout inflation for this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.button)
    public void onNextClick(View view) {
        Intent buySprocketPaper = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buy_paper_url)));
        // NEW_TASK lets the viewer that handles the URL start in its own task.
        buySprocketPaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(buySprocketPaper);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this);
    }

    @OnClick(R.id.okButton)
    public void closeLearnMore(View view) {
        // Calls the inherited back handling to close this screen.
        super.onBackPressed();
    }

}
